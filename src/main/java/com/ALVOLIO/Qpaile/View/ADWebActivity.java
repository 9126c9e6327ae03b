/*
 * Shows an ad's web page in a WebView and lets the user move on after viewing it. onCreate looks
 * up the views, reads the serialized ADDetailsContact passed under the "detail" extra, and loads
 * its web URL if the network check passes; a wait dialog covers the load. The Next action item
 * starts an A1002 task, whose results reach the static ADWebHandler. For code 94 the handler shows
 * the bonus and calls Next, which picks the following screen from the contact's question, vote,
 * upload and game fields; codes 99, 98 and 95 only show a toast.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1002;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class ADWebActivity extends Activity implements ActionBar.OnActionBarListener {

	private ActionBar actionbar;
	private WebView webview;
	/**
	 * Static, so it can be reached without an activity reference; each onCreate replaces it with a
	 * handler for the newest instance.
	 */
	public static ADWebHandler handler;
	/**
	 * Ad details from the launching intent; Next forwards the same object under "detail" to
	 * whichever screen follows.
	 */
	private ADDetailsContact contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.adwebview);
		// Order matters: initData uses the action bar and web view that initComponent assigns.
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
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		webview = (WebView) findViewById(R.id.webview);
		handler = new ADWebHandler(this);
	}

	private void initData() {
		contact = (ADDetailsContact) this.getIntent().getSerializableExtra("detail");
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.Next, R.id.next);
		// When offline only a toast is shown, the page is never loaded and the WebView clients are
		// not installed.
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			WebSettings ws = webview.getSettings();
			ws.setJavaScriptEnabled(true);
			ws.setAllowFileAccess(true);
			ws.setBuiltInZoomControls(true);
			ws.setSupportZoom(true);
			webview.loadUrl(contact.getWeb_url());
			ws.setLoadWithOverviewMode(true);
			ws.setUseWideViewPort(true);
			// The wait dialog is shared through ToolsSystem and is dismissed once reported
			// progress reaches 100.
			webview.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {
					if (newProgress == 100) {
						if (ToolsSystem.wait_Dialog != null
								&& ToolsSystem.wait_Dialog.isShowing()) {
							ToolsSystem.wait_Dialog.dismiss();
						}
					}
				}
			});
			webview.setWebViewClient(new WebViewClient() {
				// Loading the URL in the same view and returning true keeps followed links inside
				// this WebView instead of handing them to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			});
		} else {
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 is handled as back; any other position is looked up as an action bar item.
		if (position == -1) {
			this.finish();
			this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				this.finish();
				this.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				// Besides closing, switches MainPageActvity's sliding menu back to its content
				// view.
				MainPageActvity._SlidingMenu.showContent();
				break;

			case R.id.next:
				if (ToolsSystem.checkNetWork(this)) {
					ToolsSystem.pbar(this, getString(R.string.wait), true);
					// The task gets the ad index, the web index and this context; the wait dialog
					// shown above is dismissed in ADWebHandler whichever code comes back.
					A1002 task = new A1002();
					task.adidx = contact.getIdx();
					task.urls_idx = contact.getWeb_idx();
					task.context = this;
					task.start();
				} else {
					Toast.makeText(this, getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds the activity weakly so a queued message does not keep a closed activity alive; each
	 * case fetches it first and must allow for null.
	 */
	public static class ADWebHandler extends Handler {
		WeakReference<ADWebActivity> adweb;

		ADWebHandler(ADWebActivity activity) {
			adweb = new WeakReference<ADWebActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ADWebActivity this_adweb = adweb.get();
			switch (msg.what) {
			case 99:
				// With the activity gone, the application instance supplies both the toast context
				// and the string.
				if (this_adweb == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AppStartApplication.getInstance(),
							this_adweb.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				if (this_adweb == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_adweb, msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if (this_adweb == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_adweb,
							this_adweb.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 94:
				// msg.obj must be a MoneyChangeContact; the bonus and Next run only while the
				// activity exists, but the dialog is dismissed either way.
				MoneyChangeContact moneyChange = (MoneyChangeContact) msg.obj;
				if (this_adweb != null) {
					ToolsSystem.showBonus(this_adweb, moneyChange.getPoint(),
							moneyChange.getCoin());
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				if (this_adweb != null) {
					this_adweb.Next();
				}
				break;
			}
		}
	}

	/**
	 * Picks the next step in priority order: question screen, then vote screen, then photo wall
	 * when Ufile_upload is "1"; otherwise it closes, first asking the main page to jump to "Game"
	 * when Is_to_game is "1". A contact with both a question and a vote goes only to
	 * ADQuestionActivity. Every branch finishes this activity.
	 */
	public void Next() {
		if (contact.isHasQuestion()) {
			Intent intent = new Intent(this, ADQuestionActivity.class);
			intent.putExtra("detail", contact);
			startActivity(intent);
			finish();
			this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else if (contact.isHasVote()) {
			Intent intent = new Intent(this, ADVoteActivity.class);
			intent.putExtra("detail", contact);
			startActivity(intent);
			finish();
			this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else {
			// equals is called on the field itself, so Ufile_upload and Is_to_game must be
			// non-null when this branch is reached.
			if (contact.getUfile_upload().equals("1")) {
				Intent intent = new Intent(this, PhotoWallActivity.class);
				intent.putExtra("detail", contact);
				intent.putExtra("tag", "other");
				startActivity(intent);
				finish();
			} else {
				if (contact.getIs_to_game().equals("1")) {
					MainPageActvity.instance.JumpShuang("Game");
				}
				finish();
			}
		}
	}
}
