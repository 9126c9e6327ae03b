/*
 * Shows one order item's details in a WebView. initData reads the "idx" and "type" extras and
 * builds a signed query from the username, idx, a millisecond timestamp and the MD5 of those three
 * joined by underscores. It loads product.php when type is "goods" and coupon.php otherwise, both
 * under Network.URL. A shared wait dialog opens before the load, and the chrome client closes it
 * at full progress. The back key and the action bar's back icon both finish and open
 * MainShopActivity; the home item resets shop globals and shows the main sliding-menu content.
 */
package com.ALVOLIO.Qpaile.Shop.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.MD5Util;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

public class OrderGoodsDetailsActivity extends Activity implements ActionBar.OnActionBarListener {
	private ActionBar actionbar;
	private RelativeLayout layout_bg;
	/**
	 * Item identifier taken from the "idx" extra; it goes into the URL and into the signature.
	 */
	private String idx;
	private WebView webview;
	/**
	 * Chooses the page: exactly "goods" loads product.php, and any other value loads coupon.php.
	 */
	private String type;

	/** 当Activity创建的时候被调用 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_goods_details);
		// initComponent must run first, because initData uses the views it looks up.
		initComponent(); // 初始化控件
		initData();
		initListener(); // 初始化监听器
	}

	/** 当Activity暂停的时候被调用 **/
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 当Activity恢复的时候被调用 **/
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** 当Activity销毁的时候被调用 **/
	protected void onDestroy() {
		super.onDestroy();
		// 内存回收
		layout_bg.setBackgroundColor(Color.TRANSPARENT);
		System.gc();
	}

	// 初始化控件
	private void initComponent() {
		layout_bg = (RelativeLayout) this.findViewById(R.id.layout_bg);
		webview = (WebView) this.findViewById(R.id.webview);
		actionbar = (ActionBar) this.findViewById(R.id.actionbar);
	}

	// 初始化数据
	private void initData() {
		// The launching intent must carry extras; getExtras() returns null when there are none,
		// and this line would then throw.
		idx = this.getIntent().getExtras().getString("idx");
		type = this.getIntent().getExtras().getString("type");
		layout_bg.setBackgroundColor(0xfff0f0f0);
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.setTitle(getString(R.string.order_details));
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		webview.getSettings().setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
		webview.getSettings().setBuiltInZoomControls(true);// 设置显示缩放按钮
		webview.getSettings().setUseWideViewPort(true);// 使用宽视口
		webview.setWebViewClient(new webViewClient());
		// A 50 percent starting scale, together with the wide viewport, fits a desktop-width page
		// onto the screen.
		webview.setInitialScale(50);
		final String username = UserContact.getUser().getUsername();
		// The same timestamp string goes into both the query and the hash, so the server side can
		// rebuild the signature from the query alone.
		final String timestamp = String.valueOf(System.currentTimeMillis());
		// 签名: 用户名_idx_时间戳 的MD5
		final String md5 = MD5Util.md5(username + "_" + idx + "_" + timestamp);
		// When offline, only a toast is shown: no page loads and no wait dialog opens.
		if (ToolsSystem.checkNetWork(OrderGoodsDetailsActivity.this)) {
			ToolsSystem.pbar(OrderGoodsDetailsActivity.this,
					getString(R.string.wait), true);
			if (this.type.equals("goods")) {
				webview.loadUrl(Network.URL + "product.php?username="
						+ username + "&idx=" + idx + "&timestamp=" + timestamp
						+ "&sign=" + md5);
			} else {
				ToolsSystem.debug(
						"E",
						"Test",
						Network.URL + "coupon.php?username=" + username
								+ "&idx=" + idx + "&timestamp=" + timestamp
								+ "&sign=" + md5);
				webview.loadUrl(Network.URL + "coupon.php?username=" + username
						+ "&idx=" + idx + "&timestamp=" + timestamp + "&sign="
						+ md5);
			}
			// The client is attached right after loadUrl; it dismisses the wait dialog at 100
			// percent progress and ignores intermediate values.
			webview.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100) {
						if (ToolsSystem.wait_Dialog != null
								&& ToolsSystem.wait_Dialog.isShowing()) {
							ToolsSystem.wait_Dialog.dismiss();
						}
					}
				}
			});
		} else {
			Toast.makeText(OrderGoodsDetailsActivity.this,
					getString(R.string.network_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	// 初始化监听器
	private void initListener() {
		actionbar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is the icon's back event; it does the same as the back key below.
		if (position == -1) {
			/** 返回事件 **/
			finish();
			startActivity(new Intent(OrderGoodsDetailsActivity.this,
					MainShopActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);

		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				/**** 回主页 ****/
				Global.Shop_CurrentTab = 0;
				Global.Order_Menu_id = -1;
				Global.Coupon_Menu_id = "";
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/** 返回事件 **/
			finish();
			startActivity(new Intent(OrderGoodsDetailsActivity.this,
					MainShopActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Returning true after loading the URL in the same view keeps link navigation inside this
	 * WebView rather than handing it to another app.
	 */
	class webViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);// 载入网页
			return true;
		}
	}
}
