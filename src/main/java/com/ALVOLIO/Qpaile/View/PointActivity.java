/*
 * Shows a paged, pull-to-refresh list of TransactionContact records, fetched with U1025 requests
 * and drawn through Tran_CoinAdapter. onCreate inflates the views, sends the page-1 request and
 * then wires the listeners. Pulling to refresh starts again at page 1, and an idle scroll that
 * brings the footer into view asks for the next page. Replies reach PointHandler, which holds the
 * activity weakly, replaces the list on page 1 and appends on later pages. A top button appears
 * once the list is scrolled and jumps back to the first row when tapped.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.Adapter.Tran_CoinAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Mode.TransactionContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1025;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PointActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener,
		View.OnClickListener {
	private ListView list;
	private PullToRefreshBase<?> pullToRefresh;
	/**
	 * Data behind the adapter. It is replaced by the reply on page 1 and appended to on later
	 * pages; row positions run two ahead of its indexes.
	 */
	private ArrayList<TransactionContact> coin_list;
	private Tran_CoinAdapter adapter;
	/**
	 * Page of the latest U1025 request: 1 at start and after a refresh, plus one for each
	 * scroll-end load.
	 */
	private int page = 1;
	private RelativeLayout layout_bg;
	private ImageView top;
	private View header, footer;
	private TextView loading, no_history;
	/**
	 * Static so that outside code can post to it; each onCreate replaces it with a handler bound
	 * to the newest activity.
	 */
	public static PointHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initComponent runs first because initData and initListener use the fields it assigns.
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
		// Gc 回收无引用内存
		layout_bg.setBackgroundColor(Color.TRANSPARENT);
		top.setBackgroundResource(0);
		System.gc();
	}

	/**
	 * 初始化组件
	 */
	private View initComponent() {
		// Built by hand so the pull-to-refresh list's inner ListView gets its header and footer
		// before the content view is set.
		View view = View.inflate(this, R.layout.transaction_tabhost_item, null);
		pullToRefresh = ((PullToRefreshBase<?>) view
				.findViewById(R.id.pulltorefreshlistview));
		list = (ListView) pullToRefresh.getAdapterView();
		LayoutInflater inflater = LayoutInflater.from(this);
		// 图片文字展示
		header = inflater.inflate(R.layout.viewflow, null);
		// 添加ListView头部
		list.addHeaderView(header);
		// ListView加载更多view
		footer = inflater.inflate(R.layout.footerview, null);
		loading = (TextView) footer.findViewById(R.id.title);
		// The footer follows every data row, which lets onScrollStateChanged detect the end of the
		// list by the last visible position.
		list.addFooterView(footer);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		top = (ImageView) view.findViewById(R.id.top);
		// Invisible until the list scrolls past its first row.
		top.setVisibility(View.INVISIBLE);
		handler = new PointHandler(this);
		coin_list = new ArrayList<TransactionContact>();
		no_history = (TextView) view.findViewById(R.id.no_history);
		return view;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		layout_bg.setBackgroundColor(0xfff0f0f0);
		top.setBackgroundResource(R.drawable.topmost);
		no_history.setVisibility(View.GONE);
		// A wait dialog still showing is dismissed before a new one appears for the first request.
		if (ToolsSystem.wait_Dialog != null
				&& ToolsSystem.wait_Dialog.isShowing()) {
			ToolsSystem.wait_Dialog.dismiss();
		}
		// When offline, only a toast appears and no request is sent; pulling to refresh tries
		// again.
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			U1025 task = new U1025();
			task.page = page;
			task.context = this;
			task.start();
		} else {
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		top.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Reset before the network check, so page is 1 even after an offline refresh, and the next
		// scroll-end load asks for page 2.
		page = 1;
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			U1025 task = new U1025();
			task.page = page;
			task.context = this;
			task.start();
		} else {
			// No task was started, so the spinner is stopped here rather than by a reply.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if (FirstVisiblePosition == 0) {
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}
		int visiblePosition = list.getLastVisiblePosition();
		// The next page loads once scrolling stops with the footer as the last visible row. With 8
		// records at positions 2 to 9, the footer is 10, and 10 - 2 == 8. An empty list needs last
		// visible position 0 instead.
		if (coin_list.size() > 0) {
			if (visiblePosition - 2 == coin_list.size()
					&& scrollState == SCROLL_STATE_IDLE) {
				page = page + 1;
				U1025 task = new U1025();
				task.page = page;
				task.context = this;
				task.start();
			}
		} else {
			if (visiblePosition == coin_list.size()
					&& scrollState == SCROLL_STATE_IDLE) {
				page = page + 1;
				U1025 task = new U1025();
				task.page = page;
				task.context = this;
				task.start();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			// Jumps to the first row and hides the button; onScrollStateChanged shows it again
			// once the list leaves the top.
			list.setSelection(0);
			top.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Static nested class with a WeakReference to the activity, so queued replies do not keep a
	 * destroyed activity reachable.
	 */
	public static class PointHandler extends Handler {
		WeakReference<PointActivity> point;

		PointHandler(PointActivity point) {
			this.point = new WeakReference<PointActivity>(point);
		}

		/**
		 * The weak reference returns null after the activity is collected. A page reply is then
		 * dropped, and the error cases fall back to the application context.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PointActivity this_point = point.get();
			switch (msg.what) {
			// 94 carries a page of TransactionContact items in msg.obj. With the activity gone, it
			// only dismisses the wait dialog.
			case 94:
				if (this_point == null) {
					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				}
				// 停止刷新
				this_point.pullToRefresh.onRefreshComplete();
				// 获取结果
				ArrayList<TransactionContact> list = (ArrayList<TransactionContact>) msg.obj;
				// Pages above 1 append and refresh the existing adapter. Page 1 uses the reply
				// list itself and builds a new adapter.
				if (this_point.page != 1) {
					for (int i = 0; i < list.size(); i++) {
						this_point.coin_list.add(list.get(i));
					}
					this_point.adapter.notifyDataSetChanged();
				} else {
					this_point.coin_list = list;
					this_point.adapter = new Tran_CoinAdapter(this_point,
							this_point.coin_list);
					this_point.list.setAdapter(this_point.adapter);
				}
				// The no-history hint appears only when the reply and the whole list are both
				// empty. Otherwise it is hidden.
				if (list.size() == 0 && this_point.coin_list.size() == 0) {
					this_point.no_history.setVisibility(View.VISIBLE);
				} else {
					this_point.no_history.setVisibility(View.GONE);
				}
				// An empty reply switches the footer to the no-more text but leaves page as it is,
				// so the next scroll-end load asks for the page after it.
				if (list.size() == 0) {
					this_point.loading.setText(this_point
							.getString(R.string.nomore));
				} else {
					this_point.loading.setText(this_point
							.getString(R.string.acting_lode));
				}
				// 记录在4条以内不显示加载更多
				if (this_point.adapter.getCount() < 5) {
					// Fewer than 5 adapter rows (0 to 4) hide the footer; 5 or more show it.
					this_point.footer.setVisibility(View.GONE);
				} else {
					this_point.footer.setVisibility(View.VISIBLE);
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// 95 shows the "failmsg" string from msg.getData(); 98 and 99 show fixed resource
			// strings. Each stops the refresh spinner when the activity is alive and otherwise
			// uses the application context for the toast.
			case 95:
				// 停止刷新
				if (this_point != null) {
					this_point.pullToRefresh.onRefreshComplete();
				}
				// 返回失败信息
				if (this_point == null) {
					Toast.makeText(AppStartApplication.getInstance(), msg
							.getData().getString("failmsg"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_point,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				// Every case dismisses the shared wait dialog if it is showing, whether or not the
				// activity is still alive.
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				// 停止刷新
				if (this_point != null) {
					this_point.pullToRefresh.onRefreshComplete();
				}
				// 网络解析错误
				if (this_point == null) {
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_point,
							this_point.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				// 停止刷新
				if (this_point != null) {
					this_point.pullToRefresh.onRefreshComplete();
				}
				// 网络连接异常
				if (this_point == null) {
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_point,
							this_point.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}
}
