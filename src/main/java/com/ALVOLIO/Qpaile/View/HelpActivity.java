/*
 * Shows the help page in a WebView loaded from the address in
 * NoticeContact.getNotice().getAddress_help(). Loading only starts when the network check passes;
 * otherwise a toast is shown and nothing loads. A wait dialog is shown before loading, and the
 * chrome client dismisses it when progress reaches 100. The action bar and back key close the
 * screen with a slide animation; the home item also returns the main page to its content and page
 * 0.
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

public class HelpActivity extends Activity implements ActionBar.OnActionBarListener {
	private WebView webview;
	private ActionBar actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notice);
		// Uses the standard activity window animations for this screen.
		getWindow().setWindowAnimations(android.R.style.Animation_Activity);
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

	/**
	 * JavaScript is switched on deliberately for the help page, so the lint warning is suppressed.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		actionbar.setTitle(getString(R.string.help));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome,R.id.home);
		actionbar.setOnActionBarListener(this);
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			WebSettings ws = webview.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setAllowFileAccess(true);
			ws.setBuiltInZoomControls(true);
			ws.setSupportZoom(true);
			// Narrow columns reflow text to fit the screen width, used together with zoom support.
			ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			ws.setDefaultTextEncodingName("utf-8");
			ws.setAppCacheEnabled(true);
			ws.setCacheMode(WebSettings.LOAD_DEFAULT);
			// The activity is exposed to page script as java2js only on API 17 and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webview.addJavascriptInterface(this, "java2js");
			}
			webview.getSettings().setLoadWithOverviewMode(true);
			// The help address comes from the shared notice data, so it must already be loaded
			// when this screen opens.
			webview.loadUrl(NoticeContact.getNotice().getAddress_help());
			webview.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Dismisses only at full progress, and only if the shared dialog exists and is
					// showing, so earlier progress calls do nothing.
					if (newProgress == 100&& ToolsSystem.wait_Dialog!=null && ToolsSystem.wait_Dialog.isShowing())
						ToolsSystem.wait_Dialog.dismiss();
				}
			});
		} else {
			Toast.makeText(HelpActivity.this,getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 is handled like the back key: close with the slide animation.
		if (position == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				// Shows the main page's content instead of its sliding menu, then switches it to
				// page 0, falling back to getMainActivity() when the static instance is null.
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(0);
				}else{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed (returns true) after finishing, so the default back handling does not
		// also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
