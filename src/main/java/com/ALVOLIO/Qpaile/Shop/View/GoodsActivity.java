/*
 * Shows a paged, pull-to-refresh list of goods and opens a detail screen for a tapped item.
 * onCreate builds the list with two extra parts, a header view and a footer that shows loading
 * text, and then initData asks S1016 for page 1. Results and failures arrive as messages on the
 * static GoodsHandler. That handler replaces the list on page 1 and otherwise appends only items
 * whose idx has not been seen. Scrolling to the footer while idle raises the static page and
 * requests the next page, and a failure lowers it again so the same page is asked for next time.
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
import com.ALVOLIO.Qpaile.Shop.Adapter.GoodsAdapter;
import com.ALVOLIO.Qpaile.Shop.Mode.GoodsContact;
import com.ALVOLIO.Qpaile.Task.S1016;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GoodsActivity extends Activity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Public and static, created in initComponent. It holds the activity only through a weak
	 * reference, so a message that arrives after the activity is gone finds null.
	 */
	public static GoodsHandler handler;
	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	private View footer, header;
	/**
	 * Message 94 may replace this field with the received list rather than copy into it. The
	 * adapter is built with this same reference, and later pages are added to it before
	 * notifyDataSetChanged.
	 */
	private ArrayList<GoodsContact> goodslist;
	/**
	 * Static, so it outlives this activity. initData and onRefresh set it back to 1.
	 */
	public static int page = 1;
	private GoodsAdapter adapter;
	private ImageView top;
	/**
	 * The idx values already shown, kept alongside goodslist and used to drop duplicates when a
	 * later page overlaps an earlier one.
	 */
	private ArrayList<String> idx;
	private RelativeLayout layout_bg;
	private TextView loading, no_goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initComponent());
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
		// Clears the background color and the top image that initData set.
		layout_bg.setBackgroundColor(0);
		top.setBackgroundResource(0);
		System.gc();
	}

	private View initComponent() {
		View view = View.inflate(this, R.layout.goods, null);
		this.layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		this.pullToRefresh = (PullToRefreshBase<?>) view
				.findViewById(R.id.pulltorefreshlistview);
		this.list = (ListView) this.pullToRefresh.getAdapterView();
		LayoutInflater inflater = LayoutInflater.from(this);
		this.header = inflater.inflate(R.layout.viewflow, null);
		// Header and footer are added before any adapter is set, which older ListView versions
		// require.
		this.list.addHeaderView(this.header);
		this.footer = inflater.inflate(R.layout.footerview, null);
		this.loading = (TextView) this.footer.findViewById(R.id.title);
		this.list.addFooterView(this.footer);
		this.top = (ImageView) view.findViewById(R.id.top);
		this.no_goods = (TextView) view.findViewById(R.id.text);
		// The back-to-top button starts hidden because the list opens at its first row.
		this.top.setVisibility(View.INVISIBLE);
		handler = new GoodsHandler(this);
		this.goodslist = new ArrayList<GoodsContact>();
		this.idx = new ArrayList<String>();
		return view;
	}

	private void initData() {
		layout_bg.setBackgroundColor(0xfff0f0f0);
		this.top.setBackgroundResource(R.drawable.topmost);
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			// Resets the shared page counter, since it is static and may still hold a value from
			// an earlier visit.
			page = 1;
			S1016 task = new S1016();
			task.page = page;
			task.context = this;
			task.start();
		} else
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
	}

	private void initListener() {
		top.setOnClickListener(this);
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			// Jumps to the first row and hides the button; onScrollStateChanged shows it again
			// once the first visible row is past position 0.
			list.setSelection(0);
			this.top.setVisibility(View.GONE);
			break;
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 上下滑动控制回到顶部
		int firstVisibleItemDex = list.getFirstVisiblePosition();
		if (firstVisibleItemDex == 0)
			this.top.setVisibility(View.INVISIBLE);
		else
			this.top.setVisibility(View.VISIBLE);
		// 上滑翻页
		int last_visible_item = list.getLastVisiblePosition();
		// Two rows sit before the first item, the same offset onItemClick subtracts, so the footer
		// is at goodslist.size() + 2. With 10 items, a last visible position of 12 on an idle
		// scroll requests the next page.
		if (goodslist.size() > 0) {
			if (last_visible_item - 2 == goodslist.size()
					&& scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// The page is raised before the request; the failure branches of GoodsHandler undo
				// this if the request fails.
				page++;
				S1016 task = new S1016();
				task.page = page;
				task.context = this;
				task.start();
			}
		} else {
			// With nothing loaded, the raw last visible position is compared with zero.
			if (last_visible_item == goodslist.size()
					&& scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
				page++;
				S1016 task = new S1016();
				task.context = this;
				task.page = page;
				task.start();
			}
		}
	}

	public void onRefresh() {
		// 判断有网无网
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			GoodsActivity.page = 1;
			S1016 task = new S1016();
			task.page = page;
			task.context = this;
			task.start();
		} else {
			// Ends the pull animation here, because without a network no task is started to send a
			// message that ends it.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// goodslist.get(arg2 - 2) maps the list position to an item. Taps on header or footer rows
		// give an index outside the list, and the empty catch turns them into no-ops. The activity
		// then finishes itself, so the detail screen's back key starts MainShopActivity instead of
		// returning here.
		try {
			startActivity(new Intent(this, GoodsDetailActivity.class).putExtra(
					"idx", goodslist.get(arg2 - 2).getIdx()).putExtra("tag",
					"goods"));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			GoodsActivity.this.finish();
		} catch (Exception e) {

		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Resets the shop tab and menu selections kept in Global before closing.
			Global.Shop_CurrentTab = 0;
			Global.Order_Menu_id = -1;
			Global.Coupon_Menu_id = "";
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static class GoodsHandler extends Handler {

		WeakReference<GoodsActivity> goods;

		GoodsHandler(GoodsActivity goods) {
			this.goods = new WeakReference<GoodsActivity>(goods);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GoodsActivity this_goods = goods.get();
			switch (msg.what) {

			// Delivers a page of goods in msg.obj and ends the pull animation.
			case 94:
				if (this_goods == null)
					break;
				this_goods.pullToRefresh.onRefreshComplete();
				ArrayList<GoodsContact> list = (ArrayList<GoodsContact>) msg.obj;
				// A first load, or a refresh on page 1, replaces the list and the adapter; a later
				// page appends only unseen items. Example: page 2 returns ids A and B, where A
				// came in page 1, so only B is added.
				if (this_goods.goodslist.size() == 0) {
					for (int i = 0; i < list.size(); i++)
						this_goods.idx.add(list.get(i).getIdx());
					this_goods.goodslist = list;
					this_goods.adapter = new GoodsAdapter(this_goods,
							this_goods.goodslist);
					this_goods.list.setAdapter(this_goods.adapter);
				} else {
					if (GoodsActivity.page == 1) {
						this_goods.idx.clear();
						for (int i = 0; i < list.size(); i++)
							this_goods.idx.add(list.get(i).getIdx());
						this_goods.goodslist = list;
						this_goods.adapter = new GoodsAdapter(this_goods,
								this_goods.goodslist);
						this_goods.list.setAdapter(this_goods.adapter);
					} else {
						for (int i = 0; i < list.size(); i++)
							if (!this_goods.idx.contains(list.get(i).getIdx())) {
								this_goods.idx.add(list.get(i).getIdx());
								this_goods.goodslist.add(list.get(i));
							}
						this_goods.adapter.notifyDataSetChanged();
					}
				}
				// The empty-goods text appears only when this response and the current list are
				// both empty.
				if (list.size() == 0 && this_goods.goodslist.size() == 0)
					this_goods.no_goods.setText(this_goods
							.getString(R.string.no_goods));
				else
					this_goods.no_goods.setText("");
				// An empty page means the end was reached, so the footer says there is no more.
				if (list.size() == 0) {
					this_goods.loading.setText(this_goods
							.getString(R.string.nomore));
				} else {
					this_goods.loading.setText(this_goods
							.getString(R.string.acting_lode));
				}
				// With fewer than five rows the footer is hidden; while no adapter exists yet it
				// stays visible.
				if (this_goods.adapter != null
						&& this_goods.adapter.getCount() < 5)
					this_goods.footer.setVisibility(View.GONE);
				else
					this_goods.footer.setVisibility(View.VISIBLE);
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;

			// A failure whose text is in the data bundle under failmsg.
			case 95:
				if (this_goods != null)
					this_goods.pullToRefresh.onRefreshComplete();
				// Undoes the increment from onScrollStateChanged so the same page is requested
				// again, and page 1 is never lowered. Example: a failed page 3 leaves page at 2,
				// so the next idle scroll to the footer asks for 3 again.
				if (page > 1)
					page--;
				// With the activity gone, the toast uses the application context.
				if (this_goods == null)
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_goods,
							msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;

			// Same recovery as 95, shown with the timeout text.
			case 99:
				if (this_goods != null)
					this_goods.pullToRefresh.onRefreshComplete();
				if (page > 1)
					page--;
				if (this_goods == null)
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_goods,
							this_goods.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;

			// Same recovery as 95, shown with the resolve text.
			case 98:
				if (this_goods != null)
					this_goods.pullToRefresh.onRefreshComplete();
				if (page > 1)
					page--;
				if (this_goods == null)
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_goods,
							this_goods.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			}
		}
	}
}
