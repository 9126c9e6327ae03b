/*
 * Lets the user give coins to another user by nickname. The enter button checks that both fields
 * are non-empty, stores the trimmed values in Global, and opens GiveDialog. Results come back
 * through the static GiveHandler. On message 0 it either routes to VerificationActivity or starts
 * a C2000 task tagged give. Message 9 opens DealSuccActivity, and codes 95, 98 and 99 show toasts.
 * The handler holds the activity only weakly, and each handled case dismisses the shared wait
 * dialog.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.GiveDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Mode.VerificationContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.DealSuccActivity;
import com.ALVOLIO.Qpaile.Task.C2000;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class GiveActivity extends Activity implements ActionBar.OnActionBarListener, View.OnClickListener {
	private LinearLayout layout_bg, assets_layout, nickname_layout, coin_layout;
	private TextView enter, assets;
	private EditText nickname, coin;
	private VerificationContact contact;
	private ActionBar actionbar;
	/**
	 * Static so other code can post results here; it is replaced with a new handler on each
	 * onCreate.
	 */
	public static GiveHandler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.give);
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
	
	/**
	 * Resets the backgrounds set in initData so the views drop their drawables, then asks for a
	 * garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		layout_bg.setBackgroundColor(0);
		assets_layout.setBackgroundResource(0);
		nickname_layout.setBackgroundResource(0);
		coin_layout.setBackgroundResource(0);
		enter.setBackgroundResource(0);
		System.gc();
	}
	
	private void initComponent() {
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
		assets_layout = (LinearLayout) findViewById(R.id.assets_layout);
		nickname_layout = (LinearLayout) findViewById(R.id.nickname_layout);
		coin_layout = (LinearLayout) findViewById(R.id.coin_layout);
		enter = (TextView) findViewById(R.id.enter);
		assets = (TextView) findViewById(R.id.assets);
		nickname = (EditText) findViewById(R.id.nickname);
		coin = (EditText) findViewById(R.id.coin);
		handler = new GiveHandler(this);
	}

	private void initData() {
		// ARGB value: fully opaque light grey page background; the row drawables give the list its
		// top, middle and bottom look.
		layout_bg.setBackgroundColor(0xfff0f0f0);
		assets_layout.setBackgroundResource(R.drawable.list_top_selector);
		coin_layout.setBackgroundResource(R.drawable.list_bottom_selector);
		nickname_layout.setBackgroundResource(R.drawable.list_mid_selector);
		enter.setBackgroundResource(R.drawable.recharge_bt);
		// Shows the current user's total coins, formatted, followed by the coin unit string.
		assets.setText(ToolsSystem.formatNumber(UserContact.getUser().getTotal_coin())
				+ getString(R.string.coin));
		// Newlines in the string resource are removed so the title fits on one line.
		actionbar.setTitle(getString(R.string.mygive).replace("\n", ""));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome,R.id.home);
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		enter.setOnClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		if (position == -1) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				// Besides closing, the home item makes the main page's sliding menu show its
				// content instead of the menu.
				MainPageActvity._SlidingMenu.showContent();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View view) {
		// Values are trimmed first, so whitespace-only input counts as empty; nickname is checked
		// before coin, so only one toast shows at a time.
		if (nickname.getText().toString().trim().length() > 0) {
			if (coin.getText().toString().trim().length() > 0) {
				// The trimmed values are kept in Global as well as passed to the dialog; the
				// amount is not checked as a number here.
				Global.to_nickname = nickname.getText().toString().trim();
				Global.coin = coin.getText().toString().trim();
				GiveDialog.Give(this, nickname.getText().toString().trim(), coin.getText()
						.toString().trim());
			}else{
				Toast.makeText(GiveActivity.this, getString(R.string.coin_error), Toast.LENGTH_SHORT).show();		
			}
		}else{
			Toast.makeText(GiveActivity.this, getString(R.string.input_nickname), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Static with a WeakReference so a pending message does not keep a finished activity from
	 * being collected.
	 */
	public static class GiveHandler extends Handler{
		WeakReference<GiveActivity> give;
		GiveHandler(GiveActivity give){
			this.give = new WeakReference<GiveActivity>(give);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// May be null once the activity has been collected; each case then only dismisses the
			// dialog or toasts via the application.
			GiveActivity this_give = give.get();
			switch(msg.what){
			case 0:
				if(this_give == null){
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
						ToolsSystem.wait_Dialog.dismiss();
					break;
				}
				// With isVerification 0 the user is sent to verification only when need_auth is
				// "1"; otherwise nothing starts and only the dialog is dismissed.
				if(Global.isVerification == 0){
					if(UserContact.getUser().getNeed_auth().equals("1")){
						this_give.finish();
						this_give.startActivity(new Intent(this_give,VerificationActivity.class).putExtra("tag", "give"));
					}
				}
				else{
					// Already verified: starts C2000 tagged give behind a wait dialog, or toasts
					// if there is no network.
					if(ToolsSystem.checkNetWork(this_give)){
						ToolsSystem.pbar(this_give, this_give.getString(R.string.wait), true);
						C2000 task = new C2000();
						task.context = this_give;
						task.tag = "give";
						task.start();
					}else{
						Toast.makeText(this_give, this_give.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			case 9:
				if(this_give == null){
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
						ToolsSystem.wait_Dialog.dismiss();
					break;
				}
				// Opens the success screen tagged give and closes this one.
				this_give.startActivity(new Intent(this_give,DealSuccActivity.class).putExtra("tag", "give"));
				this_give.finish();
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			case 98:
				// The application context stands in for the missing activity so the toast can
				// still show.
				if(this_give == null)
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_give, this_give.getString(R.string.resolve) , Toast.LENGTH_SHORT).show();
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			case 95:
				// The failure text comes from the message's data bundle under the key failmsg.
				String msg_io = msg.getData().getString("failmsg");
					if(this_give == null)
						Toast.makeText(AppStartApplication.getInstance(), msg_io, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this_give, msg_io, Toast.LENGTH_SHORT).show();
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			case 99:
				if(this_give == null)
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_give, this_give.getString(R.string.timeout) , Toast.LENGTH_SHORT).show();
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			}
			}
	}
}
