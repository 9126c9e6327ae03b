/*
 * Shows one of four order lists, chosen by Global.Order_Menu_id, which picks the task (S1017,
 * S1013, S1019 or S1018) started on create, on pull-to-refresh and on a reload message. Results
 * come back as messages to the static OrderHandler. It holds the activity weakly, fills the
 * matching list field, sets a fresh adapter and dismisses the shared wait dialog. Item clicks read
 * the same list fields, so they only navigate once a result has arrived. Back and item clicks both
 * finish the activity with a slide transition.
 */
package com.ALVOLIO.Qpaile.Shop.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.Adapter.OrderCashAdapter;
import com.ALVOLIO.Qpaile.Shop.Adapter.OrderCouponAdapter;
import com.ALVOLIO.Qpaile.Shop.Mode.OrderCashContact;
import com.ALVOLIO.Qpaile.Shop.Mode.OrderCouponContact;
import com.ALVOLIO.Qpaile.Task.S1013;
import com.ALVOLIO.Qpaile.Task.S1017;
import com.ALVOLIO.Qpaile.Task.S1018;
import com.ALVOLIO.Qpaile.Task.S1019;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class OrderActivity extends Activity implements PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshBase<?> pullToRefresh;

	private RelativeLayout layout_bg;
	private ListView list;
	private TextView loading;
	private View header;
	private View footer;
	private ImageView top;
	private TextView no_goods;

	private OrderCouponAdapter order_adapter;
	private OrderCashAdapter cash_adapter;

	/**
	 * Result lists, one per menu id: goods for 0, coupon for 1, recharge for 2 and cash for 3.
	 * Each stays null until its result message is handled.
	 */
	private ArrayList<OrderCouponContact> coupon;
	private ArrayList<OrderCashContact> goods;
	private ArrayList<OrderCashContact> recharge;
	private ArrayList<OrderCashContact> cash;

	/**
	 * Public and static so code outside the activity can post to it; every onCreate replaces it
	 * with a handler bound to the newest instance.
	 */
	public static OrderHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initComponent());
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
		// Clears the background colour and drawable so the views drop them at teardown; System.gc
		// is only a request to the runtime.
		layout_bg.setBackgroundColor(0);
		top.setBackgroundResource(0);
		System.gc();
	}


	/**
	 * Takes the ListView from the pull-to-refresh wrapper and adds the header and footer rows
	 * before any adapter is set. The footer's loading text and the back-to-top button start
	 * invisible. The handler is created here so it exists before initData starts a task.
	 */
	private View initComponent() {
		View view = View.inflate(this, R.layout.goods, null);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		pullToRefresh = (PullToRefreshBase<?>) view.findViewById(R.id.pulltorefreshlistview);
		list = (ListView) pullToRefresh.getAdapterView();
		LayoutInflater inflater = LayoutInflater.from(this);
		header = inflater.inflate(R.layout.viewflow, null);
		list.addHeaderView(header);
		footer = inflater.inflate(R.layout.footerview, null);
		loading = (TextView) footer.findViewById(R.id.title);
		list.addFooterView(footer);
		top = (ImageView) view.findViewById(R.id.top);
		no_goods = (TextView) view.findViewById(R.id.text);
		loading.setVisibility(View.INVISIBLE);
		top.setVisibility(View.INVISIBLE);
		handler = new OrderHandler(this);
		return view;
	}

	private void initData() {
		layout_bg.setBackgroundColor(0xfff0f0f0);
		top.setBackgroundResource(R.drawable.topmost);

		// Starts the task for the current menu id without showing the wait dialog. A value outside
		// 0 to 3 starts nothing, and with no network only a toast is shown.
		if (ToolsSystem.checkNetWork(OrderActivity.this)) {
			switch (Global.Order_Menu_id) {
			case 0:
				S1017 task_1017 = new S1017();
				task_1017.context = OrderActivity.this;
				task_1017.start();
				break;
			case 1:
				S1013 task_1013 = new S1013();
				task_1013.context = OrderActivity.this;
				task_1013.start();
				break;
			case 2:
				S1019 task_1019 = new S1019();
				task_1019.context = OrderActivity.this;
				task_1019.start();
				break;
			case 3:
				S1018 task_1018 = new S1018();
				task_1018.context = OrderActivity.this;
				task_1018.start();
				break;
			}

		} else {
			Toast.makeText(OrderActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	private void initListener() {
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
		top.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back clears the shared shop selection before finishing. Order_Menu_id becomes -1, which
		// no switch here handles, so a later open loads nothing until the id is set again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Global.Shop_CurrentTab = 0;
			Global.Order_Menu_id = -1;
			Global.Coupon_Menu_id = "";
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Position 0 is the header row, so the back-to-top button shows only once that row has
		// scrolled out of view.
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if (FirstVisiblePosition == 0) {
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		// Same dispatch as initData, but the wait dialog is shown first; the handler later
		// completes the refresh and dismisses it.
		if (ToolsSystem.checkNetWork(OrderActivity.this)) {
			switch (Global.Order_Menu_id) {
			case 0:
				ToolsSystem.pbar(this, getString(R.string.wait), true);
				S1017 task_1017 = new S1017();
				task_1017.context = OrderActivity.this;
				task_1017.start();
				break;
			case 1:
				ToolsSystem.pbar(this, getString(R.string.wait), true);
				S1013 task_1013 = new S1013();
				task_1013.context = OrderActivity.this;
				task_1013.start();
				break;
			case 2:
				ToolsSystem.pbar(this, getString(R.string.wait), true);
				S1019 task_1019 = new S1019();
				task_1019.context = OrderActivity.this;
				task_1019.start();
				break;
			case 3:
				ToolsSystem.pbar(this, getString(R.string.wait), true);
				S1018 task_1018 = new S1018();
				task_1018.context = OrderActivity.this;
				task_1018.start();
				break;
			}
		} else {
			// With no network no message will arrive, so the refresh indicator is closed here.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(OrderActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Static with a weak reference, so a queued message does not keep a destroyed activity alive.
	 * When get() returns null, the error cases still toast through the application context.
	 */
	public static class OrderHandler extends Handler {
		WeakReference<OrderActivity> order;
		
		OrderHandler(OrderActivity activity) {
			order = new WeakReference<OrderActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OrderActivity this_order = order.get();
			switch (msg.what) {
			// Completes the refresh, toasts the timeout string and dismisses the wait dialog if it
			// is showing.
			case 99:

				if (this_order != null) {
					this_order.pullToRefresh.onRefreshComplete();
				}
				if (this_order == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_order, this_order.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// Same handling as the timeout case, but with the resolve string.
			case 98:

				if (this_order != null) {
					this_order.pullToRefresh.onRefreshComplete();
				}
				if (this_order == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_order, this_order.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// Re-issues the request for the current menu id with the wait dialog; the message is
			// ignored if the activity is gone.
			case 93:
				if (this_order == null) {
					break;
				}

				if (ToolsSystem.checkNetWork(this_order)) {
					switch (Global.Order_Menu_id) {
					case 0:
						ToolsSystem.pbar(this_order, this_order.getString(R.string.wait), true);
						S1017 task_1017 = new S1017();
						task_1017.context = this_order;
						task_1017.start();
						break;
					case 1:
						ToolsSystem.pbar(this_order, this_order.getString(R.string.wait), true);
						S1013 task_1013 = new S1013();
						task_1013.context = this_order;
						task_1013.start();
						break;
					case 2:
						ToolsSystem.pbar(this_order, this_order.getString(R.string.wait), true);
						S1019 task_1019 = new S1019();
						task_1019.context = this_order;
						task_1019.start();
						break;
					case 3:
						ToolsSystem.pbar(this_order, this_order.getString(R.string.wait), true);
						S1018 task_1018 = new S1018();
						task_1018.context = this_order;
						task_1018.start();
						break;
					}

				} else {
					Toast.makeText(this_order, this_order.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}

				break;

			// The menu id at delivery time, not at request time, decides which field and adapter
			// receive msg.obj, so the id must not change while a request is pending. The
			// empty-list text is cleared first and set again only when the new list has no items.
			// Ids 0, 2 and 3 share cash_adapter, while 1 uses order_adapter.
			case 94:
				if (this_order == null) {
					break;
				}

				this_order.pullToRefresh.onRefreshComplete();
				this_order.no_goods.setText("");

				switch (Global.Order_Menu_id) {
				case 0:
					this_order.goods = (ArrayList<OrderCashContact>) msg.obj;
					this_order.cash_adapter = new OrderCashAdapter(this_order, this_order.goods);
					this_order.list.setAdapter(this_order.cash_adapter);
					if (this_order.goods.size() == 0) {
						this_order.no_goods.setText(this_order.getString(R.string.no_goods));
					}
					break;
				case 1:
					this_order.coupon = (ArrayList<OrderCouponContact>) msg.obj;
					this_order.order_adapter = new OrderCouponAdapter(this_order, this_order.coupon);
					this_order.list.setAdapter(this_order.order_adapter);
					if (this_order.coupon.size() == 0) {
						this_order.no_goods.setText(this_order.getString(R.string.no_goods));
					}
					break;
				case 2:
					this_order.recharge = (ArrayList<OrderCashContact>) msg.obj;
					this_order.cash_adapter = new OrderCashAdapter(this_order, this_order.recharge);
					this_order.list.setAdapter(this_order.cash_adapter);
					if (this_order.recharge.size() == 0) {
						this_order.no_goods.setText(this_order.getString(R.string.no_goods));
					}
					break;
				case 3:
					this_order.cash = (ArrayList<OrderCashContact>) msg.obj;
					this_order.cash_adapter = new OrderCashAdapter(this_order, this_order.cash);
					this_order.list.setAdapter(this_order.cash_adapter);
					if (this_order.cash.size() == 0) {
						this_order.no_goods.setText(this_order.getString(R.string.no_goods));
					}
					break;
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// Toasts the text stored under the "failmsg" key of the message's data bundle.
			case 95:

				if (this_order != null) {
					this_order.pullToRefresh.onRefreshComplete();
				}
				if (this_order == null) {
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_order, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			// Jumps to the first row and hides the button with GONE; the next scroll-state change
			// sets it visible or invisible again.
			list.setSelection(0);
			top.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts two from the position before indexing the list for the current menu id, so
		// position 2 opens item 0. Menus 0 and 1 open the goods detail screen with a type extra; 2
		// and 3 open the cash detail screen with idx only. Any exception, such as a negative index
		// or a list that is still null, is swallowed, and then neither navigation nor finish
		// happens.
		try {
			switch (Global.Order_Menu_id) {
			case 0:
				startActivity(new Intent(this, OrderGoodsDetailsActivity.class).putExtra("idx", goods.get(position - 2).getIdx()).putExtra("type", "goods"));
				break;
			case 1:
				startActivity(new Intent(this, OrderGoodsDetailsActivity.class).putExtra("idx", coupon.get(position - 2).getIdx()).putExtra("type", "coupon"));
				break;
			case 2:
				startActivity(new Intent(this, OrderCashDetailsActivity.class).putExtra("idx", recharge.get(position - 2).getIdx()));
				break;
			case 3:
				startActivity(new Intent(this, OrderCashDetailsActivity.class).putExtra("idx", cash.get(position - 2).getIdx()));
				break;
			}
			// The list is finished on leaving; OrderCashDetailsActivity's back key starts
			// MainShopActivity rather than returning here.
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} catch (Exception e) {}
	}
}
