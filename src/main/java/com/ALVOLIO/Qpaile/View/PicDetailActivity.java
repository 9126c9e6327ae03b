/*
 * Shows one uploaded picture full screen. The "path" extra from the launching intent is loaded in
 * the background into detailimg by AsynImageLoader, using the big-image folder, while the shared
 * wait dialog is up. The action bar back icon, GoHome and the back key all close the screen with
 * the platform slide animations.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

/**
 * 上传图片审核列表（满屏显示图片）
 * 
 */
public class PicDetailActivity extends Activity implements
		ActionBar.OnActionBarListener {
	private ImageView detailimg;
	private ActionBar actionbar;
	private RelativeLayout layout_bg;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is set before initComponent, whose findViewById calls depend on it.
		setContentView(R.layout.pic_detail);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		layout_bg.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 初始化组件
	 */

	private void initComponent() {
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		detailimg = (ImageView) findViewById(R.id.detailimg);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// The launching intent must carry extras; the "path" string is handed to the image loader
		// below.
		path = getIntent().getExtras().getString("path");
		layout_bg.setBackgroundColor(0xfff0f0f0);
		ToolsSystem.pbar(this, getString(R.string.wait), true);
		// 异步加载大图
		AsynImageLoader loader = new AsynImageLoader();
		// The folder argument is FilePath.bigImgFolder turned into a string with String.valueOf.
		loader.showImageAsyn(this, detailimg,
				String.valueOf(FilePath.bigImgFolder), 0, path, false, true);
		actionbar.setTitle(getString(R.string.myimg));
		actionbar.setIcon(this, R.drawable.back_ac);
		// 添加GoHome
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		actionbar.setOnActionBarListener(this);
	}

	/**
	 * 顶部菜单监听 ActionBar菜单监听，akcbar添加action，对应此监听的index即为添加顺序
	 */
	@Override
	public void onActionBarItemClicked(int position) {
		// -1 为左侧返回图标
		if (position == -1) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = (ActionBarItem) actionbar.getItem(position);
			int iId = item.getItemId();
			switch (iId) {
			// GoHome closes the screen and shows the sliding menu's content; unlike the list
			// screen, it does not call checkChange.
			case R.id.home:
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				break;
			}
		}
	}

	// 回退
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here with the slide animation; every other key falls through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
