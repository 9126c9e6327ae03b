/*
 * Shows three help pages in a WebView, one per tab, with the selected tab highlighted. onCreate
 * binds the views, configures the WebView and opens the first tab's page. onClick restyles the
 * tabs and loads the chosen page's URL from Network. Back handling and the action bar work as in
 * CaiTopActivity, using the "tag" extra to decide whether to just finish or to reopen
 * CaiBettingActivity.
 */
package com.ALVOLIO.Qpaile.Cai.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Fragment.CaiFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends Activity implements View.OnClickListener,ActionBar.OnActionBarListener{
	private TextView play,awards,notice;
	private ActionBar actionbar;
	private WebView webview;
	/**
	 * From the "tag" intent extra; "main" makes back just finish, and any other value reopens
	 * CaiBettingActivity with it. getExtras() is not null checked, so the intent must carry
	 * extras.
	 */
	private String tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cai_help);
		tag = getIntent().getExtras().getString("tag");
		play=(TextView) findViewById(R.id.play);
		awards=(TextView) findViewById(R.id.awards);
		notice=(TextView) findViewById(R.id.notice);
		webview=(WebView) findViewById(R.id.webview);
		actionbar=(ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle(getString(R.string.cai) + "—" + getString(R.string.introduction));
		actionbar.setIcon(this,R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.SecondMenu, R.id.second_menu);
		WebSettings ws;
		ws = webview.getSettings();  
		// JavaScript, file access and the app cache are turned on, and LOAD_DEFAULT uses cached
		// content while it is valid and the network otherwise.
		ws.setJavaScriptEnabled(true);  
		ws.setAllowFileAccess(true);
		// NARROW_COLUMNS fits text columns to the screen width, and overview mode below zooms out
		// so the page width fits the view.
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setAppCacheEnabled(true);	
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		webview.getSettings().setLoadWithOverviewMode(true);
		// Colour 0 has alpha 0, so the WebView is transparent and the layout background shows
		// through.
		webview.setBackgroundColor(0);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		// The first tab starts selected, and its page is loaded to match.
		play.setBackgroundResource(R.drawable.shuang_all_true);
		awards.setBackgroundResource(R.drawable.shuang_all);
		notice.setBackgroundResource(R.drawable.shuang_all);
		webview.loadUrl(Network.Play);
		play.setTextColor(Color.WHITE);
		awards.setTextColor(0xff958a6c);
		notice.setTextColor(0xff958a6c);
		play.setOnClickListener(this);
		awards.setOnClickListener(this);
		notice.setOnClickListener(this);
		actionbar.setOnActionBarListener(this);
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
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.notice:
			// Each case gives the chosen tab the selected background and white text, resets the
			// other two to the unselected look and loads that tab's URL; the cases differ only in
			// which tab and which URL.
			play.setBackgroundResource(R.drawable.shuang_all);
			awards.setBackgroundResource(R.drawable.shuang_all);
			notice.setBackgroundResource(R.drawable.shuang_all_true);
			webview.loadUrl(Network.Notice);
			notice.setTextColor(Color.WHITE);
			play.setTextColor(0xff958a6c);
			awards.setTextColor(0xff958a6c);
			break;
		case R.id.play:
			play.setBackgroundResource(R.drawable.shuang_all_true);
			awards.setBackgroundResource(R.drawable.shuang_all);
			notice.setBackgroundResource(R.drawable.shuang_all);
			webview.loadUrl(Network.Play);
			play.setTextColor(Color.WHITE);
			awards.setTextColor(0xff958a6c);
			notice.setTextColor(0xff958a6c);
			break;
		case R.id.awards:
			play.setBackgroundResource(R.drawable.shuang_all);
			awards.setBackgroundResource(R.drawable.shuang_all_true);
			notice.setBackgroundResource(R.drawable.shuang_all);
			webview.loadUrl(Network.Awards);
			awards.setTextColor(Color.WHITE);
			play.setTextColor(0xff958a6c);
			notice.setTextColor(0xff958a6c);
			break;
		}
		
	}
	/** 主要是针对手机键盘事件监听 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Same handling as the action bar back icon below; returning true keeps the default
			// back handling from running.
			if(tag.equals("main")){
				HelpActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				startActivity(new Intent(HelpActivity.this, CaiBettingActivity.class).putExtra("tag", tag));
				HelpActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// 返回按钮
		if (position == -1) {
			if(tag.equals("main")){
				HelpActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				startActivity(new Intent(HelpActivity.this, CaiBettingActivity.class).putExtra("tag", tag));
				HelpActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		} else {
			ActionBarItem actionbaritem = actionbar.getItem(position);
			switch (actionbaritem.getItemId()) {
			case R.id.home:
				HelpActivity.this.finish();
				// Home and second menu both close this page and the fragment, show the sliding
				// menu content and call checkChange with 0 or 5, using getMainActivity() when the
				// static instance is null; the transition uses the app's own slide animations
				// rather than the platform ones.
				CaiFragment.instance.Fragment_finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.second_menu:
				HelpActivity.this.finish();
				CaiFragment.instance.Fragment_finish();
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(5);
				} else {
					MainPageActvity.getMainActivity().checkChange(5);
				}
				break;
			}
		}
	}
}
