/*
 * Lists apps from a server request in a pull-to-refresh list with a header, a loading footer and a
 * scroll-to-top button. initData starts an A1012 task when the network is available, and results
 * arrive through the static AppHandler. Code 94 replaces the list, code 0 marks an app installed
 * and shows a bonus, code 91 starts a Setup download, and 99, 98 and 95 show toasts. Each case
 * that finds the activity alive ends the refresh state and dismisses the shared wait dialog.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.AppListAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Mode.AppsDetailContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1012;
import com.ALVOLIO.Qpaile.Tools.Setup;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AppListActivity extends Activity implements ActionBar.OnActionBarListener,
		PullToRefreshBase.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {

	private ActionBar actionbar;
	private AppListAdapter adapter;
	private View header, footer;
	private ImageView top;
	private TextView loading;
	/**
	 * Starts empty; a code 94 message replaces it wholesale, while code 0 changes entries in
	 * place.
	 */
	private ArrayList<AppsDetailContact> applist;
	private RelativeLayout layout_bg;

	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	/**
	 * Static and reassigned in each initComponent, so it always refers to the newest instance.
	 */
	public static AppHandler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initComponent inflates the layout and assigns every view field before returning it as
		// the content, so initData can use those fields.
		this.setContentView(initComponent());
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
		layout_bg.setBackgroundColor(0);
		top.setBackgroundResource(0);
		System.gc();
	};

	private View initComponent() {
		View view = View.inflate(this, R.layout.app_list, null);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		pullToRefresh = (PullToRefreshBase<?>) view
				.findViewById(R.id.pulltorefreshlistview);
		LayoutInflater inflater = LayoutInflater.from(this);
		// The ListView sits inside the pull-to-refresh wrapper; header and footer are added before
		// any adapter is set.
		list = (ListView) pullToRefresh.getAdapterView();
		header = inflater.inflate(R.layout.viewflow, null);
		list.addHeaderView(header);
		footer = inflater.inflate(R.layout.footerview, null);
		loading = (TextView) footer.findViewById(R.id.title);
		list.addFooterView(footer);
		top = (ImageView) view.findViewById(R.id.top);
		// Hidden until scrolling leaves the first row.
		top.setVisibility(View.GONE);
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		handler = new AppHandler(this);
		applist = new ArrayList<AppsDetailContact>();
		return view;
	}

	private void initData() {
		layout_bg.setBackgroundColor(0xfff0f0f0);
		top.setBackgroundResource(R.drawable.topmost);
		// A transparent selector and zero divider height remove the press highlight and the lines
		// between rows.
		Drawable drawable = getResources().getDrawable(R.drawable.transparent);
		list.setSelector(drawable);
		list.setDividerHeight(0);
		// Strips newline characters from the myapp string before using it as the title.
		actionbar.setTitle(getString(R.string.myapp).replace("\n", ""));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			A1012 task = new A1012();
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
		top.setOnClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		if (position == -1) {
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				this.finish();
				this.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 置顶
		case R.id.top:
			// Jumps to position 0, the header, and hides the button.
			list.setSelection(0);
			top.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Repeats the request from initData; when offline no task starts, so the refresh indicator
		// is ended here directly.
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			A1012 task = new A1012();
			task.start();
		} else {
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
		// Runs only when the scroll state changes: the button is INVISIBLE while position 0 is
		// first visible and VISIBLE otherwise.
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if (FirstVisiblePosition == 0) {
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}
	}

	public static class AppHandler extends Handler {
		WeakReference<AppListActivity> app;

		AppHandler(AppListActivity activity) {
			app = new WeakReference<AppListActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AppListActivity this_app = app.get();
			switch (msg.what) {
			case 0:
				if (this_app == null) {
					break;
				}
				this_app.pullToRefresh.onRefreshComplete();
				ToolsSystem.showBonus(this_app,
						msg.getData().getString("point"),
						msg.getData().getString("coin"));
				// Every entry whose idx equals the "adidx" extra is marked installed before the
				// adapter refreshes; with no match only the bonus appears.
				for (int i = 0; i < this_app.applist.size(); i++) {
					if (this_app.applist.get(i).getIdx()
							.equals(msg.getData().getString("adidx"))) {
						this_app.applist.get(i).setIs_installed("1");
					}
				}
				this_app.adapter.notifyDataSetChanged();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if (this_app != null) {
					this_app.pullToRefresh.onRefreshComplete();
				}
				if (this_app == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_app,
							this_app.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if (this_app != null) {
					this_app.pullToRefresh.onRefreshComplete();
				}
				if (this_app == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_app,
							this_app.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				if (this_app != null) {
					this_app.pullToRefresh.onRefreshComplete();
				}
				if (this_app == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_app, msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 94:
				if (this_app == null) {
					break;
				}
				this_app.pullToRefresh.onRefreshComplete();
				// msg.obj must be an ArrayList of AppsDetailContact; a new adapter is built on it,
				// replacing the previous one.
				this_app.applist = (ArrayList<AppsDetailContact>) msg.obj;
				this_app.adapter = new AppListAdapter(this_app,
						this_app.applist);
				this_app.list.setAdapter(this_app.adapter);
				// Fewer than 10 items hides the loading footer; 7 apps hides it, while 10 or more
				// leaves it visible.
				if (this_app.adapter.getCount() < 10) {
					this_app.footer.setVisibility(View.GONE);
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 91:
				this_app.pullToRefresh.onRefreshComplete();
				Toast.makeText(this_app,
						this_app.getString(R.string.startdownloading),
						Toast.LENGTH_SHORT).show();
				// The download URL and file name come from the message's "url" and "name" extras.
				Setup setup = new Setup();
				setup.context = this_app;
				setup.down_url = msg.getData().getString("url");
				setup.name = msg.getData().getString("name");
				setup.start();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}

}
