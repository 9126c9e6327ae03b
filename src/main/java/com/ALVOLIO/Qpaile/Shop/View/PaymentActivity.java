/*
 * Order confirmation screen: it shows the account holder, the item name and price from the "name",
 * "price" and "idx" extras, and lets the user change the quantity. Global.goods_id,
 * Global.goods_name and Global.coin keep the item and current total for code outside this class.
 * On confirm it checks in order: a password was typed, the user is logged in, the password matches
 * the stored one, and the network is up. Then it starts a U1023 task tagged "payment". Results
 * come back as messages on the static PaymentHandler, which moves to verification, the S1003 order
 * task or the success screen, or shows an error toast.
 */
package com.ALVOLIO.Qpaile.Shop.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.ShopDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.S1003;
import com.ALVOLIO.Qpaile.Task.U1023;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.InputPasswordActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.VerificationActivity;
import com.umeng.analytics.MobclickAgent;

public class PaymentActivity extends Activity implements View.OnClickListener,
		ActionBar.OnActionBarListener {
	private String goods_price, goods_name;
	public static String goods_num;
	/**
	 * Public static views, reachable without an instance; each onCreate overwrites them with the
	 * newest screen's views.
	 */
	public static TextView name, account, good_num, good_name, price;
	private LinearLayout enter, modify;
	private ImageView reduce, add;
	private EditText password;
	private ActionBar actionbar;
	/**
	 * Quantity, starting at 1; the reduce button never lets it drop below 1.
	 */
	private int i = 1;
	/**
	 * Static, and replaced in every initComponent, so it always targets the most recently created
	 * screen.
	 */
	public static PaymentHandler handler;

	/** 当Activity创建的时候被调用 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.payment);
		initComponent(); // 初始化控件
		initData();
		initListener(); // 初始化监听器

	}

	/** 当Activity暂停的时候被调用 **/
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 当Activity恢复的时候被调用 **/
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 初始化控件
	private void initComponent() {
		enter = (LinearLayout) this.findViewById(R.id.enter);
		modify = (LinearLayout) this.findViewById(R.id.modify);
		name = (TextView) this.findViewById(R.id.name);
		good_num = (TextView) this.findViewById(R.id.goods_num);
		add = (ImageView) this.findViewById(R.id.add);
		reduce = (ImageView) this.findViewById(R.id.reduce);
		account = (TextView) this.findViewById(R.id.account);
		good_name = (TextView) this.findViewById(R.id.goods_name);
		price = (TextView) this.findViewById(R.id.goods_price);
		password = (EditText) this.findViewById(R.id.password);
		actionbar = (ActionBar) this.findViewById(R.id.actionbar);
		actionbar.setTitle(getString(R.string.order_confirmation));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.setOnActionBarListener(this);
		// Created on the main thread during onCreate, so handleMessage runs on the UI thread and
		// may touch views.
		handler = new PaymentHandler();
	}

	// 初始化数据
	private void initData() {

		goods_name = this.getIntent().getExtras().getString("name");
		goods_price = this.getIntent().getExtras().getString("price");
		Global.goods_id = this.getIntent().getExtras().getString("idx");
		Global.goods_name = goods_name;
		name.setText(UserContact.getUser().getAccount_name());
		account.setText(UserContact.getUser().getAccount_num());
		good_name.setText(goods_name);
		// The starting price uses a space before the "money" string, whereas quantity changes
		// append the "coin" string with no space.
		price.setText(new StringBuilder(String.valueOf(ToolsSystem.formatNumber(goods_price)))
				.append(" ").append(getString(R.string.money)).toString());
		// An empty account name is replaced by a grey placeholder; the account number below is
		// handled the same way.
		if(UserContact.getUser().getAccount_name().equals("")){
			name.setText(getString(R.string.not_name));
			name.setTextColor(0xff9c9c9c);
		}
		if(UserContact.getUser().getAccount_num().equals("")){
			account.setText(getString(R.string.not_account));
			account.setTextColor(0xff9c9c9c);
		}
		// The confirm button starts with its inactive look; the TextWatcher swaps the background
		// as the password field fills or empties.
		enter.setBackgroundResource(R.drawable.shuang_enter_false);
		// The total starts at the unit price, which is the total for a quantity of 1.
		Global.coin = goods_price;
	}

	// 初始化监听器
	private void initListener() {
		enter.setOnClickListener(this);
		modify.setOnClickListener(this);
		add.setOnClickListener(this);
		reduce.setOnClickListener(this);
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only the background changes here; the button still takes clicks, and onClick
				// rejects an empty password itself.
				if (s.length() == 0) {
					enter.setBackgroundResource(R.drawable.shuang_enter_false);
				} else {
					enter.setBackgroundResource(R.drawable.recharge_bt);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			if(password.getText().length()==0){
				Toast.makeText(PaymentActivity.this, getString(R.string.password_input),Toast.LENGTH_SHORT).show();
				return;
			}
			if(!Global.isLogin){
				ShopDialog.Login(PaymentActivity.this,1);
				return;
			}
			if(!password.getText().toString().equals(UserContact.getUser().getPassword())){
				Toast.makeText(PaymentActivity.this, getString(R.string.pwdnotsame),Toast.LENGTH_SHORT).show();
				return;
			}
			if (ToolsSystem.checkNetWork(PaymentActivity.this)) {
				ToolsSystem.pbar(PaymentActivity.this, getString(R.string.wait),
						true);
				// The task's outcome arrives later through the handler, which also closes the wait
				// dialog opened above.
				U1023 check = new U1023();
				check.tag = "payment";
				check.context = PaymentActivity.this;
				check.start();
			} else {
				Toast.makeText(PaymentActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.add:
			// i starts at 1 and reduce stops at 1, so this test holds on every click.
			if (i >= 1) {
				i++;
				good_num.setText(String.valueOf(i));
				price.setText(new StringBuilder(String.valueOf(ToolsSystem
						.formatNumber(String.valueOf(i
								* Integer.valueOf(goods_price))))).append(
						getString(R.string.coin)).toString());
				Global.coin = i * Integer.valueOf(goods_price) + "";
			}
			break;
		case R.id.reduce:
			if (i > 1) {
				i--;
				good_num.setText(String.valueOf(i));
				price.setText(new StringBuilder(String.valueOf(ToolsSystem
						.formatNumber(String.valueOf(i
								* Integer.valueOf(goods_price))))).append(
						getString(R.string.coin)).toString());
				Global.coin = i * Integer.valueOf(goods_price) + "";
			}
			break;
		case R.id.modify:
			// Opens the password entry screen with tag "pay" and closes this one, so the quantity
			// choice is lost.
			startActivity(new Intent(PaymentActivity.this,InputPasswordActivity.class).putExtra("tag", "pay"));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回
			finish();
			// Back returns to CashActivity with the platform slide animations, while the action
			// bar back icon uses this app's own animations.
			startActivity(new Intent(PaymentActivity.this, CashActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		if (position == -1) {
			/** 返回事件 **/
			finish();
			startActivity(new Intent(PaymentActivity.this, CashActivity.class));
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				/**** 回主页 ****/
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				// The main page is reached through its static instance when one is set, otherwise
				// through getMainActivity; either way it switches to tab 0.
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			default:
				break;
			}
		}
	}
	public class PaymentHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 判断是否验证
				// When Global.isVerification is 0, the user goes to verification only if need_auth
				// is "1"; otherwise nothing happens beyond closing the dialog. Any other value
				// starts the S1003 task with delivery_type "1".
				if (Global.isVerification == 0) {
					if (UserContact.getUser().getNeed_auth().equals("1")) {
						finish();
						startActivity(new Intent(PaymentActivity.this,
								VerificationActivity.class).putExtra("tag",
								"payment"));
					} 
				} else {
					if (ToolsSystem.checkNetWork(PaymentActivity.this)) {
						S1003 task = new S1003();
						task.context = PaymentActivity.this;
						task.tag = "payment";
						task.delivery_type = "1";
						task.start();
					} else {
						Toast.makeText(PaymentActivity.this,
								getString(R.string.network_error),
								Toast.LENGTH_SHORT).show();
					}
				}
				// Each handled message closes the shared wait dialog if it is still showing.
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 3:
				// Opens the success screen with tag "payment" and closes this one.
				startActivity(new Intent(PaymentActivity.this,
						DealSuccActivity.class).putExtra("tag", "payment"));
				finish();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				// Messages 98 and 99 re-enable the confirm button and show the "resolve" and
				// "timeout" strings.
				enter.setEnabled(true);
				if (PaymentActivity.this == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							getString(R.string.resolve), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(PaymentActivity.this,
							getString(R.string.resolve), Toast.LENGTH_SHORT)
							.show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				enter.setEnabled(true);
				if (PaymentActivity.this == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(PaymentActivity.this,
							getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				// Shows the text stored under "failmsg" in the message's data bundle.
				enter.setEnabled(true);
				if (PaymentActivity.this == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PaymentActivity.this,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	}
