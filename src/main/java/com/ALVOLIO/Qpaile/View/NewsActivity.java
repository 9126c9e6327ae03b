/*
 * Shows one news item from an ADDetailsContact in a WebView and starts an A1011 task for it.
 * onCreate runs initComponent, initData and initListener in that order, because initData needs the
 * views and handler created in initComponent. The static NewsHandler receives messages posted to
 * it. Error codes show toasts and close the wait dialog, and code 94 shows a bonus and tells
 * NewsFragment about an unread item. Code 93 calls Next, which moves on to ADVoteActivity when the
 * item has a vote.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.NewsFragment;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1011;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class NewsActivity extends Activity implements ActionBar.OnActionBarListener {
	

	public WebView webView;
	private ActionBar actionbar;
	private ADDetailsContact contact;
	/**
	 * Static so other classes can post to it; replaced on each onCreate, and it holds the activity
	 * only through a weak reference.
	 */
	public static NewsHandler handler;
	public static boolean isClickDownload = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.newsview);
		
		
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


	private void initComponent() {
		webView=(WebView)findViewById(R.id.webview);
		actionbar=(ActionBar)findViewById(R.id.actionbar);
		handler = new NewsHandler(this);
	}
	
	private void initData() {
		// The item arrives as the serializable "details" extra; initData and Next both read it, so
		// the starting intent must carry it.
		contact=(ADDetailsContact)getIntent().getSerializableExtra("details");
		
		actionbar.setTitle(getString(R.string.news));
		actionbar.setIcon(this,R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		
		// Without a network only a toast is shown: no page loads and the A1011 task is not
		// started.
		if (ToolsSystem.checkNetWork(this)) {
			
				// This wait dialog closes either in the WebChromeClient at 100% progress or in the
				// handler on an error or bonus message.
				ToolsSystem.pbar(this, getString(R.string.wait), true);
				webView.getSettings().setJavaScriptEnabled(true);	
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.setWebViewClient(new webViewClient());
				// Starts the page at half scale; with the wide viewport and built-in zoom controls
				// the user can zoom in from there.
				webView.setInitialScale(50);
				webView.loadUrl(contact.getNewsAddress());
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						if(newProgress==100)
						{
							if (ToolsSystem.wait_Dialog != null&&ToolsSystem.wait_Dialog.isShowing()) {
								ToolsSystem.wait_Dialog.dismiss();
							}
						}
					}
				});
				
				A1011 task = new A1011();
				task.adidx = contact.getIdx();
				task.cpx = "3";
				task.context = this;
				task.start();				
			
		}else
		{
			Toast.makeText(this,getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}	
	}
	
	private void initListener() {
		actionbar.setOnActionBarListener(this);
	}
	
	@Override
	public void onActionBarItemClicked(int position) {
		// -1 表示点击了左侧返回图标
		if (position == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);

			switch (item.getItemId()) {
			// Besides closing this screen, the home item switches MainPageActvity back to tab 0.
			case R.id.home:
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				if(MainPageActvity.instance!=null)
				{
					MainPageActvity.instance.checkChange(0);
				}else
				{
					MainPageActvity.getMainActivity().checkChange(0);
				}
			
				break;
			default:
				
				break;
		}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with a slide animation and consumes the key, so the default back handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Does nothing unless the item has a vote. Otherwise it opens ADVoteActivity with the item as
	 * the "detail" extra and finishes, so going back from the vote screen skips this page.
	 */
	public void Next()
	{
		if (contact.isHasVote()) {
			Intent intent = new Intent(NewsActivity.this,ADVoteActivity.class);
			intent.putExtra("detail", contact);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	/**
	 * Codes 99, 95 and 98 show a toast (the timeout string, the "failmsg" data or the resolve
	 * string) and then close the wait dialog if it is showing. Once the activity has been
	 * collected, the application context is used for the toast.
	 */
	public static class NewsHandler extends Handler {

		WeakReference<NewsActivity> news;

		NewsHandler(NewsActivity activity) {
			news = new WeakReference<NewsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NewsActivity this_news = news.get();
			switch (msg.what) {
			case 93:
				if (this_news != null) {
					this_news.Next();
				}
				break;
			case 99:
				if (this_news == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_news, this_news.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null&&ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				if (this_news == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_news, msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null&&ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if (this_news == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_news, this_news.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null&&ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 94:
				// msg.obj must be a MoneyChangeContact; its point and coin go to showBonus.
				// Afterwards, if the item's is_read value is "0", NewsFragment's handler gets code
				// 93 with the item's idx.
				MoneyChangeContact moneyChange = (MoneyChangeContact) msg.obj;
				if (this_news != null) {
					ToolsSystem.showBonus(this_news, moneyChange.getPoint(), moneyChange.getCoin());
				}
				if (ToolsSystem.wait_Dialog != null&&ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				if(this_news != null && this_news.contact.getIs_read().equals("0"))
				{
					Message msg2=new Message();
					msg2.what=93;
					msg2.obj=this_news.contact.getIdx();
					NewsFragment.handler.sendMessage(msg2);
				}
				break;
			
			default:
				break;
			}
		}
	}
	
	/**
	 * Loads every followed link in this same WebView and returns true, so navigation stays inside
	 * the page instead of going to another app.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
