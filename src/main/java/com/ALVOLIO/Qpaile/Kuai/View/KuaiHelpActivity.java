/*
 * Shows a game-introduction screen in which three tab labels switch one WebView between the page
 * addresses held in the static fields web_play, web_award and web_notice. onCreate must call
 * initComponent first, because initData and initListener dereference the views it looks up. If the
 * network check passes, initComponent opens the shared wait dialog and starts a K1005 task.
 * Results arrive as HelpHandler messages: 94 selects the play tab and loads its page, while 95, 98
 * and 99 show a toast, and every case dismisses the wait dialog. The "tag" extra decides where
 * back navigation goes.
 */
package com.ALVOLIO.Qpaile.Kuai.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.KuaiFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.K1005;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

/**
 * 游戏介绍方案
 * 
 */
public class KuaiHelpActivity extends Activity implements View.OnClickListener,
		ActionBar.OnActionBarListener {

	/**
	 * Tab labels; each click or message 94 gives exactly one of them the kuai_all_true background,
	 * which marks the page shown.
	 */
	private TextView play, award, notice;
	/**
	 * Page addresses passed to webview.loadUrl; they hold whatever was last assigned, and start as
	 * null.
	 */
	public static String web_play;
	public static String web_award;
	public static String web_notice;
	/**
	 * Public and static, and replaced on every onCreate, so messages reach only the most recently
	 * created instance.
	 */
	public static HelpHandler handler;
	private WebView webview;
	/**
	 * Static, so each new instance overwrites the previous instance's action bar reference.
	 */
	private static ActionBar actionbar;

	/**
	 * Value of the "tag" extra; "main" makes back simply finish, and any other value reopens
	 * KuaiBettingActivity.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kuai_help);

		this.initComponent();
		this.initData();
		this.initListener();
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
	 * 组建的初始化方法
	 */
	private void initComponent() {
		play = (TextView) findViewById(R.id.play);
		award = (TextView) findViewById(R.id.award);
		notice = (TextView) findViewById(R.id.notice);
		webview = (WebView) findViewById(R.id.webview);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		// Created before the K1005 task starts at the end of this method, so a result can be
		// handled as soon as it arrives.
		handler = new HelpHandler();
		WebSettings ws = webview.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setAllowFileAccess(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		// On API 17 and higher, this activity is exposed to page scripts under the name java2js;
		// on older releases no bridge is added.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(this, "java2js");
		}
		// On API 11 to 16, removes the named interfaces that the platform WebView registers
		// itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.removeJavascriptInterface("searchBoxJavaBridge_");
			webview.removeJavascriptInterface("accessibility");
			webview.removeJavascriptInterface("accessibilityTraversal");
		}
		webview.getSettings().setLoadWithOverviewMode(true);
		// Colour 0 is fully transparent, so the layout background shows through the pages.
		webview.setBackgroundColor(0);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		// Without a network no task starts and no message arrives, so the WebView stays empty
		// until a tab is tapped.
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			K1005 task = new K1005();
			task.context = this;
			task.start();
		} else {
			Toast net_error = Toast.makeText(this,
					getString(R.string.network_error), Toast.LENGTH_SHORT);
			net_error.show();
		}

	}

	/**
	 * 数据初始化方法
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Callers must pass a "tag" extra, because tag.equals is later called on it.
		tag = bundle.getString("tag");

		// The play tab starts highlighted, which matches message 94, since that message loads
		// web_play.
		play.setBackgroundResource(R.drawable.kuai_all_true);
		award.setBackgroundResource(R.drawable.kuai_all);
		notice.setBackgroundResource(R.drawable.kuai_all);

		actionbar.setTitle(getString(R.string.kuai) + "—"
				+ getString(R.string.introduction));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.SecondMenu, R.id.second_menu);
	}

	/**
	 * 监听的初始化方法
	 */
	private void initListener() {
		play.setOnClickListener(this);
		award.setOnClickListener(this);
		notice.setOnClickListener(this);
		actionbar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 gets the same handling as the back key in onKeyDown.
		if (position == -1) {
			if (tag.equals("main")) {
				finish();
			} else {
				Intent bet = new Intent(this, KuaiBettingActivity.class);
				bet.putExtra("tag", "bet");
				startActivity(bet);
				finish();
			}
			// Called after finish and startActivity so the fade replaces the default transition.
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {
			// Other positions index the two items added in initData; both close this screen and
			// any KuaiFragment, then switch the main page, to 0 for home and to 5 for second_menu.
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				KuaiHelpActivity.this.finish();
				if(KuaiFragment.instance != null){
					KuaiFragment.instance.Fragment_finish();
				}
				KuaiHelpActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();

				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(0);
				}else{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.second_menu:
				KuaiHelpActivity.this.finish();
				if(KuaiFragment.instance != null){
					KuaiFragment.instance.Fragment_finish();
				}
				KuaiHelpActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();

				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(5);
				}else{
					MainPageActvity.getMainActivity().checkChange(5);
				}
				break;
			}
		}
	}

	/**
	 * 按键监听(返回键的按键事件)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tag.equals("main")) {
				finish();
			} else {
				Intent bet = new Intent(this, KuaiBettingActivity.class);
				bet.putExtra("tag", "bet");
				startActivity(bet);
				finish();
			}

			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

			// Returning true consumes the key, so the default back handling does not run as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 器件点击调用方法
	 */
	@Override
	public void onClick(View v) {
		// Each case highlights its own tab, resets the other two and loads that tab's address.
		switch (v.getId()) {

		case R.id.notice:
			play.setBackgroundResource(R.drawable.kuai_all);
			award.setBackgroundResource(R.drawable.kuai_all);
			notice.setBackgroundResource(R.drawable.kuai_all_true);
			webview.loadUrl(web_notice);
			break;
		case R.id.play:
			play.setBackgroundResource(R.drawable.kuai_all_true);
			award.setBackgroundResource(R.drawable.kuai_all);
			notice.setBackgroundResource(R.drawable.kuai_all);
			webview.loadUrl(web_play);

			break;
		case R.id.award:
			play.setBackgroundResource(R.drawable.kuai_all);
			award.setBackgroundResource(R.drawable.kuai_all_true);
			notice.setBackgroundResource(R.drawable.kuai_all);
			webview.loadUrl(web_award);
			break;
		}

	}

	/**
	 * 更新玩法 界面 方法
	 * 
	 *
	 */
	public class HelpHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Success: shows the play page. Like every case below, it dismisses the wait dialog
			// only if it exists and is still showing.
			case 94:
				play.setBackgroundResource(R.drawable.kuai_all_true);
				award.setBackgroundResource(R.drawable.kuai_all);
				notice.setBackgroundResource(R.drawable.kuai_all);
				webview.loadUrl(web_play);
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}

				break;
			// Failure: the message's data bundle carries the text to show under the key "failmsg".
			case 95:
				if (KuaiHelpActivity.this == null) {
					Toast.makeText(AppStartApplication.getInstance(), msg
							.getData().getString("failmsg"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(KuaiHelpActivity.this, msg.getData()
							.getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
			break;
			// Codes 98 and 99 show fixed resource strings, resolve and timeout, instead of text
			// from the message.
			case 98:
				if (KuaiHelpActivity.this == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							getString(R.string.resolve), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(KuaiHelpActivity.this,
							getString(R.string.resolve), Toast.LENGTH_SHORT)
							.show();
				}

				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if (KuaiHelpActivity.this == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(KuaiHelpActivity.this,
							getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
				}

				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
