/*
 * Shows a paged, pull-to-refresh list of TransactionContact rows for the recommend tab, fetched
 * page by page through U1026 tasks. onCreate builds the views, starts the page-1 request and wires
 * the listeners. Pulling down restarts from page 1, and an idle scroll onto the list end requests
 * the next page. Each task gets the page number and this activity as context. RecommendHandler
 * applies the messages it receives, sharing page, loadingMore, coin_list and adapter with the
 * activity. The shared ToolsSystem.wait_Dialog, opened before first-page loads, is closed in the
 * handler.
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
import com.ALVOLIO.Qpaile.Dialog.PromptBoxDialog;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Mode.TransactionContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1026;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 推荐
 */
public class RecommendActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {
	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	private Tran_CoinAdapter adapter;
	private ArrayList<TransactionContact> coin_list;
	private View header, footer;
	private TextView loading, no_history;
	/**
	 * Page number sent with the next request; starts at 1, is raised before a scroll load and is
	 * lowered again by endLoadMore when that load fails.
	 */
	private int page = 1;
	/**
	 * True while a scroll-triggered load is outstanding; it blocks further scroll loads and tells
	 * endLoadMore whether a failure should roll page back.
	 */
	private boolean loadingMore;
	private ImageView top;
	private RelativeLayout layout_bg;
	/**
	 * Static so code outside the activity can reach the live handler; each onCreate replaces it
	 * with one bound to the new activity.
	 */
	public static RecommendHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initComponent must run first, because initData and initListener use the views and the
		// handler it assigns.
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
		// Drops the background colour and drawable before asking the VM for a collection;
		// System.gc is only a request.
		layout_bg.setBackgroundColor(Color.TRANSPARENT);
		top.setBackgroundResource(0);
		System.gc();
	}

	private View initComponent() {
		View view = View.inflate(this, R.layout.transaction_tabhost_item, null);
		pullToRefresh = (PullToRefreshBase<?>) view
				.findViewById(R.id.pulltorefreshlistview);
		list = (ListView) pullToRefresh.getAdapterView();
		LayoutInflater inflater = LayoutInflater.from(this);
		header = inflater.inflate(R.layout.viewflow, null);
		// The header takes list position 0, so data rows sit one position later in the ListView
		// than in coin_list.
		list.addHeaderView(header);
		footer = inflater.inflate(R.layout.footerview, null);
		loading = (TextView) footer.findViewById(R.id.title);
		list.addFooterView(footer);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		// 置顶按钮
		top = (ImageView) view.findViewById(R.id.top);
		top.setVisibility(View.INVISIBLE);
		handler = new RecommendHandler(this);
		coin_list = new ArrayList<TransactionContact>();
		no_history = (TextView) view.findViewById(R.id.no_history);
		return view;
	}

	private void initData() {
		// 公告框
		if (ToolsSystem.checkIsShowNoice(this, "2")) {
		    // Shows the recommend notice when ToolsSystem.checkIsShowNoice allows it for key "2",
		    // the same key passed to the dialog.
		    PromptBoxDialog.Prompt(this,
					NoticeContact.getNotice().getNotice_recommend(),
					NoticeContact.getNotice().getTitle_recommend(), "2");
		}
		layout_bg.setBackgroundColor(0xfff0f0f0);
		top.setBackgroundResource(R.drawable.topmost);
		no_history.setVisibility(View.GONE);
		// Without a network no task starts, so the list stays empty and only a toast is shown.
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			U1026 u = new U1026();
			u.page = page;
			u.context = RecommendActivity.this;
			u.start();
		} else {
			Toast.makeText(RecommendActivity.this,
					getString(R.string.network_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Called by the handler once a load ends. A failed scroll load puts page back: if page 3
	 * fails, page returns to 2, so the next scroll asks for 3 again. A failed refresh leaves page
	 * alone because loadingMore is false, and page 1 is never lowered.
	 */
	private void endLoadMore(boolean loaded) {
		if (loadingMore && !loaded && page > 1) {
			page--;
		}
		loadingMore = false;
	}

	private void initListener() {
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		top.setOnClickListener(this);
	}

	// 下拉刷新时调用 从第一页开始重载数据
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the handler replace coin_list and the adapter rather than append.
		page = 1;
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			U1026 u = new U1026();
			u.page = page;
			u.context = RecommendActivity.this;
			u.start();
		} else {
			// No task is started here, so the pull indicator is ended at once.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(RecommendActivity.this,
					getString(R.string.network_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The back-to-top button shows only when the list is scrolled off its first position.
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if (FirstVisiblePosition == 0) {
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}
		int visiblePosition = list.getLastVisiblePosition();
		// A next-page request fires once scrolling stops with the last visible position two past
		// the row count; with 10 rows loaded that is position 12. loadingMore keeps a second
		// scroll from starting another request before this one ends.
		if (coin_list.size() > 0) {
			if (visiblePosition - 2 == coin_list.size()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !loadingMore) {
				loadingMore = true;
				page++;
				U1026 u = new U1026();
				u.page = page;
				u.context = RecommendActivity.this;
				u.start();
			}
		} else {
			// With no rows the trigger is last visible position 0, so an idle scroll on an empty
			// list requests the next page.
			if (visiblePosition == coin_list.size()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !loadingMore) {
				loadingMore = true;
				page++;
				U1026 u = new U1026();
				u.page = page;
				u.context = RecommendActivity.this;
				u.start();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			// Jumps to the header and hides the button until a later scroll shows it again.
			list.setSelection(0);
			top.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	public static class RecommendHandler extends Handler {
		/**
		 * Weak so a queued message does not keep a destroyed activity alive; get returns null once
		 * it is collected.
		 */
		WeakReference<RecommendActivity> recom;

		RecommendHandler(RecommendActivity recommend) {
			recom = new WeakReference<RecommendActivity>(recommend);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RecommendActivity this_recom = recom.get();
			switch (msg.what) {
			// Success path: msg.obj must be an ArrayList<TransactionContact> holding one page. If
			// the activity is gone, the result is dropped.
			case 94:
				if (this_recom == null) {
					break;
				}
				this_recom.pullToRefresh.onRefreshComplete();
				this_recom.endLoadMore(true);
				final ArrayList<TransactionContact> list = (ArrayList<TransactionContact>) msg.obj;
				// Later pages append to coin_list. Page 1 replaces the list and creates the
				// adapter, which happens only here, so appending relies on a page-1 result having
				// arrived first.
				if (this_recom.page != 1) {
					for (int i = 0; i < list.size(); i++) {
						this_recom.coin_list.add(list.get(i));
					}
					this_recom.adapter.notifyDataSetChanged();
				} else {
					this_recom.coin_list = list;
					this_recom.adapter = new Tran_CoinAdapter(this_recom,
							this_recom.coin_list);
					this_recom.list.setAdapter(this_recom.adapter);
				}
				// The empty message appears only when nothing at all has loaded. It is hidden
				// again once rows are present.
				if (list.size() == 0 && this_recom.coin_list.size() == 0) {
					this_recom.no_history.setVisibility(View.VISIBLE);
				} else {
					this_recom.no_history.setVisibility(View.GONE);
				}
				// An empty page switches the footer text to the no-more message.
				if (list.size() == 0) {
					this_recom.loading.setText(this_recom
							.getString(R.string.nomore));
				} else {
					this_recom.loading.setText(this_recom
							.getString(R.string.acting_lode));
				}
				// The footer is hidden while the adapter holds fewer than 5 items.
				if (this_recom.adapter.getCount() < 5) {
					this_recom.footer.setVisibility(View.GONE);
				} else {
					this_recom.footer.setVisibility(View.VISIBLE);
				}
				// Every outcome with a live activity closes the shared wait dialog. The isShowing
				// check covers scroll loads, which never open it.
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// 服务器端报错
			case 95:
				// Failure cases still toast through the application context when the activity is
				// gone. endLoadMore(false) rolls back a failed scroll page. The text comes from
				// the "failmsg" entry of the message data.
				if (this_recom != null) {
					this_recom.pullToRefresh.onRefreshComplete();
					this_recom.endLoadMore(false);
				}
				if (this_recom == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_recom,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// 请求超時
			case 99:
				if (this_recom != null) {
					this_recom.pullToRefresh.onRefreshComplete();
					this_recom.endLoadMore(false);
				}
				if (this_recom == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_recom,
							this_recom.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// 載入错误
			case 98:
				if (this_recom != null) {
					this_recom.pullToRefresh.onRefreshComplete();
					this_recom.endLoadMore(false);
				}
				if (this_recom == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_recom,
							this_recom.getString(R.string.resolve),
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
