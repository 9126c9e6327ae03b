/*
 * Shows a paged, pull-to-refresh list of goods for the coupon category stored in
 * Global.Coupon_Menu_id, and opens GoodsDetailActivity for a chosen item. Pages are fetched by
 * S1011 tasks using the page field. Stopping a scroll with the footer in view asks for the next
 * page, while a pull refresh or message 93 starts again from page 1. CouponHandler merges each
 * delivered page into goodslist, using idx to skip goods already shown, and moves page back by one
 * when message 95, 98 or 99 arrives. The back key resets the shared Global selection before
 * closing.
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
import com.ALVOLIO.Qpaile.Task.S1011;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CouponActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener,AdapterView.OnItemClickListener{
	private RelativeLayout layout_bg;
	private ImageView top;
	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	public static CouponHandler handler;
	private GoodsAdapter adapter;
	/**
	 * Backs the adapter; after the first page arrives it is the delivered list itself, and later
	 * pages are appended to it.
	 */
	private ArrayList<GoodsContact> goodslist;
	/**
	 * Idx values of the goods in goodslist, used to drop duplicates when later pages are appended.
	 */
	private ArrayList<String> idx;
	private TextView no_goods;
	private View header;
	private View footer;
	private TextView loading;
	/**
	 * Number of the last requested page. It is incremented before a scroll load is sent and
	 * decremented by the 95/98/99 branches, but never below 1.
	 */
	private int page = 1;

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

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

	private View initComponent() {
		View view = View.inflate(this, R.layout.goods, null);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		pullToRefresh = (PullToRefreshBase<?>) view.findViewById(R.id.pulltorefreshlistview);
		list = (ListView)pullToRefresh.getAdapterView();
		LayoutInflater inflater = LayoutInflater.from(this);
		header = inflater.inflate(R.layout.viewflow, null);
		list.addHeaderView(header);
		// The footer's title text shows either the loading text or the no-more text; the handler
		// hides the whole footer when fewer than 10 items are shown.
		footer = inflater.inflate(R.layout.footerview, null);
		loading = (TextView)footer.findViewById(R.id.title);
		list.addFooterView(footer);
		top = (ImageView)view.findViewById(R.id.top);
		no_goods = (TextView) view.findViewById(R.id.text);
		top.setVisibility(View.INVISIBLE);
		handler = new CouponHandler(this);
		goodslist = new ArrayList<GoodsContact>();
		idx = new ArrayList<String>();
		return view;
	}

	private void initData() {
		layout_bg.setBackgroundColor(0xfff0f0f0);
		top.setBackgroundResource(R.drawable.topmost);
		// With no category selected, no request is made and the no_coupon text is shown instead.
		if(!Global.Coupon_Menu_id.equals("")){
			no_goods.setVisibility(View.GONE);
		if(ToolsSystem.checkNetWork(this)){
			S1011 task = new S1011();
			task.page = page;
			task.coupon_cid = Global.Coupon_Menu_id;
			task.context = this;
			task.start();
		} else {
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		}else{
			no_goods.setText(getString(R.string.no_coupon));
		}
	}
	
	private void initListener() {
		top.setOnClickListener(this);
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
	}
	
	/**
	 * ListView点击事件，查看商品详情
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The first two positions are not goods rows, and the footer lies past the end, so only
		// positions 2 to size+1 open details.
		if(arg2-2 < 0 || arg2-2 >= goodslist.size()) return;
		startActivity(new Intent(this, GoodsDetailActivity.class).putExtra("idx", goodslist.get(arg2-2).getIdx()).putExtra("tag", "coupon"));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		finish();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if(FirstVisiblePosition == 0){
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}
		
		// Next-page check: with 10 goods in rows 2 to 11 and the footer at 12, a last visible
		// position of 12 gives 12-2 = 10, which equals the size.
		int visiblePosition = list.getLastVisiblePosition();
		if(goodslist.size() > 0 && !Global.Coupon_Menu_id.equals("")) {
			if((visiblePosition-2 == goodslist.size())&&scrollState == SCROLL_STATE_IDLE) {
				// page is advanced before the request; the handler's error branches undo it, so
				// the next scroll asks for the same page again.
				page++;
				S1011 task = new S1011();
				task.page = page;
				task.coupon_cid = Global.Coupon_Menu_id;
				task.context = this;
				task.start();
			}
		} else {
			// With no goods or no category, the comparison drops the offset, so for example an
			// empty list whose last visible position is 0 asks for the next page when scrolling
			// stops.
			if((visiblePosition == goodslist.size())&&scrollState == SCROLL_STATE_IDLE) {
				page++;
				S1011 task = new S1011();
				task.context = this;
				task.page = page;
				task.coupon_cid = Global.Coupon_Menu_id;
				task.start();
			}
		}
	}

	/**
	 * 刷新页面
	 */
	@Override
	public void onRefresh() {
		if(ToolsSystem.checkNetWork(this)){
			// A refresh restarts paging, and the handler's page == 1 branch then replaces the list
			// instead of appending to it.
			page = 1;
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			S1011 task = new S1011();
			task.page = page;
			task.context = this;
			task.coupon_cid = Global.Coupon_Menu_id;
			task.start();
		} else {
			pullToRefresh.onRefreshComplete();
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			list.setSelection(0);
			top.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            flag = true;
            // Clearing Coupon_Menu_id means a new CouponActivity shows no_coupon from initData
            // instead of loading.
            Global.Shop_CurrentTab = 0;
            Global.Order_Menu_id = -1;
            Global.Coupon_Menu_id = "";
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            break;
        }
        return flag ? flag : super.onKeyDown(keyCode, event);
    }
	
	@SuppressWarnings({ "unchecked", "unused" })
	public static class CouponHandler extends Handler {
		WeakReference<CouponActivity> coupon;
		CouponHandler(CouponActivity activity) {
			coupon = new WeakReference<CouponActivity>(activity);
		}
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final CouponActivity this_coupon = coupon.get();
			Bundle data;
			switch (msg.what) {
				// 93 requests the first page of the chosen category, but only when a category is set.
				case 93:
					if(this_coupon == null) break;
					if(!Global.Coupon_Menu_id.equals("")) {
						if(ToolsSystem.checkNetWork(this_coupon)){
							ToolsSystem.pbar(this_coupon, this_coupon.getString(R.string.wait), true);
							S1011 task = new S1011();
							// The chained assignment resets the activity's page to 1 and sends
							// that page in the task.
							task.page = this_coupon.page = 1;
							task.coupon_cid = Global.Coupon_Menu_id;
							task.context = this_coupon;
							task.start();
						} else {
							Toast.makeText(this_coupon, this_coupon.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
						}
					} else {
						 this_coupon.no_goods.setText(this_coupon.getString(R.string.no_coupon));
					}
					break;
				case 94:
					if(this_coupon == null) break;
					this_coupon.pullToRefresh.onRefreshComplete();
					// msg.obj must be an ArrayList<GoodsContact>; the cast is unchecked.
					ArrayList<GoodsContact> list = (ArrayList<GoodsContact>)msg.obj;
					// First data for this screen: the delivered list is used as-is and its idx
					// values are recorded.
					if(this_coupon.goodslist.size() == 0) {
						for(int i=0 ; i<list.size() ; i++) {
							this_coupon.idx.add(list.get(i).getIdx());
						}
						this_coupon.goodslist = list;
						this_coupon.adapter = new GoodsAdapter(this_coupon, this_coupon.goodslist);
						this_coupon.list.setAdapter(this_coupon.adapter);
					} else {
						// A page-1 result after data is already shown (a refresh) clears idx and
						// replaces the list and adapter.
						if(this_coupon.page == 1) {
							this_coupon.idx.clear();
							for(int i=0 ; i<list.size() ; i++) {
								this_coupon.idx.add(list.get(i).getIdx());
							}
							this_coupon.goodslist = list;
							this_coupon.adapter = new GoodsAdapter(this_coupon, this_coupon.goodslist);
							this_coupon.list.setAdapter(this_coupon.adapter);
						} else {
							// Later pages append only goods whose idx is not yet known; for
							// example if page 2 repeats one item from page 1, only the new ones
							// are added.
							for(int i=0 ; i<list.size() ; i++) {
								if(!this_coupon.idx.contains(list.get(i).getIdx())) {
									this_coupon.idx.add(list.get(i).getIdx());
									this_coupon.goodslist.add(list.get(i));
								}
							}
							this_coupon.adapter.notifyDataSetChanged();
						}
					}
					// no_goods shows only when the delivered page and the whole list are both
					// empty.
					if(list.size() == 0 && this_coupon.goodslist.size() == 0) {
						this_coupon.no_goods.setText(this_coupon.getString(R.string.no_goods));
						this_coupon.no_goods.setVisibility(View.VISIBLE);
					} else {
						this_coupon.no_goods.setVisibility(View.GONE);
					}
					// An empty page switches the footer text to the no-more text; the page counter
					// is not moved back in this case.
					if(list.size() == 0) {
						this_coupon.loading.setText(this_coupon.getString(R.string.nomore));
					} else {
						this_coupon.loading.setText(this_coupon.getString(R.string.acting_lode));
					}
					// Fewer than 10 items hides the footer; for example a first page of 7 goods
					// shows no footer, while 10 goods show it.
					if(this_coupon.adapter != null && this_coupon.adapter.getCount() < 10) {
						this_coupon.footer.setVisibility(View.GONE);
					} else {
						this_coupon.footer.setVisibility(View.VISIBLE);
					}
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 95:
					if(this_coupon != null) {
						this_coupon.pullToRefresh.onRefreshComplete();
						// Moving the page back lets the next scroll request the same page again;
						// page 1 is never moved below 1.
						if(this_coupon.page > 1) this_coupon.page--;
					}
					data = msg.getData();
					if(this_coupon == null) {
						Toast.makeText(AppStartApplication.getInstance(), data.getString("failmsg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_coupon, data.getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 98:
					if(this_coupon != null) {
						this_coupon.pullToRefresh.onRefreshComplete();
						if(this_coupon.page > 1) this_coupon.page--;
					}
					if(this_coupon == null) {
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_coupon, this_coupon.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 99:
					if(this_coupon != null) {
						this_coupon.pullToRefresh.onRefreshComplete();
						if(this_coupon.page > 1) this_coupon.page--;
					}
					if(this_coupon == null) {
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_coupon, this_coupon.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
			}
		}
	}
}
