/*
 * Shows a paged, pull-to-refresh list of draw results that X1001 tasks fetch, and opens
 * XinResDetailsActivity for a tapped row. onCreate builds the views, initData asks for page 1, and
 * each reply arrives as a Message on the static ResHandler, which either replaces or extends
 * res_list. The field page is shared by the scroll listener, onRefresh and the handler: load-more
 * raises it before sending a request, and reply codes 95, 98 and 99 step it back. Back navigation
 * relies on the "tag" extra, which the launching intent must supply.
 */
package com.ALVOLIO.Qpaile.Xin.View;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.XinFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.X1001;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.Xin.Adapter.XinResultAdapter;
import com.ALVOLIO.Qpaile.Xin.Mode.XinResultContact;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class XinResultActivity extends Activity implements
		ActionBar.OnActionBarListener, PullToRefreshBase.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ActionBar actionbar;
	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	private ImageView top;
	private XinResultAdapter adapter;
	/**
	 * Number of the page most recently requested, starting at 1. Page 1 means the next successful
	 * reply replaces the list; a higher page means the reply is appended.
	 */
	private int page = 1;
	/**
	 * Public and static, and replaced on every onCreate. Messages therefore reach the most
	 * recently created instance, through the weak reference held inside ResHandler.
	 */
	public static ResHandler handler;
	/**
	 * Rows behind the adapter. onItemClick and onScrollStateChanged treat list positions as these
	 * indices plus 2.
	 */
	private ArrayList<XinResultContact> res_list;
	private View header;
	private View footer;
	private String tag;
	private RelativeLayout layout_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(initComponent());
		initData();
		initListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(XinResultActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(XinResultActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		layout_bg.setBackgroundResource(0);
		top.setBackgroundResource(0);
		res_list.clear();
		System.gc();
	}

	private View initComponent() {
		View view = View.inflate(this, R.layout.xin_result, null);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		top = (ImageView) view.findViewById(R.id.top);
		pullToRefresh = (PullToRefreshBase<?>) view
				.findViewById(R.id.pulltorefreshlistview);
		list = (ListView) pullToRefresh.getAdapterView();
		LayoutInflater inflater = LayoutInflater.from(this);
		header = inflater.inflate(R.layout.viewflow, null);
		// Header and footer are added here, while the list has no adapter yet. The adapter is set
		// later, by ResHandler.
		list.addHeaderView(header);
		footer = inflater.inflate(R.layout.footerview, null);
		list.addFooterView(footer);
		// The scroll-to-top button stays hidden until onScrollStateChanged sees the first row
		// scrolled away.
		top.setVisibility(View.GONE);
		// Assigned before initData starts the first X1001 task, so the reply for that task has a
		// handler to reach.
		handler = new ResHandler(this);
		res_list = new ArrayList<XinResultContact>();
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		return view;
	}

	private void initData() {
		// This throws if the activity was started without extras. A null "tag" would later make
		// the tag.equals calls in the back handling throw.
		tag = this.getIntent().getExtras().getString("tag");
		layout_bg.setBackgroundResource(R.drawable.shuangseqiu_bg);
		top.setBackgroundResource(R.drawable.topmost);
		actionbar.setTitle(getString(R.string.xinhuacai) + "\u2014"
				+ getString(R.string.recent_lottery));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		// With no network, no request is sent and the list stays empty; only a toast is shown.
		if (ToolsSystem.checkNetWork(this)) {
			// This wait dialog is dismissed by ResHandler when a reply code arrives.
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			X1001 task = new X1001();
			task.page = String.valueOf(page);
			task.context = this;
			task.start();
		} else {
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
		top.setOnClickListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int FirstVisiblePosition;
		FirstVisiblePosition = list.getFirstVisiblePosition();
		// The top button is hidden only while the first position is on screen.
		if (FirstVisiblePosition == 0) {
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}
		int visiblePosition = list.getLastVisiblePosition();
		if (res_list.size() > 0) {
			// Load-more fires once scrolling stops with the last visible position exactly 2 past
			// the row count. Example: with 10 rows, a last visible position of 12 gives 12 - 2 =
			// 10, so page goes from 1 to 2 and page 2 is requested.
			if ((visiblePosition - 2) == res_list.size()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// The page counter is advanced before the request; a failed request steps it back
				// so the same page is requested again.
				page++;
				X1001 task = new X1001();
				task.page = String.valueOf(page);
				task.context = this;
				task.start();
			}
		} else {
			// With no rows yet, the trigger is a last visible position of 0. Unlike initData and
			// onRefresh, neither branch checks the network before starting the task.
			if (visiblePosition == res_list.size()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				page++;
				X1001 task = new X1001();
				task.page = String.valueOf(page);
				task.context = this;
				task.start();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top:
			// Jumps back to the first position and hides the button until the next scroll moves
			// away from the top.
			list.setSelection(0);
			top.setVisibility(View.GONE);

			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Intent intent = new Intent();
			// position - 2 turns a list position into a res_list index. Taps on the header or
			// footer give an index out of range; the exception is caught below and nothing opens.
			intent.putExtra("group", res_list.get(position - 2).getGroup());
			intent.putExtra("tag", tag);
			intent.putExtra("num", res_list.get(position - 2).getNum());
			intent.putExtra("prize_red", res_list.get(position - 2)
					.getPrize_red());
			intent.putExtra("prize_blue", res_list.get(position - 2)
					.getPrize_blue());
			intent.putExtra("is_open", res_list.get(position - 2).getIs_open());
			intent.setClass(this, XinResDetailsActivity.class);
			startActivity(intent);
			// This screen is finished, so leaving the detail screen does not return here.
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} catch (Exception e) {

		}
	}

	@Override
	public void onRefresh() {
		// Resetting page to 1 makes the next successful reply replace the whole list instead of
		// appending to it.
		page = 1;
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			X1001 task = new X1001();
			task.page = String.valueOf(page);
			task.context = this;
			task.start();
		} else {
			// No task is started on this path, so no reply will ever close the refresh indicator;
			// it has to be closed here.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is the action bar's own back icon
		if (position == -1) {
			// A tag of "bet" or "main" just closes the screen. Any other tag opens
			// XinBettingActivity and passes the same tag on.
			if (tag.equals("bet") || tag.equals("main")) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				startActivity(new Intent(XinResultActivity.this,
						XinBettingActivity.class).putExtra("tag", tag));
				this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				// The fragment instance may be null, so it is checked before Fragment_finish is
				// called.
				if (XinFragment.instance != null) {
				XinFragment.instance.Fragment_finish();
				}
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				// If MainPageActvity.instance is null, getMainActivity() is used to reach the main
				// activity instead.
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep a
	 * destroyed activity alive. Each case checks for null before touching the activity.
	 */
	public static class ResHandler extends Handler {
		WeakReference<XinResultActivity> res;

		ResHandler(XinResultActivity activity) {
			res = new WeakReference<XinResultActivity>(activity);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			XinResultActivity this_res = res.get();
			switch (msg.what) {
			case 94:// 少于十条记录时，将不显示FooterView
				if (this_res == null) {
					break;
				}
				this_res.pullToRefresh.onRefreshComplete();
				ArrayList<XinResultContact> data_list = new ArrayList<XinResultContact>();
				data_list = (ArrayList<XinResultContact>) msg.obj;
				// The reply replaces the list when it is empty or when page is 1, as after a
				// refresh. Otherwise the new rows are appended: for example, 10 rows plus 10 on
				// page 2 gives 20. An empty first reply leaves adapter null.
				if (this_res.res_list.size() == 0) {
					this_res.res_list = data_list;
					if (this_res.res_list.size() > 0) {
						this_res.adapter = new XinResultAdapter(this_res,
								this_res.res_list);
						this_res.list.setAdapter(this_res.adapter);
					}
				} else {
					if (this_res.page == 1) {
						this_res.res_list = data_list;
						if (this_res.res_list.size() > 0) {
							this_res.adapter = new XinResultAdapter(this_res,
									this_res.res_list);
							this_res.list.setAdapter(this_res.adapter);
						}
					} else {
						for (int i = 0; i < data_list.size(); i++) {
							this_res.res_list.add(data_list.get(i));
						}
						this_res.adapter.notifyDataSetChanged();
					}
				}
				// The footer visibility uses the adapter's item count. With no adapter yet, the
				// footer is shown.
				if (this_res.adapter != null
						&& this_res.adapter.getCount() < 10) {
					this_res.footer.setVisibility(View.GONE);
				} else {
					this_res.footer.setVisibility(View.VISIBLE);
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Request failed; the text to show comes from the "failmsg" string in the message's
			// Bundle. Stepping page back means the next load-more asks for the same page again,
			// and page never drops below 1.
			case 95:
				if (this_res != null) {
					this_res.pullToRefresh.onRefreshComplete();
					if (this_res.page > 1) {
						this_res.page--;
					}
				}
				// Once the activity has been collected, the application context is used so the
				// toast can still be shown.
				if (this_res == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_res, msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Timeout reply, handled like 95 but the text comes from R.string.timeout.
			case 99:
				if (this_res != null) {
					this_res.pullToRefresh.onRefreshComplete();
					if (this_res.page > 1) {
						this_res.page--;
					}
				}
				if (this_res == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_res,
							this_res.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Empty-list reply. Unlike the failure codes, this does not step page back, so the
			// next load-more asks for the following page.
			case 0:
				if (this_res != null) {
					this_res.pullToRefresh.onRefreshComplete();
				}
				if (this_res == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.list_null),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_res,
							this_res.getString(R.string.list_null),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Handled like 99 but the text shown comes from R.string.resolve. This last case has
			// no break, which is harmless because it is the final case.
			case 98:
				if (this_res != null) {
					this_res.pullToRefresh.onRefreshComplete();
					if (this_res.page > 1) {
						this_res.page--;
					}
				}
				if (this_res == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_res,
							this_res.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same tag rules as the action bar's back icon. Returning true consumes
		// the key so the default finish does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tag.equals("bet") || tag.equals("main")) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				startActivity(new Intent(XinResultActivity.this,
						XinBettingActivity.class).putExtra("tag", tag));
				this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
