/*
 * Shows the result screen after a finished transaction. Its labels come from the "tag" intent
 * extra and from values that the calling screen left in Global fields. onCreate binds the views,
 * initData picks one of six label layouts by tag, and then the listeners are attached. Every click
 * and key handler reads tag, so it must be set before any of them runs. The back icon, the
 * hardware back key and the confirm button share one table that maps tag to the screen to reopen,
 * and each then finishes this screen. The home item instead finishes and shows the main page's
 * sliding menu content.
 */
package com.ALVOLIO.Qpaile.Shop.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBar.OnActionBarListener;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem.Type;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.GiveActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

/**
 * 交易完成
 */
public class DealSuccActivity extends Activity implements
		OnActionBarListener, OnClickListener {

	private ActionBar actionbar;
	private RelativeLayout bg_layout;
	private TextView trade_type,confirm, receiver, money;
	private LinearLayout layout_bg;
	private ImageView tradeicon;
	/**
	 * Transaction kind taken from the intent extra. The values give, goods, coupon, recharge,
	 * payment and exchange each choose their labels and return screen; any other value leaves the
	 * layout's own text and reopens no screen.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.deal_succ);

		// Order matters: initData and initListener use the views that initComponent looks up.
		initComponent();
		initData();
		initListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so analytics sees when the screen is paused.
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
		// Clears the backgrounds set in initData so their drawables are no longer referenced
		// before a collection is requested.
		layout_bg.setBackgroundColor(0);
		bg_layout.setBackgroundResource(0);
		tradeicon.setBackgroundResource(0); 
		confirm.setBackgroundResource(0);
		System.gc();
	}
	
	private void initComponent() {
		layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
		bg_layout = (RelativeLayout) findViewById(R.id.bg_layout);
		tradeicon = (ImageView) findViewById(R.id.tradeicon);
		
		confirm = (TextView) findViewById(R.id.confirm);
		trade_type = (TextView) findViewById(R.id.trade_type);
		receiver = (TextView) findViewById(R.id.receiver);
		money = (TextView) findViewById(R.id.trade_money);

		actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle(getString(R.string.trade_result));
		actionbar.setIcon(this, R.drawable.back_ac);
		// The home item is registered under R.id.home, which onActionBarItemClicked matches.
		actionbar.addItem(Type.GoHome, R.id.home);
	}

	private void initData() {
		// tag is dereferenced below without a null check, so callers must always supply a "tag"
		// extra.
		tag = this.getIntent().getExtras().getString("tag");
		layout_bg.setBackgroundColor(0xfff0f0f0);
		bg_layout.setBackgroundResource(R.drawable.deal_bg);
		tradeicon.setBackgroundResource(R.drawable.deal_succ);
		confirm.setBackgroundResource(R.drawable.recharge_bt);
		// Each label string has a "#" placeholder that is replaced with a value. For example, with
		// Global.coin "100", trade_money receives ToolsSystem.formatNumber("100") in place of "#".
		if (tag.equals("give")) {
			// Line breaks are stripped from the mygive text so the trade type stays on one line.
			trade_type.setText(getString(R.string.trade_type).replace("#",getString(R.string.mygive).replace("\n", "")));
			receiver.setText(getString(R.string.receiver).replace("#",Global.to_nickname));
			money.setText(getString(R.string.trade_money).replace("#",ToolsSystem.formatNumber(Global.coin)));
		} else if (tag.equals("goods")) {
			trade_type.setText(getString(R.string.trade_type).replace("#",getString(R.string.goods)));
			// For goods, the receiver field stacks name, phone and address from Global on three
			// lines.
			receiver.setText(getString(R.string.trade_people).replace("#",Global.goods_name) + "\n"+ getString(R.string.trade_phone).replace("#",Global.goods_phone) + "\n"+ getString(R.string.trade_add).replace("#",Global.goods_add));
			money.setText(getString(R.string.trade_money).replace("#",ToolsSystem.formatNumber(Global.coin)));
		} else if (tag.equals("coupon")) {
			// Only the first three characters of the coupon string are used, so that string must
			// be at least three characters long or substring throws.
			trade_type.setText(getString(R.string.trade_type).replace("#",getString(R.string.coupon).substring(0, 3)));
			receiver.setVisibility(View.GONE);
			money.setText(getString(R.string.trade_money).replace("#",ToolsSystem.formatNumber(Global.coin)));
		} else if (tag.equals("recharge")) {
			trade_type.setText(getString(R.string.trade_type).replace("#",getString(R.string.recharge)));
			// This label uses "$" as its placeholder instead of "#".
			receiver.setText(getString(R.string.recharge_phone).replace("$",Global.goods_phone));
			money.setText(getString(R.string.trade_money).replace("#",ToolsSystem.formatNumber(Global.coin)));
		} else if (tag.equals("payment")) {
			trade_type.setText(getString(R.string.trade_type).replace("#",getString(R.string.cash)));
			receiver.setText(getString(R.string.goods_name) + Global.goods_name);
			money.setText(getString(R.string.trade_money).replace("#",ToolsSystem.formatNumber(Global.coin)));
		} else if (tag.equals("exchange")) {
			trade_type.setText(getString(R.string.trade_type).replace("#",getString(R.string.exchang_coin)));
			// For exchange, Global.goods_name holds the point count computed by ExchangeActivity.
			// It is framed here by the needpoint and score labels.
			receiver.setText(getString(R.string.needpoint) + Global.goods_name+ getString(R.string.score));
			money.setText(getString(R.string.trade_money).replace("#",ToolsSystem.formatNumber(Global.coin)));
		}
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 routes exactly as the back key and the confirm button do.
		if (position == -1) {
			if (tag.equals("give")) {
				this.startActivity(new Intent(this, GiveActivity.class));
			} else if (tag.equals("goods") || tag.equals("coupon") || tag.equals("recharge")) {
				this.startActivity(new Intent(this, MainShopActivity.class));
			} else if (tag.equals("payment")) {
				this.startActivity(new Intent(this, CashActivity.class));
			} else if (tag.equals("exchange")) {
				this.startActivity(new Intent(this, ExchangeActivity.class));	
			}
			// finish runs whatever the tag, so an unknown tag simply closes this screen.
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				this.finish();
				this.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				// Reveals the content of the main page's static sliding menu after this screen
				// closes.
				MainPageActvity._SlidingMenu.showContent();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tag.equals("give")) {
				this.startActivity(new Intent(this, GiveActivity.class));
			} else if (tag.equals("goods") || tag.equals("coupon") || tag.equals("recharge")) {
				this.startActivity(new Intent(this, MainShopActivity.class));
			} else if (tag.equals("payment")) {
				this.startActivity(new Intent(this, CashActivity.class));
			} else if (tag.equals("exchange")) {
				this.startActivity(new Intent(this, ExchangeActivity.class));	
			}
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			// Returning true consumes the back key so the default back handling does not run as
			// well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same routing as the back key: give goes to GiveActivity; goods, coupon and recharge go
		// to MainShopActivity; payment goes to CashActivity; exchange goes to ExchangeActivity.
		case R.id.confirm:
			if (tag.equals("give")) {
				this.startActivity(new Intent(this, GiveActivity.class));
			} else if (tag.equals("goods") || tag.equals("coupon") || tag.equals("recharge")) {
				this.startActivity(new Intent(this, MainShopActivity.class));
			} else if (tag.equals("payment")) {
				this.startActivity(new Intent(this, CashActivity.class));
			} else if (tag.equals("exchange")) {
				this.startActivity(new Intent(this, ExchangeActivity.class));	
			}
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
}
