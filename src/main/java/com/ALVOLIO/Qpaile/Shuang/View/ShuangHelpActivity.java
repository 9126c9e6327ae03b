/*
 * Shows the lottery help pages in a WebView, with three tabs to switch between them. onCreate
 * binds the views and creates the static handler. initData then sets up the WebView and, when a
 * network is available, shows a wait dialog and starts a D1004 task with this activity as its
 * context. Handler message 94 stores three page addresses and loads the first one. The other codes
 * show a toast, and every handled code closes the shared wait dialog if it is showing. Tab clicks
 * reload the WebView from the stored addresses.
 */
package com.ALVOLIO.Qpaile.Shuang.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.ShuangFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.D1004;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 双色球帮助Activity
 * 
 */
public class ShuangHelpActivity extends Activity implements ActionBar.OnActionBarListener,
		View.OnClickListener {

	/**
	 * Static, so code outside the class can post to it without holding the activity. Each onCreate
	 * replaces it with a handler bound to the newest instance.
	 */
	public static HelpHandler handler = null;

	/**
	 * Copied from the "tag" extra. "main" makes back only finish this screen; any other value
	 * opens the betting screen first.
	 */
	private String tag = null;

	/**
	 * Filled only by handler message 94 and null until then.
	 */
	private String web_play = null;
	private String web_award = null;
	private String web_notice = null;

	private LinearLayout layout_bg = null;
	private WebView webview = null;
	private TextView play, award, notice = null;

	private ActionBar actionbar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shuang_help);
		initComponent();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting resource 0 removes each background drawable before System.gc requests a
		// collection.
		layout_bg.setBackgroundResource(0);
		play.setBackgroundResource(0);
		award.setBackgroundResource(0);
		notice.setBackgroundResource(0);
		System.gc();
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
	 * 初始化控件
	 * 
	 */
	private void initComponent() {
		layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
		play = (TextView) findViewById(R.id.play);
		award = (TextView) findViewById(R.id.award);
		notice = (TextView) findViewById(R.id.notice);
		webview = (WebView) findViewById(R.id.webview);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		// Created before initData starts the task, so the static handler already points at this
		// instance when the task begins.
		handler = new HelpHandler(this);
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		// getExtras() returns null when the intent has no extras, so every caller must pass "tag".
		tag = getIntent().getExtras().getString("tag");
		layout_bg.setBackgroundResource(R.drawable.shuangseqiu_bg);
		actionbar.setTitle(getString(R.string.shuangseqiu) + "—"
				+ getString(R.string.introduction));
		actionbar.setIcon(ShuangHelpActivity.this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.SecondMenu, R.id.second_menu);
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// The "java2js" bridge exposes this activity to page scripts only on API 17 and newer;
		// older devices load the pages without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(ShuangHelpActivity.this, "java2js");
		}
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Without a network only a toast appears and no task starts, so the three addresses stay
		// null.
		if (ToolsSystem.checkNetWork(ShuangHelpActivity.this)) {
			ToolsSystem.pbar(ShuangHelpActivity.this,
					getString(R.string.wait), true);
			D1004 task = new D1004();
			task.context = ShuangHelpActivity.this;
			task.start();
		} else {
			Toast.makeText(ShuangHelpActivity.this,
					getString(R.string.network_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 初始化控件监听事件
	 * 
	 */
	private void initListener() {
		actionbar.setOnActionBarListener(this);
		play.setOnClickListener(this);
		award.setOnClickListener(this);
		notice.setOnClickListener(this);
	}

	/**
	 * Position -1 leaves as the back key does. Home and second menu both finish this screen and
	 * the current ShuangFragment, slide out, show the sliding menu content, and then select an
	 * index on the main page: 0 for home, 5 for second menu. MainPageActvity.getMainActivity() is
	 * used when the static instance is null.
	 */
	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is the back icon of the action bar
		if (position == -1) {
			// "main" finishes only this screen; otherwise ShuangBettingActivity opens with tag
			// "bet" before this one finishes, and both paths fade.
			if (tag.equals("main")) {
				ShuangHelpActivity.this.finish();
			} else {
				startActivity(new Intent(ShuangHelpActivity.this,
						ShuangBettingActivity.class).putExtra("tag", "bet"));
				ShuangHelpActivity.this.finish();
			}
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {
			// Maps the position to an item added in initData; ids other than home and second_menu
			// match no case and do nothing.
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				ShuangHelpActivity.this.finish();
				if (ShuangFragment.instance != null) {
					ShuangFragment.instance.Fragment_finish();
				}
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.second_menu:
				ShuangHelpActivity.this.finish();
				if (ShuangFragment.instance != null) {
					ShuangFragment.instance.Fragment_finish();
				}
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(5);
				} else {
					MainPageActvity.getMainActivity().checkChange(5);
				}
				break;
			}
		}
	}

	/**
	 * 按键响应监听
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tag.equals("main")) {
				ShuangHelpActivity.this.finish();
			} else {
				startActivity(new Intent(ShuangHelpActivity.this,
						ShuangBettingActivity.class).putExtra("tag", "bet"));
				ShuangHelpActivity.this.finish();
			}
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Holds the activity weakly, so a queued message does not keep a destroyed activity reachable;
	 * get() then returns null.
	 */
	public static class HelpHandler extends Handler {
		WeakReference<ShuangHelpActivity> help = null;

		HelpHandler(ShuangHelpActivity activity) {
			help = new WeakReference<ShuangHelpActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ShuangHelpActivity this_help = help.get();

			switch (msg.what) {
			// Reads "play", "award" and "notice" from the Bundle and applies the same selected-tab
			// state as a click on play. When the activity is gone, only the dialog is closed.
			case 94:

				if (this_help != null) {
				this_help.web_play = msg.getData().getString("play");
				this_help.web_award = msg.getData().getString("award");
				this_help.web_notice = msg.getData().getString("notice");

				this_help.play.setBackgroundResource(R.drawable.shuang_all_true);
				this_help.award.setBackgroundResource(R.drawable.shuang_all);
				this_help.notice.setBackgroundResource(R.drawable.shuang_all);
				this_help.notice.setTextColor(0xff958a6c);
				this_help.award.setTextColor(0xff958a6c);
				this_help.play.setTextColor(0xffffffff);
				this_help.webview.loadUrl(this_help.web_play);
				}

				// wait_Dialog is a static in ToolsSystem, so this runs even after the activity has
				// been collected.
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Shows the "failmsg" text from the Bundle, using the application context when the
			// activity is gone so the toast still appears.
			case 95:

				if (this_help == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_help,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// Shows the resolve string, with the same fallback to the application context.
			case 98:

				if (this_help == null) {
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(
									R.string.resolve), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_help,
							this_help.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// Shows the timeout string, with the same fallback to the application context.
			case 99:

				if (this_help == null) {
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(
									R.string.timeout), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_help,
							this_help.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}

	/**
	 * The clicked tab gets the shuang_all_true background and white text, and the other two get
	 * shuang_all and the muted colour. The WebView then loads that tab's stored address, which is
	 * null if message 94 has not arrived.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:

			play.setBackgroundResource(R.drawable.shuang_all_true);
			award.setBackgroundResource(R.drawable.shuang_all);
			notice.setBackgroundResource(R.drawable.shuang_all);
			play.setTextColor(0xffffffff);
			award.setTextColor(0xff958a6c);
			notice.setTextColor(0xff958a6c);
			webview.loadUrl(web_play);
			break;
		case R.id.award:

			play.setBackgroundResource(R.drawable.shuang_all);
			award.setBackgroundResource(R.drawable.shuang_all_true);
			notice.setBackgroundResource(R.drawable.shuang_all);
			award.setTextColor(0xffffffff);
			play.setTextColor(0xff958a6c);
			notice.setTextColor(0xff958a6c);
			webview.loadUrl(web_award);
			break;
		case R.id.notice:

			play.setBackgroundResource(R.drawable.shuang_all);
			award.setBackgroundResource(R.drawable.shuang_all);
			notice.setBackgroundResource(R.drawable.shuang_all_true);
			notice.setTextColor(0xffffffff);
			award.setTextColor(0xff958a6c);
			play.setTextColor(0xff958a6c);
			webview.loadUrl(web_notice);
			break;
		}
	}
}
