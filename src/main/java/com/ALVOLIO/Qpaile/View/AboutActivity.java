package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.Setup;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于
 */
public class AboutActivity extends Activity implements ActionBar.OnActionBarListener,
		View.OnClickListener {

	private ImageView logo;
	private TextView version, updata, welcome, version_cop;
	private ActionBar actionbar;
	private RelativeLayout layout_bg;
	private TextView againdownload;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.about);
		initComponent();
		initData();
		initListener();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the colour and drawables assigned in initData before requesting a garbage
		// collection.
		layout_bg.setBackgroundColor(0);
		logo.setBackgroundResource(0);
		updata.setBackgroundResource(0);
		againdownload.setBackgroundColor(0);
		welcome.setBackgroundResource(0);
		System.gc();
	}

	private void initComponent() {
		layout_bg = (RelativeLayout) this.findViewById(R.id.layout_bg);
		logo = (ImageView) this.findViewById(R.id.logo);
		version = (TextView) this.findViewById(R.id.version);
		updata = (TextView) this.findViewById(R.id.about_bt);
		againdownload = (TextView) this.findViewById(R.id.againdownload);
		welcome = (TextView) this.findViewById(R.id.welcome);
		version_cop = (TextView) this.findViewById(R.id.version_cop);
		actionbar = (ActionBar) this.findViewById(R.id.actionbar);
	}

	private void initData() {
		layout_bg.setBackgroundColor(0xfff2f2f2);
		logo.setBackgroundResource(R.drawable.qpailes_logo);
		againdownload.setBackgroundResource(R.drawable.about_bt);
		welcome.setBackgroundResource(R.drawable.about_bt);
		// The "$" in the version_no string is replaced with the user's app version and the market
		// is appended in brackets; for a template "Version $", version 2.1 and market m, the text
		// becomes "Version 2.1(m)".
		version.setText(getString(R.string.version_no)
				.replace("$",
						UserContact.getUser().getApp_version())
				+ "(" + Global.market +")");
		againdownload.setText(getString(R.string.againdownload));
		welcome.setText(getString(R.string.welcome_page));
		version_cop.setText("Copyright © 2013, Sample Studio Co., Ltd All Rights Reserved");
		// Without a pending update the button shows the up-to-date text and is disabled, so its
		// onClick branch cannot be reached.
		if (Global.updata_version == true) {
			updata.setText(getString(R.string.updata_version));
			updata.setBackgroundResource(R.drawable.about_bt);
		} else {
			updata.setText(getString(R.string.new_version));
			updata.setEnabled(false);
		}
		actionbar.setTitle(getString(R.string.about));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
	}

	private void initListener() {
		updata.setOnClickListener(this);
		welcome.setOnClickListener(this);
		actionbar.setOnActionBarListener(this);
		againdownload.setOnClickListener(this);
	}

	public void onActionBarItemClicked(int position) {
		if (position == -1) {
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				this.finish();
				this.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				// Uses getMainActivity when the static instance is null; either way the main page
				// receives checkChange(0).
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			}
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_bt:
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			Setup setup = new Setup();
			setup.context = this;
			// The update source is Global.updata_address, while the download-again branch below
			// uses a fixed URL.
			setup.down_url = Global.updata_address;
			setup.name = "Qpaile.apk";
			setup.start();
			break;
		case R.id.welcome:
			// Passes tag 1 to WelcomeActivity and finishes, so this screen is not left under it.
			startActivity(new Intent(this, WelcomeActivity.class).putExtra("tag", 1));
			this.finish();
			this.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.againdownload:
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			Setup setup2 = new Setup();
			setup2.context = this;
			setup2.down_url = "https://oss.aliyuncs.com/qpaile/apk/qpaile_latest.apk";
			setup2.name = "Qpaile.apk";
			setup2.start();
			break;
		}
	}
}
