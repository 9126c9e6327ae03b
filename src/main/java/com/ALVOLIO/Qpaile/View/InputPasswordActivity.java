/*
 * A password re-entry screen that confirms the user's password and then continues to a screen
 * chosen by the "tag" extra. Tapping Next on the action bar checks for input and a network
 * connection, shows a wait indicator, hides the keyboard and starts a U1007 task carrying the
 * trimmed password. Results come back as messages on the static InputHandler, which moves on to
 * the next screen or shows a toast, and closes ToolsSystem.wait_Dialog in every case. The back key
 * and the action bar's position -1 both return to the shop or cash screen for the "point" and
 * "pay" tags before finishing.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Login.View.ForgetPasswordActivity;
import com.ALVOLIO.Qpaile.Login.View.MoreUserInfo;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.CashActivity;
import com.ALVOLIO.Qpaile.Shop.View.ExchangeActivity;
import com.ALVOLIO.Qpaile.Shop.View.MainShopActivity;
import com.ALVOLIO.Qpaile.Task.U1007;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class InputPasswordActivity extends Activity implements ActionBar.OnActionBarListener ,View.OnClickListener{
	
	private LinearLayout layout_bg;
	/**
	 * Static so code outside the activity can post results to it; initComponent replaces it on
	 * every onCreate, so it always refers to the most recently created instance.
	 */
	public static InputHandler handler;
	
	private EditText password;
	
	private TextView forget_password;
	
	private ActionBar actionbar;
	
	/**
	 * Read from the launching intent's "tag" extra. It picks the screen opened after success,
	 * where back leads, and is passed on to the forgot-password screen.
	 */
	private String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_password);
		// initComponent must run first, because initData and initListener use the views and the
		// handler it assigns.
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
		// Clears the backgrounds set in initData before requesting a garbage collection.
		layout_bg.setBackgroundColor(0);
		password.setBackgroundColor(0);
		System.gc();
	}
	
	private void initComponent() {
		
		tag = getIntent().getStringExtra("tag");
		
		layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
		
		password = (EditText) findViewById(R.id.password);
		
		forget_password = (TextView) findViewById(R.id.wjmm);
		
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		
		handler = new InputHandler(this);
	}
	
	private void initData() {
		
		// 0xffffffff is opaque white; 0x00ffffff has alpha 0, so the field is fully transparent
		// and the white layout shows through.
		layout_bg.setBackgroundColor(0xffffffff);
		password.setBackgroundColor(0x00ffffff);
		
		actionbar.setTitle(getString(R.string.input_password));
		actionbar.setIcon(this, R.drawable.back_ac);
		// The ids given here are the ones onActionBarItemClicked switches on to tell Home from
		// Next.
		actionbar.addItem(ActionBarItem.Type.GoHome,R.id.home);
		actionbar.addItem(ActionBarItem.Type.Next,R.id.next);
	}
	
	private void initListener() {
		actionbar.setOnActionBarListener(this);
		forget_password.setOnClickListener(this);
	}
	
	public static class InputHandler extends Handler{
		
		/**
		 * A weak reference lets the activity be collected while messages are still pending, so
		 * get() may return null.
		 */
		WeakReference<InputPasswordActivity> input;

		InputHandler(InputPasswordActivity theActivity) {
			this.input = new WeakReference<InputPasswordActivity>(theActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			InputPasswordActivity this_input = input.get();
			
			switch(msg.what){
			// password accepted
			case 94:
				if(this_input != null) {
				// A tag that matches no branch here still reaches finish(), so the screen closes
				// without opening anything.
				if(this_input.tag.equals("input_share")) {
					this_input.startActivity(new Intent(this_input,GiveActivity.class));
				}else if(this_input.tag.equals("changepassword")||this_input.tag.equals("modify")||this_input.tag.equals("pay")) {
					this_input.startActivity(new Intent(this_input,MoreUserInfo.class).putExtra("tag", this_input.tag));
				}else if(this_input.tag.equals("point")) {
					this_input.startActivity(new Intent(this_input,ExchangeActivity.class));
				}
				this_input.finish();
				this_input.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				
				// Runs even when the activity is gone, so the wait indicator is closed whatever
				// the outcome.
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// password rejected
			case 95:
				if(this_input == null) {
					// With the activity gone, the application context is used so the toast still
					// appears.
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(this_input, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// request timed out
			case 99:
				if(this_input == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(this_input, this_input.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// response could not be parsed
			case 98:
				if(this_input == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(this_input, this_input.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 follows the same path as the back key in onKeyDown.
		if (position == -1) {
			
			if(tag.equals("point")) {
				startActivity(new Intent(this,MainShopActivity.class));
			}else if(tag.equals("pay")) {
				startActivity(new Intent(this,CashActivity.class));
			}
			
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				// Home also tells the main page's static sliding menu to show its content.
				MainPageActvity._SlidingMenu.showContent();
				break;
			case R.id.next:
				// Whitespace-only input counts as empty, since "   " trims to length 0 and leads
				// to the password_input toast.
				if(password.getText().toString().trim().length()>0) {
					if(ToolsSystem.checkNetWork(this)) {
						// A wait indicator appears here; each InputHandler case closes
						// ToolsSystem.wait_Dialog if it is showing.
						ToolsSystem.pbar(this, getString(R.string.wait), true);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
						U1007 task = new U1007();
						// The same trimmed text that passed the length check is sent.
						task.password = password.getText().toString().trim();
						task.context = this;
						task.start();
					}else {
						Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, getString(R.string.password_input), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back marks the key as handled; every other key gets the default
		// result from super.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(tag.equals("point")) {
				startActivity(new Intent(this,MainShopActivity.class));
			}else if(tag.equals("pay")) {
				startActivity(new Intent(this,CashActivity.class));
			}
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wjmm:
			// The current tag and username are forwarded so the forgot-password screen knows where
			// the flow came from.
			finish();
			startActivity(new Intent(this,ForgetPasswordActivity.class).putExtra("tag",tag).putExtra("user", UserContact.getUser().getUsername()));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}
}
