/*
 * Hosts a five-tab shop screen in which each tab runs its own activity: goods, coupon, recharge,
 * cash and order. Two drop-down lists filter the coupon and order tabs. onCreate finds the views,
 * builds the tabs and the fixed order filter list, starts an S1010 task when a network is
 * available, and then attaches the listeners. The coupon list is filled only when MainShopHandler
 * receives message 94. The selected tab index is kept in Global.Shop_CurrentTab, so a new instance
 * reopens on the same tab; the back and home actions reset it to 0 and clear both filter ids in
 * Global.
 */
package com.ALVOLIO.Qpaile.Shop.View;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBar.OnActionBarListener;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem.Type;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.Adapter.MenuAdapter;
import com.ALVOLIO.Qpaile.Shop.Mode.MenuContact;
import com.ALVOLIO.Qpaile.Task.S1010;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainShopActivity extends TabActivity implements OnActionBarListener{
	private TabHost tabhost;
	private ActionBar actionbar;
	private ListView coupon_menu;
	private ListView order_menu;
	private MenuAdapter coupon_adapter;
	private MenuAdapter order_adapter;
	private ArrayList<MenuContact> menu_coupon;
	private ArrayList<MenuContact> menu_order;
	/**
	 * Public and static so code outside this activity can post results to it; initComponent
	 * replaces it on every creation.
	 */
	public static MainShopHandler handler;
	/**
	 * Set in initData and cleared in onDestroy, so it is non-null only while an instance is alive.
	 */
	public static MainShopActivity instance;
	/**
	 * Tags passed to newTabSpec; the click handlers below address tabs by index (0 to 4) in the
	 * order they are added, not by these tags.
	 */
	final String TabGoods = "tab_goods";
	final String TabCoupon = "tab_coupon";
	final String TabRecharge = "tab_recharge";
	final String TabCash="tab_cash";
	final String TabOrder = "tab_order";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_main);
		// Order matters: initData needs the views, lists and handler from initComponent, and
		// initListener must run after initData because TabhostClick looks up tab indicator
		// children 0 to 4, which exist only once the tabs are added.
		initComponent();
		initData();
		initListener();
	}
	@Override
	protected void onPause() {
		super.onPause();
		//Umeng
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
		instance=null;
		// Clears the menu backgrounds that initData set, before the GC request below.
		coupon_menu.setBackgroundResource(0);
		order_menu.setBackgroundResource(0);
		System.gc();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
	private void initComponent() {
		actionbar=(ActionBar)findViewById(R.id.actionbar);
		coupon_menu=(ListView)findViewById(R.id.sort_menu);
		order_menu = (ListView)findViewById(R.id.order_menu);
		tabhost=this.getTabHost();
		// Created before initData starts the S1010 task, so a reply can be handled from the start;
		// the weak reference inside means the handler alone does not keep this activity alive.
		handler =new MainShopHandler(this);
		menu_coupon = new ArrayList<MenuContact>();
		menu_order = new ArrayList<MenuContact>();
	}
	private void initData() {
		instance=this;
		coupon_menu.setBackgroundResource(R.drawable.shop_menu_bg);
		order_menu.setBackgroundResource(R.drawable.shop_menu_bg);
		actionbar.setTitle(getString(R.string.myshoppingmall));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(Type.GoHome, R.id.home);
		Intent Goods =new Intent(this,GoodsActivity.class);
		LayoutInflater Goods_Inflater =LayoutInflater.from(this);
		// Each tab uses the same indicator layout, which holds a name text and a view with id bar;
		// the highlight loops below recolour that bar to mark the selected tab.
		View view_Goods=Goods_Inflater.inflate(R.layout.shoptabhost_item, null);
		TextView Goods_name=(TextView)view_Goods.findViewById(R.id.tabhost_name);
		Goods_name.setText(getString(R.string.goods));
		TabSpec GoodsSpecf=tabhost.newTabSpec(TabGoods).setIndicator(view_Goods).setContent(Goods);
		tabhost.addTab(GoodsSpecf);
		Intent Coupon =new Intent(this,CouponActivity.class);
		LayoutInflater Coupon_Inflater =LayoutInflater.from(this);
		View view_Coupon=Coupon_Inflater.inflate(R.layout.shoptabhost_item, null);
		TextView Coupon_name=(TextView)view_Coupon.findViewById(R.id.tabhost_name);
		Coupon_name.setText(getString(R.string.coupon));
		TabSpec CouponSpecf=tabhost.newTabSpec(TabCoupon).setIndicator(view_Coupon).setContent(Coupon);
		tabhost.addTab(CouponSpecf);
		Intent Recharge =new Intent(this,RechargeActivity.class);
		LayoutInflater Recharge_Inflater =LayoutInflater.from(this);
		View view_Recharge=Recharge_Inflater.inflate(R.layout.shoptabhost_item, null);
		TextView Recharge_name=(TextView)view_Recharge.findViewById(R.id.tabhost_name);
		Recharge_name.setText(getString(R.string.recharge));
		TabSpec RechargeSpecf=tabhost.newTabSpec(TabRecharge).setIndicator(view_Recharge).setContent(Recharge);
		tabhost.addTab(RechargeSpecf);
		Intent Cash =new Intent(this,MainCashActivity.class);
		LayoutInflater Cash_Inflater =LayoutInflater.from(this);
		View view_Cash=Cash_Inflater.inflate(R.layout.shoptabhost_item, null);
		TextView Cash_name=(TextView)view_Cash.findViewById(R.id.tabhost_name);
		Cash_name.setText(getString(R.string.cash));
		TabSpec CashSpecf=tabhost.newTabSpec(TabCash).setIndicator(view_Cash).setContent(Cash);
		tabhost.addTab(CashSpecf);
		Intent Order =new Intent(this,OrderActivity.class);
		LayoutInflater Order_Inflater =LayoutInflater.from(this);
		View view_Order=Order_Inflater.inflate(R.layout.shoptabhost_item, null);
		TextView Order_name=(TextView)view_Order.findViewById(R.id.tabhost_name);
		Order_name.setText(getString(R.string.order));
		TabSpec OrderSpecf=tabhost.newTabSpec(TabOrder).setIndicator(view_Order).setContent(Order);
		tabhost.addTab(OrderSpecf);	
		// Restores the last selected tab, then marks only that tab's bar with the true drawable.
		// For example, with Shop_CurrentTab 4, children 0 to 3 get the false drawable and child 4
		// the true one.
		tabhost.setCurrentTab(Global.Shop_CurrentTab);
		TabWidget tabWidget = tabhost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			if (i==Global.Shop_CurrentTab) {			
				tabWidget.getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_true);
			}else{		
				tabWidget.getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_false);
			}
		}
		// Without a network only a toast is shown, so menu_coupon stays the empty list from
		// initComponent and the coupon menu gets no adapter.
		if (ToolsSystem.checkNetWork(this)) {
			S1010 task=new S1010();
			task.context=this;
			task.start();
		} else {
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		// Order filter ids are the strings "0" to "3"; order_menu_click parses them back to ints
		// for Global.Order_Menu_id.
		MenuContact contact_goods = new MenuContact("0", getString(R.string.goods_order));
		menu_order.add(contact_goods);
		MenuContact contact_coupon = new MenuContact("1", getString(R.string.coupon_order));
		menu_order.add(contact_coupon);
		MenuContact contact_recharge = new MenuContact("2", getString(R.string.recharge_order));
		menu_order.add(contact_recharge);
		MenuContact contact_cash = new MenuContact("3", getString(R.string.case_order));
		menu_order.add(contact_cash);
		order_adapter = new MenuAdapter(this, menu_order);
		order_menu.setAdapter(order_adapter);
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		coupon_menu.setOnItemClickListener(coupon_menu_click);
		order_menu.setOnItemClickListener(order_menu_click);
		TabhostClick();
	}
	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 does not look up an item; it resets the shared tab and filter state and
		// closes the screen with a slide-out animation.
		if (position == -1) {
			Global.Shop_CurrentTab = 0;
			Global.Order_Menu_id=-1;
			Global.Coupon_Menu_id="";
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				Global.Shop_CurrentTab = 0;
				Global.Order_Menu_id=-1;
				Global.Coupon_Menu_id="";
				finish();
				// Home additionally shows the sliding menu's content and switches the main page to
				// index 0, using getMainActivity() when the static instance is null.
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance!=null)  {
					MainPageActvity.instance.checkChange(0);
				}else{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				break;
			
			default:
				break;
			}
		}
	}

	/**
	 * Replaces the tab indicators' default click handling. Each click stores the index in Global,
	 * switches the tab and recolours every bar. Tab 1 toggles the coupon menu and tab 4 toggles
	 * the order menu; every other tab, and each of these for the other tab's menu, only hides an
	 * open menu.
	 */
	private void TabhostClick() {
		tabhost.getTabWidget().getChildAt(0).setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Global.Shop_CurrentTab=0;
				tabhost.setCurrentTab(Global.Shop_CurrentTab);
				for (int i=0;i<tabhost.getTabWidget().getChildCount();i++) {
					if (i==Global.Shop_CurrentTab) {
						tabhost.getTabWidget().getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_true);
					}else{
						tabhost.getTabWidget().getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_false);
					}
				}
				// Tab 0 never opens a menu; it only hides whichever one is showing.
				if (coupon_menu.isShown()) {
					coupon_menu.setVisibility(View.INVISIBLE);
				}
				if (order_menu.isShown()) {
					order_menu.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		tabhost.getTabWidget().getChildAt(1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.Shop_CurrentTab=1;
				tabhost.setCurrentTab(Global.Shop_CurrentTab);
				for (int i=0;i<tabhost.getTabWidget().getChildCount();i++) {
					if (i==Global.Shop_CurrentTab) {
						tabhost.getTabWidget().getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_true);
					}else{
						tabhost.getTabWidget().getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_false);
					}
				}
				// Toggle: the first tap on the coupon tab shows its filter list, and a second tap
				// hides it again. For example, hidden → shown → hidden.
				if (coupon_menu.isShown()) {
					coupon_menu.setVisibility(View.INVISIBLE);
				}else{
					coupon_menu.setVisibility(View.VISIBLE);
				}
				// Hides the order menu so at most one filter list is visible at a time.
				if (order_menu.isShown()) {
					order_menu.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		tabhost.getTabWidget().getChildAt(2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.Shop_CurrentTab=2;
				tabhost.setCurrentTab(Global.Shop_CurrentTab);
				for (int i=0;i<tabhost.getTabWidget().getChildCount();i++) {
					if (i==Global.Shop_CurrentTab) {
						tabhost.getTabWidget().getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_true);
					}else{
						tabhost.getTabWidget().getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_false);
					}
				}
				if (coupon_menu.isShown()) {
					coupon_menu.setVisibility(View.INVISIBLE);
				}
				if (order_menu.isShown()) {
					order_menu.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		tabhost.getTabWidget().getChildAt(3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.Shop_CurrentTab=3;
				tabhost.setCurrentTab(Global.Shop_CurrentTab);
				for (int i=0;i<tabhost.getTabWidget().getChildCount();i++) {
					if (i==Global.Shop_CurrentTab) {
						tabhost.getTabWidget().getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_true);
					}else{
						tabhost.getTabWidget().getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_false);
					}
				}
				if (coupon_menu.isShown()) {
					coupon_menu.setVisibility(View.INVISIBLE);
				}
				if (order_menu.isShown()) {
					order_menu.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		tabhost.getTabWidget().getChildAt(4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.Shop_CurrentTab=4;
				tabhost.setCurrentTab(Global.Shop_CurrentTab);
				for (int i=0;i<tabhost.getTabWidget().getChildCount();i++) {
					if (i==Global.Shop_CurrentTab) {
						tabhost.getTabWidget().getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_true);
					}else{
						tabhost.getTabWidget().getChildAt(i).findViewById(R.id.bar).setBackgroundResource(R.drawable.shop_tabhost_false);
					}
				}
				// Same toggle as the coupon tab, applied to the order filter list.
				if (order_menu.isShown()) {
					order_menu.setVisibility(View.INVISIBLE);
				}else{
					order_menu.setVisibility(View.VISIBLE);
				}
				if (coupon_menu.isShown()) {
					coupon_menu.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	private OnItemClickListener coupon_menu_click=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			// The position indexes menu_coupon, the list delivered by message 94. The id is stored
			// in Global before message 93 is sent, so CouponActivity's handler can read the new
			// filter value.
			Global.Coupon_Menu_id=menu_coupon.get(position).getIdx();
			CouponActivity.handler.sendEmptyMessage(93);
			if (coupon_menu.isShown()) {
				coupon_menu.setVisibility(View.INVISIBLE);
			}
		}
	};
	private OnItemClickListener order_menu_click = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Parses the string id back to an int. For example, picking the third row gives "2"
			// and stores 2, then OrderActivity's handler receives 93.
			Global.Order_Menu_id=Integer.valueOf(menu_order.get(position).getIdx());
			OrderActivity.handler.sendEmptyMessage(93);
			if (order_menu.isShown()) {
				order_menu.setVisibility(View.INVISIBLE);
			}
		}
	};
	/**
	 * Receives result codes 94, 95, 98 and 99. The activity is reached only through a weak
	 * reference, so late replies after the screen is gone do not touch its views.
	 */
	public static class MainShopHandler extends Handler {
		WeakReference<MainShopActivity> main_shop;
		MainShopHandler(MainShopActivity ctx) {
			main_shop = new WeakReference<MainShopActivity>(ctx);

		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// May be null once the activity has been collected. Case 94 then skips the UI update,
			// and cases 95, 98 and 99 show their toast with the application context instead.
			MainShopActivity this_main_shop=main_shop.get();
			switch (msg.what) {
			case 94:
				if (this_main_shop!=null) {
					// msg.obj is cast unchecked to a MenuContact list; the sender must put one
					// there for code 94.
					this_main_shop.menu_coupon=(ArrayList<MenuContact>)msg.obj;
					// The first entry becomes the default coupon filter, so a non-empty list is
					// expected; get(0) on an empty list throws IndexOutOfBoundsException.
					Global.Coupon_Menu_id=this_main_shop.menu_coupon.get(0).getIdx();
					this_main_shop.coupon_adapter=new MenuAdapter(this_main_shop, this_main_shop.menu_coupon);
					this_main_shop.coupon_menu.setAdapter(this_main_shop.coupon_adapter);
				}
				// Every handled code dismisses the shared wait dialog if it is showing, even when
				// the activity itself is gone.
				if ((ToolsSystem.wait_Dialog!=null)&&(ToolsSystem.wait_Dialog.isShowing())) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				if (this_main_shop==null) {
					// The failure text comes from the message's data bundle under the key
					// "failmsg".
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_main_shop, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				if ((ToolsSystem.wait_Dialog!=null)&&(ToolsSystem.wait_Dialog.isShowing())) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Code 98 shows the fixed R.string.resolve message instead of text carried in the
			// message.
			case 98:
				if (this_main_shop==null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_main_shop, this_main_shop.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if ((ToolsSystem.wait_Dialog!=null)&&(ToolsSystem.wait_Dialog.isShowing())) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99://超时
				if (this_main_shop==null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_main_shop, this_main_shop.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				if ((ToolsSystem.wait_Dialog!=null)&&(ToolsSystem.wait_Dialog.isShowing())) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}
}
