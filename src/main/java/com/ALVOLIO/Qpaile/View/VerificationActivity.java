/*
 * Runs SMS verification of the user's stored phone before a follow-up operation, which is chosen
 * by the "tag" extra. get_code sends a U1001 task, and verify sends a U1002 task with the typed
 * code; both use type "auth". Results come back as message codes on the static handler. Code 94
 * starts a one-second Timer whose ticks post Countdown to drive the resend button's label. Code 1
 * marks the user verified and starts the task matching the tag, and codes 2, 3, 4, 9 and 11 move
 * on to a result screen. Back navigation reopens the screen the tag names, and 95, 98 and 99
 * report errors.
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
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Shop.View.CashActivity;
import com.ALVOLIO.Qpaile.Shop.View.DealSuccActivity;
import com.ALVOLIO.Qpaile.Shop.View.MainShopActivity;
import com.ALVOLIO.Qpaile.Task.C2000;
import com.ALVOLIO.Qpaile.Task.C2002;
import com.ALVOLIO.Qpaile.Task.S1003;
import com.ALVOLIO.Qpaile.Task.S1015;
import com.ALVOLIO.Qpaile.Task.U1001;
import com.ALVOLIO.Qpaile.Task.U1002;
import com.ALVOLIO.Qpaile.Task.X1000;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Xin.Mode.XinContact;
import com.ALVOLIO.Qpaile.Xin.View.XinBettingActivity;
import com.ALVOLIO.Qpaile.Xin.View.XinResultActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class VerificationActivity extends Activity implements ActionBar.OnActionBarListener, View.OnClickListener {

	/**
	 * tel, code_point, msg1 and msg2 show text taken from the current UserContact user.
	 */
	private TextView phone, tel, get_code, verify, code_point, msg1, msg2;
	private EditText code;
	private ActionBar actionbar;
	private LinearLayout layout_bg;
	/**
	 * Names the operation awaiting verification and is compared with equals, so it must be
	 * non-null; the values checked are give, goods, coupon, recharge, payment, exchange and
	 * xinbet.
	 */
	private String tag;
	/**
	 * Handler code for one countdown tick, distinct from the task result codes handled below.
	 */
	private static final int Countdown = 100;
	public static VerifyHandler handler;
	/**
	 * Created on each 94 message and cancelled on destroy or when the countdown reaches zero.
	 */
	Timer timer;
	/**
	 * Set in onDestroy so that a 94 message arriving afterwards doesn't schedule a new timer.
	 */
	private boolean destroyed;
	/**
	 * Seconds left before get_code is enabled again; 94 and the zero branch set it to 60, and each
	 * Countdown tick decrements it.
	 */
	int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.verification);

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
		layout_bg.setBackgroundColor(0);
		code.setBackgroundResource(0);
		get_code.setBackgroundResource(0);
		verify.setBackgroundResource(0);

		// Setting the flag and cancelling the timer stop further ticks from being scheduled after
		// the screen is gone.
		destroyed = true;
		if (timer != null) {
			timer.cancel();
		}
		System.gc();
	}

	private void initComponent() {
		phone = (TextView) findViewById(R.id.phone);
		tel = (TextView) findViewById(R.id.tel);
		code = (EditText) findViewById(R.id.code);
		layout_bg = (LinearLayout) findViewById(R.id.layout_bg);

		get_code = (TextView) findViewById(R.id.get_code);
		verify = (TextView) findViewById(R.id.verify);
		code_point = (TextView) findViewById(R.id.code_point);
		msg1 = (TextView) findViewById(R.id.msg1);
		msg2 = (TextView) findViewById(R.id.msg2);

		actionbar = (ActionBar) findViewById(R.id.actionbar);
		// Replaces any handler from an earlier instance, so results go to this one.
		handler = new VerifyHandler(this);
	}

	private void initData() {
		// Requires extras; tag decides both back navigation and the task run after a successful
		// verification.
		tag = this.getIntent().getExtras().getString("tag");

		layout_bg.setBackgroundColor(0xfff0f0f0);
		code.setBackgroundResource(R.drawable.login_edittext_bg);
		code.setPadding(20, 0, 20, 0);
		get_code.setBackgroundResource(R.drawable.recharge_bt);
		verify.setBackgroundResource(R.drawable.dialog_cancle);

		// Every displayed text comes from UserContact.getUser(), which must already be populated
		// when this screen opens.
		phone.setText(UserContact.getUser().getSms_phone());
		get_code.setText(this.getString(R.string.get_sms));
		verify.setText(this.getString(R.string.submit_code));
		tel.setText(UserContact.getUser().getTitle1());
		code_point.setText(UserContact.getUser().getTitle2());
		msg1.setText(UserContact.getUser().getMsg1());
		msg2.setText(UserContact.getUser().getMsg2());

		actionbar.setTitle(this.getString(R.string.user_verify));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);

	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		get_code.setOnClickListener(this);
		verify.setOnClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1: the action bar's back icon
		if (position == -1) {
			// For exchange, xinbet or any other tag nothing is started, so the screen only closes.
			if (tag.equals("give")) {
				startActivity(new Intent(this, GiveActivity.class));
			} else if (tag.equals("goods") || tag.equals("coupon") || tag.equals("recharge")) {
				startActivity(new Intent(this, MainShopActivity.class));
			} else if (tag.equals("payment")) {
				startActivity(new Intent(this, CashActivity.class));
			}
			finish();
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				VerificationActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same routing as the action bar's back icon.
			if (tag.equals("give")) {
				startActivity(new Intent(this, GiveActivity.class));
			} else if (tag.equals("goods") || tag.equals("coupon") || tag.equals("recharge")) {
				startActivity(new Intent(this, MainShopActivity.class));
			} else if (tag.equals("payment")) {
				startActivity(new Intent(this, CashActivity.class));
			}
			finish();
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code: // 获取验证码
			if (ToolsSystem.checkNetWork(this) == true) {
				ToolsSystem.pbar(VerificationActivity.this, getString(R.string.wait), true);
				U1001 task = new U1001();
				task.type = "auth";
				// The code is always requested for the stored SMS phone, never for a number typed
				// on this screen.
				task.phone = UserContact.getUser().getSms_phone();
				task.context = this;
				task.start();
			} else {
				Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.verify: // 验证
			if (ToolsSystem.checkNetWork(this) == true) {
				ToolsSystem.pbar(VerificationActivity.this, getString(R.string.wait), true);
				U1002 task = new U1002();
				task.type = "auth";
				task.phoneNumber = UserContact.getUser().getSms_phone();
				// Trimmed so that spaces around the typed code are not sent; an empty code is
				// still submitted.
				task.code = code.getText().toString().trim();
				task.context = this;
				task.start();

			} else {
				Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	public static class VerifyHandler extends Handler {
		WeakReference<VerificationActivity> activityRef;

		VerifyHandler(VerificationActivity activity) {
			activityRef = new WeakReference<VerificationActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final VerificationActivity verifyActivity = activityRef.get();
			// With the activity gone, only 95, 98 and 99 are handled, since they can fall back to
			// the application context; every other branch dereferences the activity.
			if (verifyActivity == null && msg.what != 95 && msg.what != 98 && msg.what != 99) {
				return;
			}

			switch (msg.what) {

			case 1: // 验证成功
				Global.isVerification = 1; // 1为已验证 0为未验证
				// Each tag gets its own follow-up task, and every one is tagged "verification";
				// recharge and payment both use S1003 and differ only in delivery_type, "2" versus
				// "1". An unknown tag starts nothing.
				if (verifyActivity.tag.equals("give")) {// 赠送
					C2000 task = new C2000();
					task.context = verifyActivity;
					task.tag = "verification";
					task.start();
				} else if (verifyActivity.tag.equals("goods") || verifyActivity.tag.equals("coupon")) {// 商品购买/兑换券购买
					S1015 task = new S1015();
					task.context = verifyActivity;
					task.tag = "verification";
					task.start();
				} else if (verifyActivity.tag.equals("recharge")) {// 手机充值
					S1003 task = new S1003();
					task.context = verifyActivity;
					task.tag = "verification";
					task.delivery_type = "2";
					task.start();
				} else if (verifyActivity.tag.equals("payment")) {// 现金兑换
					S1003 task = new S1003();
					task.context = verifyActivity;
					task.tag = "verification";
					task.delivery_type = "1";
					task.start();
				} else if (verifyActivity.tag.equals("exchange")) {//代币兑换
					C2002 task = new C2002();
					task.context = verifyActivity;
					task.tag = "verification";
					task.start();
				} else if(verifyActivity.tag.equals("xinbet")){
					X1000 task = new X1000();
					task.context = verifyActivity;
					task.tag = "verification";
					task.start();
				}
				break;

			// Cases 2, 3, 4 and 9 are handled identically: open the success screen with the same
			// tag, close this one and dismiss the wait dialog.
			case 2:
				verifyActivity.startActivity(new Intent(verifyActivity, DealSuccActivity.class)
				.putExtra("tag", verifyActivity.tag));
				verifyActivity.finish();
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
			
				break;

			case 3:
				verifyActivity.startActivity(new Intent(verifyActivity, DealSuccActivity.class)
				.putExtra("tag", verifyActivity.tag));
				verifyActivity.finish();
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			case 4:
				verifyActivity.startActivity(new Intent(verifyActivity, DealSuccActivity.class)
				.putExtra("tag", verifyActivity.tag));
				verifyActivity.finish();
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			case 9:
				verifyActivity.startActivity(new Intent(verifyActivity, DealSuccActivity.class)
				.putExtra("tag", verifyActivity.tag));
				verifyActivity.finish();
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
				
			case 11: // 欣游戏 下注成功
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				// Resets the betting screen's static state: counters to zero, its label to 0 bets
				// and 0 coins, the bet list to one footer entry, and all red and blue selections
				// cleared; XinBettingActivity.num and adapter must still be set.
				XinBettingActivity.int_zhu = 0;
				XinBettingActivity.int_coin = 0;
				XinBettingActivity.num.setText("0" + verifyActivity.getString(R.string.zhu) + "   "
						+ "0" + verifyActivity.getString(R.string.coin));
				GameService.xinlist.clear();
				// After clearing, the list keeps this single footer entry with empty text and "0".
				XinContact footer = new XinContact("", "0");
				GameService.xinlist.add(footer);
				XinBettingActivity.adapter.notifyDataSetChanged();
				for (int i = 0; i < GameService.xin_redlist.size(); i++) {
					GameService.xin_redlist.get(i).setSelect(false);
				}
				for (int i = 0; i < GameService.xin_bluelist.size(); i++) {
					GameService.xin_bluelist.get(i).setSelect(false);
				}
				verifyActivity.startActivity(new Intent(verifyActivity, XinResultActivity.class).putExtra("tag", "bet"));
				verifyActivity.finish();
				verifyActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
				
			case 94: // 短信下发成功 重置倒计时
				Toast.makeText(verifyActivity, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();

				// Resetting here makes a resend restart the countdown from 60; verify also gets
				// the active background once a code has been sent.
				verifyActivity.time = 60;
				verifyActivity.verify.setEnabled(true);
				verifyActivity.verify.setBackgroundResource(R.drawable.recharge_bt);
				// The first tick comes one second after scheduling and then one each second. The
				// TimerTask runs on the timer's own thread and only posts Countdown, so the views
				// are changed on the handler's thread; it cancels the timer itself if time has
				// gone below zero.
				if (!verifyActivity.destroyed) {
					verifyActivity.timer = new Timer();
					verifyActivity.timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (verifyActivity.time < 0) {
								verifyActivity.timer.cancel();
							} else {
								VerifyHandler.this.sendEmptyMessage(Countdown);
							}
						}
					}, 1000, 1000);
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			case Countdown: // 验证码倒计时
				// Worked trace: after 94 sets time to 60, the ticks show (60), (59) and so on down
				// to (1), each followed by time--. The 61st tick finds 0, re-enables get_code with
				// its plain label, sets time to 60 and cancels the timer, and the trailing
				// decrement leaves 59.
				if (verifyActivity.time == 0) {
					verifyActivity.get_code.setEnabled(true);
					verifyActivity.get_code.setBackgroundResource(R.drawable.recharge_bt);
					verifyActivity.get_code.setText(verifyActivity.getString(R.string.get_sms));
					verifyActivity.get_code.setTextColor(0xffffffff);

					verifyActivity.time = 60;
					if (verifyActivity.timer != null) {
						verifyActivity.timer.cancel();
					}
				} else {
					verifyActivity.get_code.setEnabled(false);
					verifyActivity.get_code.setBackgroundResource(R.drawable.dialog_cancle);
					verifyActivity.get_code.setTextColor(0xffb3b3b3);
					verifyActivity.get_code.setText(verifyActivity.getString(R.string.get_sms) + "(" + verifyActivity.time + ")");
				}
				verifyActivity.time--;
				break;

			case 98:
				// When the activity is gone, the toast falls back to the application context; 99
				// below does the same with the timeout text.
				if (verifyActivity == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve)
							, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(verifyActivity, verifyActivity.getString(R.string.resolve)
							, Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if (verifyActivity == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(verifyActivity, verifyActivity.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				// The text shown comes from the message's Bundle under "failmsg", with the same
				// application-context fallback.
				if (verifyActivity == null) {
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg")
							, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(verifyActivity, msg.getData().getString("failmsg")
							, Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}
}
