/*
 * Shows a paged, pull-to-refresh list of TransactionContact rows for the share tab, fetched
 * through U1027 tasks that receive a page number and this activity as context. onCreate builds the
 * views, starts the page-1 request and wires the listeners. A pull resets to page 1, and an idle
 * scroll at the list end raises page and requests the next one. ShareHandler applies incoming
 * messages to the activity's page, coin_list and adapter: page 1 replaces the list, later pages
 * append, and failures step page back by one. Each outcome with a result closes the shared
 * ToolsSystem.wait_Dialog if it is showing.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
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
import com.ALVOLIO.Qpaile.Task.U1027;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 分享
 */
public class ShareActivity extends Activity implements
		PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener, View.OnClickListener {
	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	private Tran_CoinAdapter adapter;
	private ArrayList<TransactionContact> coin_list;
	private View header, footer;
	private TextView loading, no_history;
	/**
	 * Page sent with the next request; raised by each end-of-list scroll and lowered by one on a
	 * failed load, never below 1.
	 */
	private int page = 1;
	private ImageView top;
	private RelativeLayout layout_bg;
	/**
	 * Static so code outside the activity can reach the live handler; each onCreate replaces it
	 * with one bound to the new activity.
	 */
	public static ShareHandler handler;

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
		// Clears the background colour and drawable before asking the VM for a collection;
		// System.gc is only a request.
		layout_bg.setBackgroundColor(0);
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
		top = (ImageView) view.findViewById(R.id.top);
		// 置顶按钮
		top.setVisibility(View.INVISIBLE);
		handler = new ShareHandler(this);
		coin_list = new ArrayList<TransactionContact>();
		no_history = (TextView) view.findViewById(R.id.no_history);
		return view;
	}
	
	private void initData() {
		layout_bg.setBackgroundColor(0xfff0f0f0);
		top.setBackgroundResource(R.drawable.topmost);
		no_history.setVisibility(View.GONE);
		// Without a network no task starts, so the list stays empty and only a toast is shown.
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			U1027 u = new U1027();
			u.page = page;
			u.context = ShareActivity.this;
			u.start();
		} else {
			Toast.makeText(ShareActivity.this,
					getString(R.string.network_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void initListener() {
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		top.setOnClickListener(this);
	}
	// 下拉刷新时调用 從第一页開始重載數據
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the handler replace coin_list and the adapter rather than append.
		page = 1;
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			U1027 u = new U1027();
			u.page = page;
			u.context = ShareActivity.this;
			u.start();
		} else {
			// No task is started here, so the pull indicator is ended at once.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(ShareActivity.this,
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
		// Each idle scroll that stops with the last visible position two past the row count raises
		// page and starts a request; with 8 rows that is position 10.
		if (coin_list.size() > 0) {
			if (visiblePosition - 2 == coin_list.size()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				page++;
				U1027 u = new U1027();
				u.page = page;
				u.context = ShareActivity.this;
				u.start();
			}
		} else {
			// With no rows the trigger is last visible position 0, so an idle scroll on an empty
			// list requests the next page.
			if (visiblePosition == coin_list.size()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				page++;
				U1027 u = new U1027();
				u.page = page;
				u.context = ShareActivity.this;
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

	public static class ShareHandler extends Handler {
		/**
		 * Weak so a queued message does not keep a destroyed activity alive; get returns null once
		 * it is collected.
		 */
		WeakReference<ShareActivity> share;

		ShareHandler(ShareActivity sharing) {
			share = new WeakReference<ShareActivity>(sharing);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ShareActivity this_share = share.get();
			switch (msg.what) {
			// Success path: msg.obj must be an ArrayList<TransactionContact> holding one page. If
			// the activity is gone, the result is dropped.
			case 94:
				if (this_share == null) {
					break;
				}
				this_share.pullToRefresh.onRefreshComplete();
				final ArrayList<TransactionContact> list = (ArrayList<TransactionContact>) msg.obj;
				// Later pages append to coin_list. Page 1 replaces the list and creates the
				// adapter, which happens only here, so appending relies on a page-1 result having
				// arrived first.
				if (this_share.page != 1) {
					for (int i = 0; i < list.size(); i++) {
						this_share.coin_list.add(list.get(i));
					}
					this_share.adapter.notifyDataSetChanged();
				} else {
					this_share.coin_list = list;
					this_share.adapter = new Tran_CoinAdapter(this_share,
							this_share.coin_list);
					this_share.list.setAdapter(this_share.adapter);
				}
				// Shown only when both this page and the whole list are empty, and hidden
				// otherwise.
				if (list.size() == 0 && this_share.coin_list.size() == 0) {
					this_share.no_history.setVisibility(View.VISIBLE);
				} else {
					this_share.no_history.setVisibility(View.GONE);
				}
				// An empty page switches the footer text to the no-more message.
				if (list.size() == 0) {
					this_share.loading.setText(this_share
							.getString(R.string.nomore));
				} else {
					this_share.loading.setText(this_share
							.getString(R.string.acting_lode));
				}
				// The footer is hidden while the adapter holds fewer than 5 items.
				if (this_share.adapter.getCount() < 5) {
					this_share.footer.setVisibility(View.GONE);
				} else {
					this_share.footer.setVisibility(View.VISIBLE);
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			//服务器报错
			case 95:
				// A failure steps page back so the next scroll retries it: a failed page 4 leaves
				// page at 3, while page 1 stays put, as after a failed refresh.
				if (this_share != null) {
					this_share.pullToRefresh.onRefreshComplete();
					if (this_share.page > 1) {
						this_share.page--;
					}
				}
				// With the activity gone, the toast uses the application context; the text comes
				// from the "failmsg" entry of the message data.
				if (this_share == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_share,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			//请求超时
			case 99:
				if (this_share != null) {
					this_share.pullToRefresh.onRefreshComplete();
					if (this_share.page > 1) {
						this_share.page--;
					}
				}
				if (this_share == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_share,
							this_share.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			//载入错误
			case 98:
				if (this_share != null) {
					this_share.pullToRefresh.onRefreshComplete();
					if (this_share.page > 1) {
						this_share.page--;
					}
				}
				if (this_share == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_share,
							this_share.getString(R.string.resolve),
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
