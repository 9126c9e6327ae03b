/*
 * Runs a phone recharge screen: it fetches a list of recharge items, lets the user pick one,
 * choose an operator from a drop-down and type a phone number twice, then opens a confirmation
 * dialog through ShopDialog. onCreate must call initComponent, initData and initListener in that
 * order, because initData and initListener use the views that initComponent looks up. Background
 * work reports back through the static RechargeHandler, which fills the grid, moves on to another
 * screen or shows errors. The chosen item and operator are also written into Global fields, which
 * other screens can read.
 */
package com.ALVOLIO.Qpaile.Shop.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.Dialog.ShopDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.Adapter.RechargeAdapter;
import com.ALVOLIO.Qpaile.Shop.Mode.CashContact;
import com.ALVOLIO.Qpaile.Task.S1001;
import com.ALVOLIO.Qpaile.Task.S1003;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileGridView;
import com.ALVOLIO.Qpaile.View.VerificationActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * One object serves as the item listener for the grid and as the click listener for the operator
 * menu and the enter button; onClick tells the views apart by id.
 */
public class RechargeActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private RelativeLayout layout_bg, select_operator;
	private ImageView operators;
	private EditText phone_input_no, phone_confirm_no;
	private LinearLayout enter, menu;
	private QpaileGridView recharge_list;
	private TextView message, operator;
	private TextView yidong, dianxin, liantong;
	/**
	 * Stays null until the handler receives message 94, so every reader either runs after that
	 * point or checks for null.
	 */
	private ArrayList<CashContact> list;
	private RechargeAdapter adapter;
	private String price, name;
	/**
	 * Sent to the recharge dialog; it changes only together with Global.carrier_type, in the three
	 * operator branches of onClick.
	 */
	private String operator_no = "1";
	/**
	 * Public and static so code outside the activity can reach it; each onCreate replaces it with
	 * a handler that weakly references the new activity.
	 */
	public static RechargeHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.recharge);

		initComponent();
		initData();
		initListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the backgrounds and colour that initData set, so the views no longer hold those
		// drawables, and then asks the VM to collect garbage.
		layout_bg.setBackgroundColor(0);
		select_operator.setBackgroundResource(0);
		phone_input_no.setBackgroundResource(0);
		phone_confirm_no.setBackgroundResource(0);
		enter.setBackgroundResource(0);
		menu.setBackgroundResource(0);
		yidong.setBackgroundResource(0);
		liantong.setBackgroundResource(0);
		dianxin.setBackgroundResource(0);
		operators.setBackgroundResource(0);
		System.gc();
	}

	private void initComponent() {
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		select_operator = (RelativeLayout) findViewById(R.id.select_operator);
		phone_input_no = (EditText) findViewById(R.id.phone_input_no);
		phone_confirm_no = (EditText) findViewById(R.id.phone_confirm_no);
		enter = (LinearLayout) findViewById(R.id.enter);
		recharge_list = (QpaileGridView) findViewById(R.id.recharge_list);
		message = (TextView) findViewById(R.id.message);
		menu = (LinearLayout) findViewById(R.id.menu);
		yidong = (TextView) findViewById(R.id.yidong);
		dianxin = (TextView) findViewById(R.id.dianxin);
		liantong = (TextView) findViewById(R.id.liantong);
		operator = (TextView) findViewById(R.id.name);
		operators = (ImageView) findViewById(R.id.operators);
		handler = new RechargeHandler(this);
	}

	private void initData() {
		layout_bg.setBackgroundColor(0xfff0f0f0);
		phone_input_no.setBackgroundResource(R.drawable.recharge_two);
		enter.setBackgroundResource(R.drawable.enter_false);
		menu.setBackgroundResource(R.drawable.recharge_menu);
		yidong.setBackgroundResource(R.drawable.recharge_menu_bt);
		liantong.setBackgroundResource(R.drawable.recharge_menu_bt);
		dianxin.setBackgroundResource(R.drawable.recharge_menu_bt);
		operators.setBackgroundResource(R.drawable.recharge_down);
		// Chooses between two sets of background drawables by platform API level, with 12 as the
		// cut-off.
		if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 12) {
			select_operator.setBackgroundResource(R.drawable.recharge_one);
			phone_confirm_no.setBackgroundResource(R.drawable.recharge_three);
		} else {
			select_operator.setBackgroundResource(R.drawable.recharge_four);
			phone_confirm_no.setBackgroundResource(R.drawable.recharge_five);
		}

		// Limits each number field to 11 characters, the same length that the enter check
		// requires.
		phone_input_no
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		phone_confirm_no
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		// Shows the first three characters of the operator string; the resource must have at least
		// three characters, or substring throws.
		operator.setText(this.getString(R.string.operator).substring(0, 3));

		// The list request starts only when ToolsSystem reports a network; otherwise a toast is
		// shown and the grid stays empty.
		if (ToolsSystem.checkNetWork(this)) {
			S1001 task = new S1001();
			task.category_idx = "2";
			task.context = this;
			task.start();
		} else {
			Toast.makeText(this, this.getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	private void initListener() {
		recharge_list.setOnItemClickListener(this);
		select_operator.setOnClickListener(this);
		yidong.setOnClickListener(this);
		liantong.setOnClickListener(this);
		dianxin.setOnClickListener(this);
		enter.setOnClickListener(this);
		// Each watcher reads the other field because onTextChanged only passes its own text; enter
		// looks active only while both fields are non-empty. This is visual only, since onClick
		// repeats the checks.
		phone_input_no.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0
						&& phone_confirm_no.getText().length() > 0) {
					enter.setBackgroundResource(R.drawable.recharge_bt);
				} else {
					enter.setBackgroundResource(R.drawable.enter_false);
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
		phone_confirm_no.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0
						&& phone_input_no.getText().length() > 0) {
					enter.setBackgroundResource(R.drawable.recharge_bt);
				} else {
					enter.setBackgroundResource(R.drawable.enter_false);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Key code 4 resets the shop tab and the menu selections in Global before the activity
		// closes; any other key goes to the default handling.
		if (keyCode == 4) {
			Global.Shop_CurrentTab = 0;
			Global.Order_Menu_id = -1;
			Global.Coupon_Menu_id = "";
			RechargeActivity.this.finish();
			// Must run right after finish() so that the closing uses the slide animations.
			this.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Keeps exactly one item selected: clicking position 2 of four items marks item 2 and
		// clears items 0, 1 and 3. The clicked item's goods id and price are copied into Global.
		for (int i = 0; i < list.size(); i++) {
			if (i == position) {
				Global.goods_id = list.get(i).getGoods_id();
				Global.coin = list.get(i).getPrice();
				list.get(i).setSelect(true);
			} else
				list.get(i).setSelect(false);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Holds the activity through a WeakReference, so a queued message does not keep a finished
	 * activity alive; get() may then return null.
	 */
	public static class RechargeHandler extends Handler {
		WeakReference<RechargeActivity> recharge;

		RechargeHandler(RechargeActivity activity) {
			recharge = new WeakReference<RechargeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RechargeActivity this_recharge = recharge.get();
			switch (msg.what) {
			// Only when Global.isVerification is 0 and the user's need_auth is "1" does this close
			// the screen and open VerificationActivity. When isVerification is not 0, it starts
			// S1003 with tag "recharge" and delivery_type "2", if a network is present.
			case 0:
				if (Global.isVerification == 0) {
					if (UserContact.getUser().getNeed_auth().equals("1")) {
						this_recharge.finish();
						this_recharge.startActivity(new Intent(this_recharge,
								VerificationActivity.class).putExtra("tag",
								"recharge"));
					}
				} else {
					if (ToolsSystem.checkNetWork(this_recharge)) {
						S1003 task = new S1003();
						task.context = this_recharge;
						task.tag = "recharge";
						task.delivery_type = "2";
						task.start();
					} else {
						Toast.makeText(this_recharge,
								this_recharge.getString(R.string.network_error),
								Toast.LENGTH_SHORT).show();
					}
				}
				// Each handled case ends by dismissing the shared wait dialog if it is showing;
				// the default case does not touch it.
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Opens DealSuccActivity with tag "recharge" and closes this screen.
			case 3:// 提交成功
				this_recharge.startActivity(new Intent(this_recharge,
						DealSuccActivity.class).putExtra("tag", "recharge"));
				this_recharge.finish();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// msg.obj must be an ArrayList of CashContact; a new adapter is built over it, and the
			// message text comes from the Bundle key "message".
			case 94:// 列表数据
				this_recharge.list = (ArrayList<CashContact>) msg.obj;
				this_recharge.adapter = new RechargeAdapter(this_recharge,
						this_recharge.list);
				this_recharge.recharge_list.setAdapter(this_recharge.adapter);
				this_recharge.message.setText(msg.getData()
						.getString("message"));
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Cases 95, 99 and 98 check for a missing activity before making a toast, because a
			// toast needs a live context. Case 95 shows the "failmsg" text from the Bundle, and 99
			// and 98 show fixed strings.
			case 95:
				if (this_recharge == null) {
					// The activity is gone; there is nothing to show the message on.
				} else {
					Toast.makeText(this_recharge, msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if (this_recharge == null) {
					// The activity is gone; there is nothing to show the message on.
				} else {
					Toast.makeText(this_recharge,
							this_recharge.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if (this_recharge == null) {
					// The activity is gone; there is nothing to show the message on.
				} else {
					Toast.makeText(this_recharge,
							this_recharge.getString(R.string.resolve),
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
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the operator menu; picking any operator below also hides it.
		case R.id.select_operator:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			} else {
				menu.setVisibility(View.VISIBLE);
			}
			break;
		// Each operator button sets the label, operator_no and Global.carrier_type to the same
		// code, so the dialog and Global stay in step.
		case R.id.yidong:
			operator.setText(this.getString(R.string.yidong));
			menu.setVisibility(View.GONE);
			operator_no = "2";
			Global.carrier_type = "2";
			break;
		case R.id.dianxin:
			operator.setText(this.getString(R.string.dianxin));
			menu.setVisibility(View.GONE);
			operator_no = "3";
			Global.carrier_type = "3";
			break;
		case R.id.liantong:
			operator.setText(this.getString(R.string.liantong));
			menu.setVisibility(View.GONE);
			operator_no = "1";
			Global.carrier_type = "1";
			break;
		case R.id.enter:
			// Checks run in a fixed order and stop at the first failure: operator chosen, both
			// numbers exactly 11 characters, logged in, numbers equal, then an item selected. The
			// operator check compares Global.carrier_type, not operator_no.
			if (Global.carrier_type.equals("0")) {
				Toast.makeText(this, this.getString(R.string.change_operator),
						Toast.LENGTH_SHORT).show();
			} else if (phone_input_no.getText().toString().trim().length() != 11) {
				Toast.makeText(this, this.getString(R.string.phone_error),
						Toast.LENGTH_SHORT).show();
			} else if (phone_confirm_no.getText().toString().trim().length() != 11) {
				Toast.makeText(this, this.getString(R.string.phone_error),
						Toast.LENGTH_SHORT).show();
			} else if (!Global.isLogin){
				ShopDialog.Login(this, 1);
			} else if (!phone_input_no.getText().toString().trim()
					.equals(phone_confirm_no.getText().toString().trim())) {
				Toast.makeText(this,
						this.getString(R.string.phone_confirm_error),
						Toast.LENGTH_SHORT).show();
			} else {
				// Picks the first selected item; list is null-checked because the grid data may
				// not have arrived yet.
				boolean select = false;
				for (int i = 0; list != null && i < list.size(); i++) {
					if (list.get(i).isSelect()) {
						select = true;
						name = list.get(i).getName();
						price = list.get(i).getPrice();
						break;
					}
				}
				// The dialog receives the item name, price, trimmed number and operator_no; if
				// nothing is selected, a toast asks the user to choose an item.
				if (select) {
					ShopDialog.Recharge_Dialog(this, name, price, phone_input_no
							.getText().toString().trim(), operator_no);
				} else {
					Toast.makeText(this, this.getString(R.string.please_order),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

}
