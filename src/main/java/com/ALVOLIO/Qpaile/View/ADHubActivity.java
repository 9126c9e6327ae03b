/*
 * Shows an ad landing page in a WebView loaded from the rdUrl and clickUrl extras, with an action
 * bar for back and home. While the page loads, the shared ToolsSystem wait dialog is up. When
 * progress reaches 100 the dialog is dismissed and, once per activity, an A4001 task starts with
 * the five ad values and this activity as context. The public static handler reacts to four
 * message codes: it shows toasts for timeout, parse and failure texts, and a bonus popup for point
 * and coin changes, dismissing the wait dialog in each case. Downloads requested by the page are
 * handed to a browser, and the activity finishes as soon as it stops.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A4001;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class ADHubActivity extends Activity implements ActionBar.OnActionBarListener, DownloadListener {

	private ActionBar actionbar;
	public WebView webView;
	/**
	 * Static, so other classes can post to it without a reference to the activity. Each instance
	 * replaces it in initComponent, so it targets the newest activity.
	 */
	public static ADHubHandler handler;
	private String cid , clickUrl , creativeUrl, impUrlGw , rdUrl;
	/**
	 * Guards the report, so progress reaching 100 again, for example on a reload or redirect, does
	 * not start a second A4001 task.
	 */
	private boolean reported = false;
	public static boolean isClickDownload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newsview);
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
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing in onStop means leaving this screen by any route, such as home or another app,
		// closes it instead of keeping it in the back stack.
		finish();
	}

	private void initComponent() {
		// Each of the five extras is null if the caller did not put it. rdUrl and clickUrl are
		// joined by string concatenation, so a missing one appears as the text null in the
		// address.
		cid = getIntent().getStringExtra("cid") ;
		clickUrl = getIntent().getStringExtra("clickUrl") ;
		creativeUrl = getIntent().getStringExtra("creativeUrl") ;
		impUrlGw = getIntent().getStringExtra("impUrlGw") ;
		rdUrl = getIntent().getStringExtra("rdUrl") ;
		webView = (WebView) findViewById(R.id.webview);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		// Creating the handler here publishes this instance through the static field before the
		// page starts loading.
		handler = new ADHubHandler(this);
	}

	private void initData() {
		actionbar.setTitle(getString(R.string.brand));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.setOnActionBarListener(this);
		// Without a network only a toast is shown; the WebView stays empty and no report is sent.
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this,getString(R.string.wait),true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setBuiltInZoomControls(true);  //支持缩放
			webView.getSettings().setUseWideViewPort(true);
			webView.setWebViewClient(new WebViewClient()); //如果不设置WebViewClient，请求会跳转系统浏览器
			// Links that trigger a download go to onDownloadStart instead of being fetched inside
			// the WebView.
			webView.setDownloadListener(this);
			webView.setInitialScale(50);   //缩放比例
			webView.loadUrl(rdUrl+clickUrl);
			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					// Only full completion counts. The dialog stays up until 100, and the report
					// fires the first time 100 is reached.
					if (progress == 100) {
				        if(ToolsSystem.wait_Dialog!=null &&ToolsSystem.wait_Dialog.isShowing()){
				        	ToolsSystem.wait_Dialog.dismiss();
				        }
				        if(ADHubActivity.this!=null && !reported){
				        	reported = true;
				        	// The report task carries the same five ad values the page was opened
				        	// with, plus this activity as its context.
				        	A4001 task = new A4001();
				        	task.cid = cid;
				        	task.clickUrl = clickUrl;
				        	task.creativeUrl = creativeUrl;
				        	task.impUrlGw = impUrlGw;
				        	task.rdUrl = rdUrl;
				        	task.context = ADHubActivity.this;
				        	task.start();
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
	public void onActionBarItemClicked(int position) {
		// Position -1 is handled as plain back. Any other position is looked up as an item added
		// in initData.
		if (position == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				// Home closes this page and calls checkChange(0) on the main page. The static
				// instance is used when it is set; otherwise getMainActivity supplies it.
				if (MainPageActvity.instance!=null) {
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			b = true;
			// Back from the key slides in the opposite direction to the action bar paths.
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * Holds the activity only weakly, so a finished activity can be collected while messages are
	 * still queued. Each toast falls back to the application context when the activity is gone.
	 */
	public static class ADHubHandler extends Handler {
		WeakReference<ADHubActivity> adhub;

		ADHubHandler(ADHubActivity activity) {
			adhub = new WeakReference<ADHubActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ADHubActivity this_adhub = adhub.get();
			switch (msg.what) {
			case 99:
				if (this_adhub == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_adhub,
							this_adhub.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				// 隐藏对话框
		        if(ToolsSystem.wait_Dialog!=null &&ToolsSystem.wait_Dialog.isShowing()){
		        	ToolsSystem.wait_Dialog.dismiss();
		        }
				break;
			case 98:
				if (this_adhub == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_adhub,
							this_adhub.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				// 隐藏对话框
		        if(ToolsSystem.wait_Dialog!=null &&ToolsSystem.wait_Dialog.isShowing()){
		        	ToolsSystem.wait_Dialog.dismiss();
		        }
				break;
			case 95:
				if (this_adhub == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_adhub,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				// 隐藏对话框
		        if(ToolsSystem.wait_Dialog!=null &&ToolsSystem.wait_Dialog.isShowing()){
		        	ToolsSystem.wait_Dialog.dismiss();
		        }
				break;

			// The bonus popup appears only when the activity is still alive and both point and
			// coin are non-empty. The wait dialog is dismissed either way.
			case 9:
				MoneyChangeContact moneyChange = (MoneyChangeContact) msg.obj;
				if (this_adhub != null && !moneyChange.getPoint().equals("")
						&& !moneyChange.getCoin().equals("")) {
					ToolsSystem.showBonus(this_adhub,moneyChange.getPoint(), moneyChange.getCoin());
				}
				// 隐藏对话框
		        if(ToolsSystem.wait_Dialog!=null &&ToolsSystem.wait_Dialog.isShowing()){
		        	ToolsSystem.wait_Dialog.dismiss();
		        }
				break;
			}
		}
	}

	@Override
	public void onDownloadStart(String url, String arg1, String arg2, String arg3, long arg4) {
		// The browser is sent the address the WebView first loaded, rdUrl plus clickUrl.
		Uri uri = Uri.parse(rdUrl+clickUrl);             
		try {
			//采用默认浏览器打开
			Intent intent = getPackageManager().getLaunchIntentForPackage( "com.android.browser");
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(uri);
			startActivity(intent);                  
		}catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
			startActivity(intent);    
		}
	}
	
}
