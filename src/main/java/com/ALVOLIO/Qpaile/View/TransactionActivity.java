/*
 * Shows four history screens as tabs of one TabHost, each tab's content being its own activity
 * started from an Intent. The order of the addTab calls fixes the indices that
 * Global.Transaction_Tab holds: coin 0, point 1, recommend 2, share 3. The stored index selects
 * the opening tab, and the change listener writes every later choice back, so reopening the screen
 * returns to the last tab chosen.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 交易记录: the coin, point, recommend and share histories as four tabs, in that order.
 * Global.Transaction_Tab picks the tab shown first and follows the user's choice.
 */
public class TransactionActivity extends TabActivity implements ActionBar.OnActionBarListener {
	private TabHost tabhost;
	private ActionBar actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because Android refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.transaction);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		tabhost = getTabHost();
		actionbar.setTitle(getString(R.string.transaction_title));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.setOnActionBarListener(this);
		addTab("tab_coin", R.string.coin_history, CoinActivity.class);
		addTab("tab_point", R.string.point_history, PointActivity.class);
		addTab("tab_recommend", R.string.recommend_history, RecommendActivity.class);
		addTab("tab_share", R.string.share_history, ShareActivity.class);
		// Set before the listener is attached, so the initial selection does not write
		// Global.Transaction_Tab back.
		tabhost.setCurrentTab(Global.Transaction_Tab);
		tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				Global.Transaction_Tab = tabhost.getCurrentTab();
			}
		});
	}

	private void addTab(String tag, int name, Class<?> activity) {
		// Each tab inflates its own indicator, since one view can sit in only one parent.
		View indicator = LayoutInflater.from(this).inflate(R.layout.transaction_tab, null);
		((TextView) indicator.findViewById(R.id.tabhost_name)).setText(getString(name));
		tabhost.addTab(tabhost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, activity)));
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
	public void onActionBarItemClicked(int position) {
		// -1 finishes like the back key. The home item also returns the main page to its content
		// and calls checkChange(0), using getMainActivity() when instance is null.
		if (position == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
}
