/*
 * Loads a web page into a WebView: either an agreement page or a how-to-play page, chosen by the
 * "flag" intent extra. onCreate finds the views, then initData sets the title and WebView options.
 * If the network check passes, initData shows the shared wait dialog and starts an X1006 task with
 * this activity as its context. Replies arrive as messages on the static handler: code 94 carries
 * two URLs and loads the one that matches flag, while codes 95, 98 and 99 close the dialog and
 * show a toast. Back navigation either just finishes or reopens XinBettingActivity, depending on
 * the "tag" extra.
 */
package com.ALVOLIO.Qpaile.Xin.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBar.OnActionBarListener;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem.Type;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.XinFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.X1006;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 新半游戏玩法
 * 
 */
public class XinHelpActivity extends Activity implements OnActionBarListener {

	// ============================================================== Widget ====================================================================

	private WebView webview;
	/**
	 * Public and static, so code outside this class can post results here without holding the
	 * activity. initComponent replaces it on every onCreate, so it always refers to the handler of
	 * the most recently created instance.
	 */
	public static XinHelpHandler handler;
	/** 整个背景**/
	private LinearLayout layout_bg;
	/** ActionBar **/
	private ActionBar actionbar;
	/**
	 * tag
	 */
	private String tag;
	/**
	 * URL of the play page, taken from the "help" key of a code-94 message.
	 */
	private String web_play;
	/**
	 * URL of the agreement page, taken from the "xieyi" key of a code-94 message.
	 */
	private String agreement;
	/**
	 * The value "agreement" selects the agreement title and URL; any other value selects the
	 * introduction title and the play URL.
	 */
	private String flag;

	// ============================================================== Widget ====================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xin_help);
		// initComponent must run first, because initData and initListener use the views and the
		// handler that it assigns.
		this.initComponent();
		this.initData();
		this.initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the view's reference to the background drawable that initData set.
		this.layout_bg.setBackgroundResource(0);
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
	 * 初始化组件
	 */
	private void initComponent() {
		this.layout_bg = (LinearLayout) this.findViewById(R.id.layout_bg);

		this.webview = (WebView) this.findViewById(R.id.webview);

		this.actionbar = (ActionBar) this.findViewById(R.id.actionbar);

		// 建立handler
		handler = new XinHelpHandler(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// "main" means back navigation only finishes; any other value reopens the betting screen
		// first.
		this.tag = this.getIntent().getExtras().getString("tag");
		this.flag = this.getIntent().getStringExtra("flag");
		
		// The same flag check is repeated in handleMessage to choose which of the two received
		// URLs to load.
		if(flag.equals("agreement")){
			actionbar.setTitle(getString(R.string.xinhuacai) +"—"+ getString(R.string.agreement));
		}else{
			actionbar.setTitle(getString(R.string.xinhuacai) +"—"+ getString(R.string.introduction));
		}

		// 背景
		layout_bg.setBackgroundResource(R.drawable.shuangseqiu_bg);

		// 设置ActionBar
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(Type.GoHome, R.id.home);

		// webview
		WebSettings ws = webview.getSettings();
		// 设置是否支持JavaScript
		ws.setJavaScriptEnabled(true); // 可用JS
		// 设置是否允许访问文件数据
		ws.setAllowFileAccess(true);
		ws.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS); // 设置适应屏幕,内容将自动缩放
		// 设置默认的文本编码名称
		ws.setDefaultTextEncodingName("utf-8");
		// 设置缓冲支持
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		webview.getSettings().setLoadWithOverviewMode(true);
		// A colour value of 0 is fully transparent, so the layout_bg drawable shows behind the
		// page.
		webview.setBackgroundColor(0);
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		// With no network, only a toast is shown, no task is started, and the WebView stays empty.
		if (ToolsSystem.checkNetWork(this)) {
			// 等待进度条
			ToolsSystem.pbar(this, this.getString(R.string.wait), true);
			// 发送任务
			X1006 task = new X1006();
			task.context = this;
			task.start();
		} else {
			Toast.makeText(this, this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		this.actionbar.setOnActionBarListener(this);
	}

	/**
	 * ActionBar监听
	 */
	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 gets the same handling as the back key in onKeyDown; any other position is
		// looked up among the items added in initData.
		if (position == -1) {
			if(this.tag.equals("main")){
				this.finish();
			}else{
				startActivity(new Intent(this, XinBettingActivity.class).putExtra("tag", "bet"));
				this.finish();
			}
			// Called right after finish so that the fade replaces the default transition.
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			// 返回
			case R.id.home:
				// The home item closes this screen and the hosting fragment, then shows the
				// sliding menu's content and selects index 0. It falls back to getMainActivity
				// when the static instance is null.
				finish();
				XinFragment.instance.Fragment_finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null) {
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
		// Returning true for the back key marks it as consumed, so the default back handling does
		// not also run.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.tag.equals("main")){
				this.finish();
			}else{
				startActivity(new Intent(this, XinBettingActivity.class).putExtra("tag", "bet"));
				this.finish();
			}
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * handler
	 */
	public static class XinHelpHandler extends Handler {
		/**
		 * A weak reference, so a pending message does not keep a destroyed activity alive; get()
		 * may then return null.
		 */
		WeakReference<XinHelpActivity> help;

		XinHelpHandler(XinHelpActivity activity) {
			help = new WeakReference<XinHelpActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			XinHelpActivity this_help = help.get();

			switch (msg.what) {

			// 加载协议成功
			case 94:
				// Cancel Dialog
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					// The dialog is closed before the null check, so it is dismissed even if the
					// activity is already gone.
					ToolsSystem.wait_Dialog.dismiss();
				}
				if (this_help == null) {
					break;
				}
				this_help.web_play = msg.getData().getString("help");
				this_help.agreement = msg.getData().getString("xieyi");
				// For example, flag "agreement" loads the "xieyi" URL; any other flag loads the
				// "help" URL.
				if(this_help.flag.equals("agreement")){
					this_help.webview.loadUrl(this_help.agreement);
				}else{
					this_help.webview.loadUrl(this_help.web_play);
				}
				break;
			
			// 失败
			case 95:
				// Cancel Dialog
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				// 获取统一appStart
				if (this_help == null) {
					// When the activity has been collected, the toast uses the application context
					// instead.
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_help, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				break;

			// 找不到解析文件
			case 98:
				// Cancel Dialog
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				// 获取统一appStart
				if (this_help == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_help, this_help.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				break;

			// 网络请求超时
			case 99:
				// Cancel Dialog
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				// 获取统一appStart
				if (this_help == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_help, this_help.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
}
