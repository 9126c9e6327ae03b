/*
 * A startup screen that shows a random welcome image and a version line, stores the screen size in
 * Global, and moves the user on once background tasks report back. Each onResume starts a
 * RequestBakUrl task if the network is up; otherwise it only shows a toast. Tasks post `what`
 * codes to the static handler, and each code starts the next task or opens another screen: the
 * welcome, main, ad or backup web view. The static `instance` field is the context given to every
 * task. It also guards the delayed jumps, because onDestroy sets it to null.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Baidu.Baidu;
import com.ALVOLIO.Qpaile.Database.Colleague_Pupop;
import com.ALVOLIO.Qpaile.Database.Colleague_User;
import com.ALVOLIO.Qpaile.Dialog.VersionDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A2000;
import com.ALVOLIO.Qpaile.Task.RequestBakUrl;
import com.ALVOLIO.Qpaile.Task.U1005;
import com.ALVOLIO.Qpaile.Task.U1012;
import com.ALVOLIO.Qpaile.Task.V1000;
import com.ALVOLIO.Qpaile.Tools.ImageMemoryCache;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 初始页面
 */
public class ShowViewActivity extends Activity {

	/**
	 * View references filled by initComponent and emptied again in onDestroy.
	 */
	private ImageView logo_watermark, bg_logo, welcome_image, img_logo,
			img_message;
	private TextView versions;
	private ImageView bg_color;
	/**
	 * Set in onCreate and cleared in onDestroy; timer callbacks compare it with their captured
	 * activity before navigating.
	 */
	public static ShowViewActivity instance;
	/**
	 * Candidate welcome images; initData picks one with nextInt(5), giving an index from 0 to 4.
	 */
	private int imgs[] = { R.drawable.welcome_page1, R.drawable.welcome_page2,
			R.drawable.welcome_page3, R.drawable.welcome_page4,
			R.drawable.welcome_page5 };
	/**
	 * Passed to U1012 in case 10004; nothing in this class changes it from "0".
	 */
	public static String first_lanuch = "0";
	/**
	 * Replaced by a new handler each time initComponent runs, so it always points at the latest
	 * activity.
	 */
	public static ShowViewHandler handler;

	/**
	 * Reacts to `what` codes posted to the static `handler`. It holds the activity only weakly.
	 * Cases 95, 98 and 99 fall back to the application context when the activity is gone. Every
	 * other case is skipped then.
	 */
	public static class ShowViewHandler extends Handler {
		WeakReference<ShowViewActivity> showview;

		ShowViewHandler(ShowViewActivity act) {
			showview = new WeakReference<ShowViewActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			final ShowViewActivity this_showview = showview.get();
			super.handleMessage(msg);
			// The cases other than 95, 98 and 99 dereference the activity, so they are skipped
			// when it has been collected.
			if (this_showview == null && msg.what != 95 && msg.what != 98 && msg.what != 99) {
				return;
			}
			switch (msg.what) {
			case 2:
				// The Timer cancels itself on firing, so it runs once, 1500 ms later, on the
				// timer's own thread.
				final Timer timer_logo = new Timer();
				timer_logo.schedule(new TimerTask() {

					@Override
					public void run() {
						timer_logo.cancel();
						// Skips the jump if this activity was destroyed (instance is null) or
						// replaced by a newer one.
						if (instance != this_showview) return;
						this_showview.startActivity(new Intent(this_showview,
								ADActivity.class));
						this_showview.finish();
						this_showview.overridePendingTransition(
								android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				}, 1500);
				break;
			case 4:
				// Shows the failure text, then starts U1012 on the "nameerror" path.
				String failmsg4 = msg.getData().getString("failmsg");
				Toast.makeText(this_showview, failmsg4, Toast.LENGTH_SHORT)
						.show();

				U1012 activateLF = new U1012();
				activateLF.instace = "showview";
				activateLF.path = "nameerror";
				activateLF.context = instance;
				activateLF.start();

				break;
			// The result of autoLogin is ignored here; the V1000 task starts either way.
			case 10001:
				// 自动登录
				Colleague_User.autoLogin(this_showview);
				V1000 task_version = new V1000();
				task_version.instance = "showview";
				task_version.context = instance;
				task_version.start();
				break;
			case 0:
				// A successful auto-login with a non-empty username starts U1005 with flag "0";
				// any other logged-in state starts U1012 on the "nameerror" path.
				if (Colleague_User.autoLogin(this_showview)) {
					if (UserContact.getUser() != null
							&& UserContact.getUser().getUsername() != null
							&& !UserContact.getUser().getUsername().equals("")) {
						// 调用U1005
						U1005 task = new U1005();
						task.context = instance;
						task.flag = "0";
						task.start();
					} else {
						U1012 activateAC = new U1012();
						activateAC.instace = "showview";
						activateAC.path = "nameerror";
						activateAC.context = instance;
						activateAC.start();
					}
				} else {
					// With no auto-login, either the welcome pages open (tag 0) or A2000 starts
					// and a fallback jump to the main page is armed.
					if (Colleague_Pupop.Welcome(this_showview)) {
						this_showview.startActivity(new Intent(this_showview,
								WelcomeActivity.class).putExtra("tag", 0));
						this_showview.finish();
					} else {

						A2000 begin = new A2000();
						begin.instance = "showview";
						begin.context = instance;
						begin.start();

						// Opens the main page after 5 * 1000 = 5000 ms, but only if this activity
						// is still the current instance.
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								timer.cancel();
								if (instance == this_showview) {
									Intent intent = new Intent(this_showview,
											MainPageActvity.class);
									this_showview.startActivity(intent);
									this_showview.finish();
								}
							}
						}, 5 * 1000);

					}
				}

				break;
			case 10002:
				// msg.obj must be a String holding the backup URL; the cast throws for any other
				// type.
				String url = (String) msg.obj;
				Intent intent = new Intent(this_showview, BackUpWebView.class);
				intent.putExtra("url", url);
				this_showview.startActivity(intent);
				this_showview.finish();
				break;
			// Failure text comes from the "failmsg" entry of the message bundle; the application
			// context is used when the activity is gone.
			case 95:
				if (this_showview == null)
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_showview,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				if (this_showview != null)
					this_showview.finish();
				break;
			case 98:
				if (this_showview == null)
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_showview,
							this_showview.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				if (this_showview != null)
					this_showview.finish();
				break;
			case 99:
				if (this_showview == null)
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_showview,
							this_showview.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				if (this_showview != null)
					this_showview.finish();
				break;
			case 10003:
				this_showview.finish();
				break;
			// Compares versions with the dots removed, so "1.2.3" becomes "123" and "1.2.4"
			// becomes "124". Any difference, higher or lower, records the update in Global and
			// shows VersionDialog; a match starts U1012 on the "showview" path.
			case 1:
				Global.service_version = msg.getData().getString("version_no");
				String file = msg.getData().getString("url");
				String install = msg.getData().getString("coercion");
				String update_notice = msg.getData().getString("content");
				// Needs UserContact.getUser() to return a user that has an app version.
				String old_v = UserContact.getUser().getApp_version()
						.replace(".", "");
				String new_v = Global.service_version.replace(".", "");
				if (!old_v.equals(new_v)) {
					Global.updata_version = true;
					Global.updata_address = file;
					VersionDialog.Version(this_showview,
							Global.service_version, update_notice, install,
							file);
				} else {
					U1012 activate = new U1012();
					activate.instace = "showview";
					activate.path = "showview";
					activate.context = instance;
					activate.start();
				}
				break;
			// Does the same as the no-auto-login branch of case 0.
			case 3:
				if (Colleague_Pupop.Welcome(this_showview)) {
					this_showview.startActivity(new Intent(this_showview,
							WelcomeActivity.class).putExtra("tag", 0));
					this_showview.finish();
				} else {
					A2000 begin = new A2000();
					begin.instance = "showview";
					begin.context = instance;
					begin.start();

					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							timer.cancel();
							if (instance == this_showview) {
								Intent intent = new Intent(this_showview,
										MainPageActvity.class);
								this_showview.startActivity(intent);
								this_showview.finish();
							}
						}
					}, 5 * 1000);
				}
				break;
			// Starts U1012 on the "showview" path and passes the static first_lanuch value along.
			case 10004:
				U1012 task_bakurl = new U1012();
				task_bakurl.context = instance;
				task_bakurl.first_lanuch = first_lanuch;
				task_bakurl.instace = "showview";
				task_bakurl.path = "showview";
				task_bakurl.start();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showview);
		// Must be set before disPlayMetrics, which reads the window manager through instance.
		instance = this;
		initComponent();
		initData();
		disPlayMetrics();

		Baidu.Location(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the MobclickAgent.onResume call so the analytics session matches the
		// activity's visible time.
		MobclickAgent.onPause(this);
	}

	private void disPlayMetrics() {
		// Copies the default display's size in pixels into Global for other screens.
		DisplayMetrics metric = new DisplayMetrics();
		instance.getWindowManager().getDefaultDisplay().getMetrics(metric);
		Global.windowWidth = metric.widthPixels;
		Global.windowHeight = metric.heightPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen starts the task chain again.
		if (ToolsSystem.checkNetWork(this)) {
			RequestBakUrl bakurl = new RequestBakUrl();
			bakurl.context = instance;
			bakurl.instance = "showview";
			bakurl.start();
		} else {
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();

		}
		MobclickAgent.onResume(this);
	}

	private void initComponent() {
		logo_watermark = (ImageView) this.findViewById(R.id.logo_Watermark);
		bg_color = (ImageView) this.findViewById(R.id.bg_color);
		bg_logo = (ImageView) this.findViewById(R.id.logo_image);
		welcome_image = (ImageView) this.findViewById(R.id.image);
		img_logo = (ImageView) this.findViewById(R.id.img_logo);
		img_message = (ImageView) this.findViewById(R.id.img_message);
		versions = (TextView) this.findViewById(R.id.version);
		// Created after the views are found, so handler cases can use them once tasks begin
		// posting.
		handler = new ShowViewHandler(this);
	}

	private void initData() {
		// Market "157" shows a different watermark; every other market keeps the layout's default.
		if (Global.market.equals("157")) {
			logo_watermark.setBackgroundResource(R.drawable.logo_360);
		}
		// ARGB colour: fully opaque light grey.
		bg_color.setBackgroundColor(0xffe9e9e9);
		bg_logo.setBackgroundResource(R.drawable.qs_logo);
		Random random = new Random();
		int i = random.nextInt(imgs.length);
		welcome_image.setBackgroundResource(imgs[i]);
		img_logo.setBackgroundResource(R.drawable.tb_kaiji);
		img_message.setBackgroundResource(R.drawable.wz_kaiji);
		// Needs UserContact.getUser() to be non-null at creation time.
		versions.setText("Copyright © 2013 Qpaile Ver"
				+ UserContact.getUser().getApp_version());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the drawables and clears instance, so any pending timer sees a mismatch and does
		// not navigate.
		logo_watermark.setBackgroundResource(0);
		bg_logo.setBackgroundResource(0);
		bg_color.setBackgroundColor(0);
		welcome_image.setBackgroundResource(0);
		img_logo.setBackgroundResource(0);
		img_message.setBackgroundResource(0);
		versions.setText("");
		instance = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back clears the image cache, finishes the activity and ends the whole process; other
		// keys return false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageMemoryCache.getCache(this).clearCache();
			this.finish();
			System.exit(0);
			// 该函数用来完全结束掉该进程。
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return handled;
	}

}
