/*
 * Shows a splash screen with a randomly chosen welcome image, then moves through startup by
 * reacting to message codes sent to a static handler. On every resume, a RequestBakUrl task is
 * started if the network check passes; otherwise a toast is shown. The handler holds the activity
 * only weakly. Its delayed timer tasks compare against the static instance field, so they do
 * nothing once this activity is destroyed or replaced. Depending on the message, it opens the
 * welcome guide, main page, ad page or a backup web view. It can also compare the app version with
 * the server's, start follow-up tasks or show error toasts.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 程序启动首页
 * */
public class WebStartActivity extends Activity {

	private ImageView logo_watermark;
	private ImageView bg_color;
	private ImageView bg_logo;
	private ImageView welcome_image;
	private ImageView img_logo;
	private ImageView img_message;
	private TextView versions;

	/**
	 * Public and static so code outside this class can post to it; initComponent replaces it on
	 * each onCreate with a handler bound to the new activity.
	 */
	public static ShowViewHandler handler;
	/**
	 * Copied into the U1012 task by message 10004; it stays "0" unless other code assigns it.
	 */
	public static String first_lanuch = "0";
	
	/**
	 * Set in onCreate and cleared in onDestroy; the timer tasks in the handler navigate only while
	 * this still points at the same activity that scheduled them.
	 */
	public static WebStartActivity instance = null;

	// 随机展示多张图片
	private int[] imgs = { R.drawable.welcome_page1,
			R.drawable.welcome_page2, R.drawable.welcome_page3,
			R.drawable.welcome_page4, R.drawable.welcome_page5, };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.showview);

		instance = this;
		
		initComponent();

		initData();
		
		// 百度地图定位
		Baidu.Location(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so coming back to this screen starts
		// another RequestBakUrl.
		if (ToolsSystem.checkNetWork(WebStartActivity.this)) {
			// 发送数据交互
			RequestBakUrl bakurl = new RequestBakUrl();
			bakurl.context = WebStartActivity.this;
			bakurl.instance = "WebViewStart";
			bakurl.start();
		} else {
			Toast.makeText(WebStartActivity.this,
					getString(R.string.network_error), Toast.LENGTH_SHORT)
					.show();
		}

		MobclickAgent.onResume(this);
	}
	
	/**
	 * 页面控件初始化
	 * */
	private void initComponent() {
		logo_watermark = (ImageView) findViewById(R.id.logo_Watermark);
		bg_color = (ImageView) findViewById(R.id.bg_color);
		bg_logo = (ImageView) findViewById(R.id.logo_image);
		welcome_image = (ImageView) findViewById(R.id.image);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		img_message = (ImageView) findViewById(R.id.img_message);
		versions = (TextView) findViewById(R.id.version);
		handler = new ShowViewHandler(WebStartActivity.this);
	}
	

	/**
	 * 数据初始化
	 * */
	@SuppressWarnings("deprecation")
	private void initData() {
		// Only this market value gets the watermark drawable; every other market keeps the
		// layout's own background.
		if (Global.market.equals("157")) {
			logo_watermark.setBackgroundResource(R.drawable.logo_360);
		}
		bg_color.setBackgroundColor(0xFFE9E9E9);
		bg_logo.setBackgroundResource(R.drawable.qs_logo);
		Random random = new Random();
		// nextInt(5) returns 0 to 4, so any of the five images can appear; for example 3 selects
		// welcome_page4.
		int i = random.nextInt(imgs.length);
		welcome_image.setBackgroundResource(imgs[i]);
		img_logo.setBackgroundResource(R.drawable.tb_kaiji);
		img_message.setBackgroundResource(R.drawable.wz_kaiji);
		versions.setText("Copyright © 2013 Qpaile Ver"
				+ UserContact.getUser().getApp_version());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting backgrounds to 0 drops the drawable references so the large images can be
		// reclaimed by the gc request below.
		logo_watermark.setBackgroundResource(0);
		bg_logo.setBackgroundResource(0);
		bg_color.setBackgroundColor(0);
		welcome_image.setBackgroundResource(0);
		img_logo.setBackgroundResource(0);
		img_message.setBackgroundResource(0);
		versions.setText("");
		// Clearing the static reference makes any pending timer task skip its navigation.
		instance = null;
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears the shared image cache and ends the whole process instead of only
			// leaving this activity.
			ImageMemoryCache.getCache(this).clearCache();
			this.finish();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		return false;
	}

	// 展示页面处理器
	public static class ShowViewHandler extends Handler {
		/**
		 * Weak so a queued message does not keep a destroyed activity in memory; get() then
		 * returns null, which most cases check before using it.
		 */
		WeakReference<WebStartActivity> WebStart;

		ShowViewHandler(WebStartActivity activity) {
			WebStart = new WeakReference<WebStartActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final WebStartActivity this_WebStart = WebStart.get();
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取自动登录用户信息及数据交互
			case 0:
				if (this_WebStart == null) break;
				// With a stored login, a non-empty username starts U1005 with flag "1", while a
				// missing or empty one starts U1012 with path "nameerror". Without a stored login,
				// this follows the same flow as message 3.
				if (Colleague_User.autoLogin(this_WebStart)) {
					if (UserContact.getUser() != null
							&& UserContact.getUser().getUsername() != null
							&& !UserContact.getUser().getUsername()
									.equals("")) {
						U1005 task = new U1005();
						task.context = this_WebStart;
						task.flag = "1";
						task.start();
					} else {
						U1012 activate = new U1012();
						activate.instace = "WebViewStart";
						activate.path = "nameerror";
						activate.context = this_WebStart;
						activate.start();
					}
				} else {
					// Tag 0 tells WelcomeActivity to continue to the main page when its start
					// button is pressed.
					if (Colleague_Pupop.Welcome(this_WebStart)) {
						this_WebStart.startActivity(new Intent(this_WebStart,
								WelcomeActivity.class).putExtra("tag", 0));
						this_WebStart.finish();
					} else {
						// 获取系统参数
						A2000 begin = new A2000();
						begin.instance = "WebViewStart";
						begin.context = this_WebStart;
						begin.start();
						// 开启Timer进入首页
						final Timer timer = new Timer();
						// After 5000 ms the main page opens, but only if this activity is still
						// the current instance, so an earlier jump elsewhere is not followed by a
						// second screen.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								timer.cancel();
								if (this_WebStart != null && WebStartActivity.instance == this_WebStart) {
									Intent intent = new Intent(this_WebStart,
											MainPageActvity.class);
									this_WebStart.startActivity(intent);
									this_WebStart.finish();
								}

							}
						}, 5000);
					}

				}
				break;
			// 版本升级提示处理
			case 1:
				if (this_WebStart == null) break;
				Global.service_version = msg.getData().getString("version_no");
				String file = msg.getData().getString("url");
				String install = msg.getData().getString("coercion");
				String update_notice = msg.getData().getString("content");
				// Dots are removed before an equality test, so "1.2.3" and "1.2.4" become "123"
				// and "124" and show the dialog. Any difference, not only a newer server version,
				// takes this branch.
				String old_v = UserContact.getUser().getApp_version()
						.replace(".", "");
				String new_v = Global.service_version.replace(".", "");
				if (!old_v.equals(new_v)) {
					// The update flag and download address are stored globally before the dialog
					// opens.
					Global.updata_version = true;
					Global.updata_address = file;
					VersionDialog.Version(this_WebStart,
							Global.service_version, update_notice, install,
							file);
				} else {
					U1012 activate = new U1012();
					activate.instace = "WebViewStart";
					activate.path = "WebViewStart";
					activate.context = this_WebStart;
					activate.start();
				}
				break;
			// 开启Timer进入广告页
			case 2:
				// Opens the ad page after 1.5 s, unless this screen has been destroyed or replaced
				// by then.
				final Timer timer_logo = new Timer();
				timer_logo.schedule(new TimerTask() {
					@Override
					public void run() {
						timer_logo.cancel();
						if (this_WebStart == null || WebStartActivity.instance != this_WebStart) return;
						this_WebStart.startActivity(new Intent(this_WebStart,
								ADActivity.class));
						this_WebStart.finish();
						this_WebStart
								.overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
					}
				}, 1500);
				break;
			case 3:
				// The login flag is set even when the activity is gone; the rest matches the
				// no-auto-login branch of message 0.
				Global.isLogin = true;
				if (this_WebStart == null) break;
				if (Colleague_Pupop.Welcome(this_WebStart)) {
					this_WebStart.startActivity(new Intent(this_WebStart,
							WelcomeActivity.class).putExtra("tag", 0));
					this_WebStart.finish();
				} else {
					// 获取系统参数
					A2000 begin = new A2000();
					begin.instance = "WebViewStart";
					begin.context = this_WebStart;
					begin.start();
					// 开启Timer进入首页
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel();
							if (this_WebStart != null && WebStartActivity.instance == this_WebStart) {
								Intent intent = new Intent(this_WebStart,
										MainPageActvity.class);
								this_WebStart.startActivity(intent);
								this_WebStart.finish();
							}

						}
					}, 5000);
				}
				break;
			case 4:
				// Shows the failure text, then takes the same U1012 "nameerror" path as an empty
				// username in message 0.
				if (this_WebStart == null) break;
				Toast.makeText(this_WebStart,
						msg.getData().getString("failmsg"), Toast.LENGTH_SHORT)
						.show();
				U1012 activate = new U1012();
				activate.instace = "WebViewStart";
				activate.path = "nameerror";
				activate.context = this_WebStart;
				activate.start();
				break;
			// 提示接口返回错误信息
			case 95:
				// Falls back to the application context when the activity has been collected, so
				// the error still appears.
				if (this_WebStart == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_WebStart,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 98:
				if (this_WebStart == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_WebStart,
							this_WebStart.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				break;

			// 提示用户请求超时
			case 99:
				if (this_WebStart == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_WebStart,
							this_WebStart.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
					// A timeout also closes this screen, but only when the activity is still
					// alive.
					this_WebStart.finish();
				}
				break;

			// 调用接口获取版本号
			case 10001:
				V1000 task_version = new V1000();
				task_version.instance = "WebViewStart";
				task_version.context = this_WebStart;
				task_version.start();
				break;

			// 跳转至备用地址
			case 10002:
				if (this_WebStart == null) break;
				// msg.obj carries the backup address as a String, which is passed on as the "url"
				// extra.
				String url = (String) msg.obj;
				Intent intent = new Intent(this_WebStart, BackUpWebView.class);
				intent.putExtra("url", url);
				this_WebStart.startActivity(intent);
				this_WebStart.finish();
				break;

			case 10003:
				if (this_WebStart == null) break;
				// Closes this screen and does nothing else.
				this_WebStart.finish();
				break;

			case 10004:
				U1012 task_bakurl = new U1012();
				task_bakurl.context = this_WebStart;
				// Passes the current static first_lanuch value to the task.
				task_bakurl.first_lanuch = WebStartActivity.first_lanuch;
				task_bakurl.instace = "WebViewStart";
				task_bakurl.path = "WebViewStart";
				task_bakurl.start();
				break;
			default:
				break;
			}
		}
	}

}
