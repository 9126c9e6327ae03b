/*
 * Shows a paged list of uploaded pictures, fetched with A2004 requests and drawn through
 * PicConfirmAdapter inside a pull-to-refresh list. onCreate inflates the views, sends the page-1
 * request and then wires the listeners. Pull-to-refresh starts again at page 1, and an idle scroll
 * that brings the footer into view asks for the next page. Replies arrive on ConfirmHandler, which
 * holds the activity weakly, replaces or extends pic_list, and clears the requesting flag that
 * blocks a second list request while one is pending. Tapping a row sends an A1001 request; a
 * details reply opens another screen and closes this one.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.PicConfirmAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.PicConfirmContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1001;
import com.ALVOLIO.Qpaile.Task.A2004;
import com.ALVOLIO.Qpaile.Tools.ToolsFragment;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 上传图片审核列表
 * 
 */
public class PicConfirmActivity extends Activity implements
		ActionBar.OnActionBarListener, PullToRefreshBase.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private ActionBar actionbar;
	private ListView list;
	private PullToRefreshBase<?> pullToRefresh;
	/**
	 * Data behind the adapter. The handler swaps in the reply list on page 1 and appends to it on
	 * later pages. List positions run two ahead of its indexes, so row position p reads element p
	 * - 2.
	 */
	private ArrayList<PicConfirmContact> pic_list;
	private View header, footer;
	private ImageView top;
	private PicConfirmAdapter adapter;
	/**
	 * Page asked for by the latest A2004 request. It starts at 1 and onRefresh resets it to 1. A
	 * scroll-end load adds one, and an empty reply on a page above 1 takes one away so the same
	 * page is asked for again.
	 */
	private int page = 1;
	/** True while an A2004 list request is waiting for its reply. */
	private boolean requesting;
	private RelativeLayout layout_bg;
	private TextView loading, no_image;
	/**
	 * Static so that code outside this instance can post to it; each onCreate replaces it with a
	 * handler bound to the newest activity.
	 */
	public static ConfirmHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initComponent must run first, because initData and initListener use the views and list
		// it assigns.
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
		pic_list.clear();
		System.gc();
	}

	/**
	 * 初始化组件
	 */

	private View initComponent() {
		// Built by hand so the pull-to-refresh list's inner ListView gets its header and footer
		// before setContentView.
		View view = View.inflate(this, R.layout.pic_confirm, null);
		pullToRefresh = ((PullToRefreshBase<?>) view
				.findViewById(R.id.pulltorefreshlistview));
		LayoutInflater inflater = LayoutInflater.from(this);
		// 拿到实际封装的AbsListView
		list = (ListView) pullToRefresh.getAdapterView();
		// 图片文字展示
		header = inflater.inflate(R.layout.viewflow, null);
		// 添加ListView头部
		list.addHeaderView(header);
		// ListView加载更多view
		footer = inflater.inflate(R.layout.footerview, null);
		loading = (TextView) footer.findViewById(R.id.title);
		// The footer sits after every data row, so it is the last visible position once the user
		// reaches the end; onScrollStateChanged relies on this.
		list.addFooterView(footer);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		top = (ImageView) view.findViewById(R.id.top);
		// Starts GONE; the first scroll-state change makes it INVISIBLE or VISIBLE.
		top.setVisibility(View.GONE);
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		// The handler holds the activity only through a WeakReference, so the static field by
		// itself does not keep a finished activity reachable.
		handler = new ConfirmHandler(this);
		pic_list = new ArrayList<PicConfirmContact>();
		no_image = (TextView) view.findViewById(R.id.no_image);
		return view;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		layout_bg.setBackgroundColor(0xfff0f0f0);
		top.setBackgroundResource(R.drawable.topmost);
		no_image.setVisibility(View.GONE);
		actionbar.setTitle(getString(R.string.upload_result));
		actionbar.setIcon(this, R.drawable.back_ac);
		// 添加GoHome
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		// When offline no request is sent and requesting stays false, so a later pull-to-refresh
		// can still start the first load.
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			// 获取审核图片列表
			A2004 task = new A2004();
			// Set before start so that a scroll or refresh arriving before the reply sends no
			// second list request; handler cases 94, 95, 98 and 99 clear it.
			requesting = true;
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
		actionbar.setOnActionBarListener(this);
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
	}

	/**
	 * 顶部菜单监听 ActionBar菜单监听，akcbar添加action，对应此监听的index即为添加顺序
	 */
	@Override
	public void onActionBarItemClicked(int position) {
		// -1 为左侧返回图标
		if (position == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			// Non-negative positions index items in the order they were added; only GoHome is
			// added here, and only its id is handled.
			ActionBarItem item = (ActionBarItem) actionbar.getItem(position);
			int iId = item.getItemId();
			switch (iId) {
			case R.id.home:
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				// Going home also shows the sliding menu's content and calls checkChange(0) on the
				// main page, falling back to getMainActivity() when the static instance is null.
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

	// 回退
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same animation as the action bar back icon; returning true stops
		// the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * ListView 滑动监听
	 */

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The top button is INVISIBLE while position 0 is the first visible row and VISIBLE once
		// the list scrolls past it.
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if (FirstVisiblePosition == 0) {
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}
		int visiblePosition = list.getLastVisiblePosition();
		// Loads the next page only when scrolling stops, the footer is the last visible row and no
		// list request is pending. With 10 items at positions 2 to 11, the footer is 12, and 12 -
		// 2 == 10 fires.
		if (pic_list.size() > 0) {
			if (visiblePosition - 2 == pic_list.size()
					&& scrollState == SCROLL_STATE_IDLE && !requesting) {
				page = page + 1;
				requesting = true;
				A2004 task = new A2004();
				task.page = page;
				task.context = this;
				task.start();
			}
		} else {
			// With no items, the test becomes last visible position == 0.
			if (visiblePosition == pic_list.size()
					&& scrollState == SCROLL_STATE_IDLE && !requesting) {
				page = page + 1;
				requesting = true;
				A2004 task = new A2004();
				task.page = page;
				task.context = this;
				task.start();
			}
		}
	}

	// 刷新监听
	@Override
	public void onRefresh() {
		// A refresh during a pending request only ends the spinner; the pending reply still
		// updates the list.
		if (requesting) {
			pullToRefresh.onRefreshComplete();
			return;
		}
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			// 获取审核图片列表
			A2004 task = new A2004();
			// Back to the first page so the reply replaces pic_list and the adapter instead of
			// appending.
			page = 1;
			requesting = true;
			task.page = page;
			task.context = this;
			task.start();
		} else {
			pullToRefresh.onRefreshComplete();
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		// A tap on a header or footer row gives an index outside pic_list. The exception is caught
		// and the tap does nothing.
		try {
			if (ToolsSystem.checkNetWork(this)) {
				A1001 task = new A1001();
				task.cpx = "1";
				// The item is read at position - 2, matching the two-row offset between list
				// positions and pic_list indexes.
				task.adidx = pic_list.get(position - 2).getAdidx();
				task.icon = pic_list.get(position - 2).getImg();
				task.has_upload = "1";
				task.returnView = "4";
				task.context = this;
				task.start();
				// The wait dialog appears after start; every handler case dismisses it if it is
				// showing.
				ToolsSystem.pbar(this, getString(R.string.wait), true);
			} else {
				Toast.makeText(this, getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Static nested class holding the activity through a WeakReference, so a queued message does
	 * not keep a destroyed activity reachable.
	 */
	public static class ConfirmHandler extends Handler {
		WeakReference<PicConfirmActivity> confirm;

		ConfirmHandler(PicConfirmActivity confirm) {
			this.confirm = new WeakReference<PicConfirmActivity>(confirm);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Null once the activity has been collected. Each case then only dismisses the wait
			// dialog or shows a toast on the application context.
			PicConfirmActivity this_confirm = confirm.get();
			switch (msg.what) {
			// 94 carries a page of PicConfirmContact items in msg.obj.
			case 94:
				if (this_confirm == null) {
					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				}
				// Cleared first so the next scroll-end or refresh may send a request.
				this_confirm.requesting = false;
				// 停止刷新
				this_confirm.pullToRefresh.onRefreshComplete();
				// 获取结果
				ArrayList<PicConfirmContact> list = (ArrayList<PicConfirmContact>) msg.obj;
				// Pages above 1 append to the existing list and refresh the adapter. Page 1 takes
				// the reply list itself as pic_list and builds a new adapter.
				if (this_confirm.page != 1) {
					for (int i = 0; i < list.size(); i++) {
						this_confirm.pic_list.add(list.get(i));
					}
					this_confirm.adapter.notifyDataSetChanged();
				} else {
					this_confirm.pic_list = list;
					this_confirm.adapter = new PicConfirmAdapter(this_confirm,
							this_confirm.pic_list);
					this_confirm.list.setAdapter(this_confirm.adapter);
				}
				// 返回结果为空
				if (this_confirm.pic_list.size() == 0 && list.size() == 0) {
					this_confirm.no_image.setVisibility(View.VISIBLE);
				} else {
					this_confirm.no_image.setVisibility(View.GONE);
				}
				// An empty reply marks the end: the footer shows the no-more text, and above page
				// 1 page steps back one. For example, an empty page 3 leaves page at 2, so the
				// next scroll-end asks for page 3 again.
				if (list.size() == 0) {
					if (this_confirm.page > 1) {
						this_confirm.page--;
					}
					this_confirm.loading.setText(this_confirm
							.getString(R.string.nomore));
				} else {
					this_confirm.loading.setText(this_confirm
							.getString(R.string.acting_lode));
				}
				// 图片数量在4张以内不加载
				if (this_confirm.adapter.getCount() < 5) {
					// Fewer than 5 adapter rows (0 to 4) hide the footer; 5 or more show it.
					this_confirm.footer.setVisibility(View.GONE);
				} else {
					this_confirm.footer.setVisibility(View.VISIBLE);
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// 95 shows the text stored under "failmsg" in msg.getData(); 98 and 99 show fixed
			// resource strings instead.
			case 95:
				// 停止刷新
				if (this_confirm != null) {
					this_confirm.requesting = false;
					this_confirm.pullToRefresh.onRefreshComplete();
				}
				// 返回失败信息
				if (this_confirm == null) {
					// With the activity gone, the toast uses the application context.
					Toast.makeText(AppStartApplication.getInstance(), msg
							.getData().getString("failmsg"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_confirm,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				// 停止刷新
				if (this_confirm != null) {
					this_confirm.requesting = false;
					this_confirm.pullToRefresh.onRefreshComplete();
				}
				// 网络解析错误
				if (this_confirm == null) {
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_confirm,
							this_confirm.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				// 停止刷新
				if (this_confirm != null) {
					this_confirm.requesting = false;
					this_confirm.pullToRefresh.onRefreshComplete();
				}
				// 网络连接异常
				if (this_confirm == null) {
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_confirm,
							this_confirm.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// 0 carries an ADDetailsContact in msg.obj. A live activity jumps to it and finishes;
			// a collected one drops it.
			case 0:
				// 点击进详情
				ADDetailsContact details = (ADDetailsContact) msg.obj;
				if (this_confirm != null) {
					ToolsFragment.Jump(details, this_confirm);
					this_confirm.finish();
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
