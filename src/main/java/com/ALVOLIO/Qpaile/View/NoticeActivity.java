/*
 * Shows a notice web page in a WebView, picked by the intent's integer "tag": 1 uses the notice
 * addresses from NoticeContact.getNotice(), and any other value uses the activity addresses. When
 * the network check passes, initData sets up the WebView, opens the shared ToolsSystem wait dialog
 * and loads the first page, which sets select. A chrome client closes that dialog once loading
 * reaches 100%. The back key and action bar position -1 share one two-step rule: while select is
 * true they load the second address and clear select, otherwise they finish with a slide animation
 * and show the main sliding menu's content.
 */
package com.ALVOLIO.Qpaile.View;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

/**
 * 系统/活动消息
 */
public class NoticeActivity extends Activity implements ActionBar.OnActionBarListener{
	
	private ActionBar actionbar;
	private WebView webview;
	/**
	 * True once the first page has loaded and no back step has loaded the second address since;
	 * back handling reads it to choose between loading that address and closing.
	 */
	private boolean select = false;
	/**
	 * Holds the intent's "tag" int, not an address; 1 selects the notice URLs and anything else
	 * the activity URLs.
	 */
	private int url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice);
		getWindow().setWindowAnimations(
				android.R.style.Animation_Activity);
		initComponent();
		initData();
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

	private void initComponent() {
		webview = (WebView) findViewById(R.id.webview);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		actionbar.setTitle(getString(R.string.notice_system));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.setOnActionBarListener(this);
		
		// A missing "tag" reads as 0, which takes the activity branch.
		url = getIntent().getExtras().getInt("tag");
		
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			WebSettings ws = webview.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setAllowFileAccess(true);
			ws.setBuiltInZoomControls(true);
			ws.setSupportZoom(true);
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			ws.setDefaultTextEncodingName("utf-8");
			ws.setAppCacheEnabled(true);
			ws.setCacheMode(WebSettings.LOAD_DEFAULT);
			// The page script can reach this activity as "java2js" only on API 17 and later.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webview.addJavascriptInterface(this, "java2js");
			}
			webview.getSettings().setLoadWithOverviewMode(true);
			
			// select starts false, so on creation this loads getNewAddress() or getNewNotice() and
			// sets select.
			if(url == 1){
				if (select == false) {
					webview.loadUrl(NoticeContact.getNotice().getNewAddress());
					select = true;
				} else {
					webview.loadUrl(NoticeContact.getNotice().getAddress_notice());
				}
			} else {
				if (select == false) {
					webview.loadUrl(NoticeContact.getNotice().getNewNotice());
					select = true;
				} else {
					webview.loadUrl(NoticeContact.getNotice().getAddress_activity());
				}
			}
			
			// Closes the wait dialog opened by pbar above once progress hits 100; it is checked
			// for null and visibility because the dialog is static and shared.
			webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {
						if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
							ToolsSystem.wait_Dialog.dismiss();
						}
					}
				}
			});
		} else {
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First back press after the opening page loads the second address and clears select;
			// the next press closes the activity.
			if (select == true) {
				if(url == 1){
					webview.loadUrl(NoticeContact.getNotice().getAddress_notice());
				} else {
					webview.loadUrl(NoticeContact.getNotice().getAddress_activity());
				}
				
				select = false;
			} else {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 follows the same two-step rule as the back key.
		if (position == -1) {
			if (select == true) {
				if(url == 1){
					webview.loadUrl(NoticeContact.getNotice().getAddress_notice());
				} else {
					webview.loadUrl(NoticeContact.getNotice().getAddress_activity());
				}
				select = false;
			} else {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
			}
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				// Falls back to getMainActivity() when the static instance is null, so the main
				// page always receives checkChange(0).
				if(MainPageActvity.instance != null){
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
	
}
