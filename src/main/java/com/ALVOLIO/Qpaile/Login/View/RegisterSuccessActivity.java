/*
 * Shows the username and a ToolsSystem.replaceString form of the stored password for the user who
 * has just registered, then sends them onward. onCreate runs initComponent, initData and
 * initListener in that order, because data and listeners need the views found first. The back
 * icon, the back key and the finish button all route on tag: "shop_register" opens
 * MainShopActivity, and any other value opens LoginActivity with the tag passed along. The home
 * item instead returns to the main page without opening a login screen.
 */
package com.ALVOLIO.Qpaile.Login.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.MainShopActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

public class RegisterSuccessActivity extends Activity implements ActionBar.OnActionBarListener, View.OnClickListener
{
	private Button finish;
	private LinearLayout layout_bg;
	private TextView password;
	private RelativeLayout white_bg;
	private TextView username;
	/**
	 * Read from the "tag" extra in initData; every exit path calls equals on it, so the starting
	 * intent must supply that extra.
	 */
	private String tag;
	private ActionBar actionbar;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.register_succ);
		this.initComponent();
		this.initData();
		this.initListener();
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
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the backgrounds set in initData so the views no longer hold those drawables;
		// System.gc only requests a collection.
		layout_bg.setBackgroundColor(0);
		white_bg.setBackgroundResource(0);
		finish.setBackgroundResource(0);
		System.gc();
	}

	private void initComponent()
	{
		layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		username = (TextView) findViewById(R.id.username);
		password = (TextView) findViewById(R.id.password);
		white_bg = (RelativeLayout) findViewById(R.id.white_bg);
		finish = (Button) findViewById(R.id.finish);
	}

	private void initData()
	{
		// getExtras returns null when the intent has no extras, so this screen must be started
		// with them.
		tag = getIntent().getExtras().getString("tag");
		actionbar.setTitle(getString(R.string.succ_register));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		// The leading ff in this ARGB value makes the colour fully opaque.
		layout_bg.setBackgroundColor(0xffe1e0de);
		white_bg.setBackgroundResource(R.drawable.regsuccess_dialog);
		finish.setBackgroundResource(R.drawable.blue_button);
		username.setText(UserContact.getUser().getUsername());
		// The password view shows what ToolsSystem.replaceString returns for the stored password
		// and 4, not the stored value itself.
		String hiddenpass = ToolsSystem.replaceString(UserContact.getUser().getPassword(), 4);
		password.setText(hiddenpass);
	}

	private void initListener()
	{
		actionbar.setOnActionBarListener(this);
		finish.setOnClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position)
	{
		// -1: 左上角返回图标
		if (position == -1)
		{
			// The same routing is repeated in onKeyDown and onClick, so all three must be changed
			// together.
			if (tag.equals("shop_register"))
			{
				startActivity(new Intent(this, MainShopActivity.class));
			}
			else
			{
				// Passing the tag along lets LoginActivity receive the same value this screen was
				// given.
				startActivity(new Intent(this, LoginActivity.class).putExtra("tag", tag));
			}
			RegisterSuccessActivity.this.finish();
			RegisterSuccessActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		else
		{
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId())
			{
				// 返回主页
				case R.id.home:
					finish();
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					// Home returns to the main page, calling checkChange(0) on
					// MainPageActvity.instance, or on getMainActivity() when instance is null.
					MainPageActvity._SlidingMenu.showContent();
					if (MainPageActvity.instance != null)
					{
						MainPageActvity.instance.checkChange(0);
					}
					else
					{
						MainPageActvity.getMainActivity().checkChange(0);
					}
					break;
				default:
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isprocess = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (tag.equals("shop_register"))
			{
				startActivity(new Intent(this, MainShopActivity.class));
			}
			else
			{
				startActivity(new Intent(this, LoginActivity.class).putExtra("tag", tag));
			}
			RegisterSuccessActivity.this.finish();
			RegisterSuccessActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			// Returning true marks the back key as consumed, so default back handling does not
			// also run.
			isprocess = true;
		}
		else
		{
			isprocess = super.onKeyDown(keyCode, event);
		}
		return isprocess;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.finish:
				if (tag.equals("shop_register"))
				{
					startActivity(new Intent(this, MainShopActivity.class));
				}
				else
				{
					startActivity(new Intent(this, LoginActivity.class).putExtra("tag", tag));
				}
				RegisterSuccessActivity.this.finish();
				RegisterSuccessActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				break;
		}
	}
}
