/*
 * Converts coin into points at a rate supplied by task C2001, which is started on creation behind
 * a wait dialog. Until message 94 brings the rate, typing only echoes the number and pressing
 * enter with text does nothing; after it, each edit shows coin times rate as points. Enter stores
 * the amounts in static fields and Global, then opens ExchangeDialog. Message 0 may send the user
 * to verification, or starts task C2002 when Global.isVerification is nonzero, and message 4 opens
 * DealSuccActivity. Every handled message closes the shared wait dialog.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBar.OnActionBarListener;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem.Type;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.ExchangeDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.C2001;
import com.ALVOLIO.Qpaile.Task.C2002;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.VerificationActivity;
import com.umeng.analytics.MobclickAgent;

public class ExchangeActivity extends Activity implements OnClickListener,OnActionBarListener {

	/**
	 * Static so background tasks can post to the screen; each onCreate replaces it with a handler
	 * bound to the new instance.
	 */
	public static ExchangHandler handler;
	/**
	 * The coin and point text passed to ExchangeDialog when enter is pressed.
	 */
	public static String sinputcoin;
	public static String sneedpoint;
	/**
	 * The rate string from message 94. It stays null until then, and every rate calculation checks
	 * it first.
	 */
	private String Rate;
	private ActionBar actionbar;
	private TextView rate,assets, needpoint,enter;
	private EditText inputcoin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exchange);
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

	private void initListener() {
		enter.setOnClickListener(this);
		actionbar.setOnActionBarListener(this);
	}

	private void initData() {
		// Shows the user's total coin, formatted, followed by the coin unit.
		assets.setText(ToolsSystem.formatNumber(UserContact.getUser().getTotal_coin())+getString(R.string.coin));
	}

	private void initComponent() {
		rate = (TextView) findViewById(R.id.rate);
		assets = (TextView) findViewById(R.id.assets);
		needpoint = (TextView) findViewById(R.id.needpoint);
		enter = (TextView) findViewById(R.id.enter);
		inputcoin = (EditText) findViewById(R.id.input_coin);
		actionbar= (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle(getString(R.string.exchang_coin));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(Type.GoHome, R.id.home);
		
		// The handler is created before C2001 starts, so its replies always have a target.
		handler = new ExchangHandler();
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait),true);
			C2001 task = new C2001();
		    	task.context = this;
			task.start();
		}else{
			Toast.makeText(this, getString(R.string.network_error),Toast.LENGTH_SHORT).show();
		}
		
		inputcoin.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: input "5" with Rate "10" shows "50" followed by the score label. If the
				// field is empty or the rate is unknown, the raw text is echoed instead. The
				// product is computed as an int.
				if(inputcoin.getText().toString().length()!=0 && Rate!=null){
					int temp=Integer.valueOf(inputcoin.getText().toString())*Integer.valueOf(Rate);
					needpoint.setText(temp+getString(R.string.score));
				}else needpoint.setText(inputcoin.getText());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
			
		});
	}

	@Override
	public void onActionBarItemClicked(int position) {
	     if (position == -1) {
	           // The back icon returns to the shop screen, the same as the back key.
	           this.startActivity(new Intent(this, MainShopActivity.class));
	           this.finish();
	           this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	     } else {
		      ActionBarItem item = actionbar.getItem(position);
		      switch (item.getItemId()) {
			      case R.id.home:
			           this.finish();
			           this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			           MainPageActvity._SlidingMenu.showContent();
			           break;
		      }
	     }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	           this.startActivity(new Intent(this, MainShopActivity.class));
	           this.finish();
	           this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	           return true;
	     }
	     return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.enter:
				// Empty input shows a toast; non-empty input before the rate arrives is ignored.
				if (inputcoin.getText().length()==0) {
					Toast.makeText(this, getString(R.string.coin_error),Toast.LENGTH_SHORT).show();
				} else if (Rate != null) {
					sinputcoin=inputcoin.getText().toString();
					sneedpoint=needpoint.getText().toString();
					// These Global values are what DealSuccActivity displays for exchange.
					// Example: coin "5" and Rate "10" give goods_name "50".
					Global.coin = inputcoin.getText().toString();
					Global.goods_name=""+Integer.valueOf(Global.coin)*Integer.valueOf(Rate);
					ExchangeDialog.Exchange(this,sinputcoin,sneedpoint);
				}
				break;
		}
	}
	
	public class ExchangHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
					case 0:
						// If not yet verified, the user goes to VerificationActivity (tagged
						// "exchange") only when need_auth is "1"; otherwise nothing starts and
						// just the wait dialog closes.
						if (Global.isVerification == 0) {
							if(UserContact.getUser().getNeed_auth().equals("1")){
								ExchangeActivity.this.finish();
								ExchangeActivity.this.startActivity(new Intent(ExchangeActivity.this,VerificationActivity.class).putExtra("tag", "exchange"));
							}
						}else {
							if (ToolsSystem.checkNetWork(ExchangeActivity.this)) {
								ToolsSystem.pbar(ExchangeActivity.this,getString(R.string.wait), true);
								// When verified and the network is up, the exchange itself runs in
								// task C2002.
								C2002 task = new C2002();
								task.tag = "exchange";
								task.context=ExchangeActivity.this;
								task.start();
							} else {
								Toast.makeText(ExchangeActivity.this,getString(R.string.network_error),	Toast.LENGTH_SHORT).show();
							}
						}
						if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing())
							ToolsSystem.wait_Dialog.dismiss();
						break;
					case 4:// 交易成功
						// Success opens the result screen with tag "exchange" and closes this one.
						ExchangeActivity.this.startActivity(new Intent(ExchangeActivity.this, DealSuccActivity.class).putExtra("tag", "exchange"));
						ExchangeActivity.this.finish();
						if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing())
							ToolsSystem.wait_Dialog.dismiss();
						break;
					case 94:
						// Cases 94, 95, 98 and 99 all make the enter button clickable again.
						enter.setClickable(true);
						// The rate arrives as a String in msg.obj, and the rate label replaces "$"
						// with it.
						Rate=(String) msg.obj;
						rate.setText(getString(R.string.exchang_rate).replace("$", Rate));
						// Resets the points label to the raw input until the next edit recomputes
						// it with the rate.
						needpoint.setText(inputcoin.getText().toString());
						if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing())
							ToolsSystem.wait_Dialog.dismiss();
						break;
					case 95:
						enter.setClickable(true);
						if (ExchangeActivity.this == null) {
							// The server's failure text arrives in the message Bundle under
							// "failmsg".
							Toast.makeText(AppStartApplication.getInstance(),msg.getData().getString("failmsg"),Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ExchangeActivity.this,msg.getData().getString("failmsg"),Toast.LENGTH_SHORT).show();
						}
						if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing())
							ToolsSystem.wait_Dialog.dismiss();
						break;
					case 98:
						enter.setClickable(true);
						if (ExchangeActivity.this == null) {
							Toast.makeText(AppStartApplication.getInstance(),getString(R.string.resolve),Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ExchangeActivity.this,getString(R.string.resolve),Toast.LENGTH_SHORT).show();
						}
						if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) {
							ToolsSystem.wait_Dialog.dismiss();
						}
						break;
					case 99:
						enter.setClickable(true);
						if (ExchangeActivity.this == null) {
							Toast.makeText(AppStartApplication.getInstance(),getString(R.string.timeout) ,Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ExchangeActivity.this,getString(R.string.timeout) ,Toast.LENGTH_SHORT).show();
						}
						if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) {
							ToolsSystem.wait_Dialog.dismiss();
						}
						break;
			}
			// Passes the message on to the base Handler after the case-specific handling.
			super.handleMessage(msg);
		}	
	}
}
