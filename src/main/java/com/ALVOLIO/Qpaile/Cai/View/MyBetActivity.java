/*
 * Shows the user's recent lottery bets one page at a time in a pull-to-refresh list, and opens a
 * bet's detail when a row is tapped. onCreate builds the views, sends the first request with page
 * 1, then wires the listeners. MyBet1Handler merges each reply into the shared list based on the
 * current page value, so page must still hold the number of the page whose reply arrives. Pulling
 * down resets page to 1, and coming to rest on the footer increments it before sending the next
 * request. The back key and the back icon both leave by the "tag" extra: "main" just finishes, and
 * any other value reopens CaiBettingActivity with the same tag.
 */
package com.ALVOLIO.Qpaile.Cai.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBar.OnActionBarListener;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem.Type;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Cai.Adapter.MyBetAdapter;
import com.ALVOLIO.Qpaile.Cai.Mode.MyBetContact;
import com.ALVOLIO.Qpaile.Fragment.CaiFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.L1010;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase.OnRefreshListener;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyBetActivity extends Activity implements OnActionBarListener,OnItemClickListener,
OnScrollListener,OnClickListener{
	
	/**
	 * Wraps the ListView; every handler branch (94, 95, 98, 99) calls onRefreshComplete on it, so
	 * the pull spinner stops whatever the reply.
	 */
	private PullToRefreshBase<?> pullToRefresh;
	private ListView listview;
	/**
	 * Page number sent with each request, starting at 1; a successful reply that arrives while it
	 * is 1 replaces the list, and any other value appends.
	 */
	private int page = 1;
	private static ActionBar actionbar;
	/**
	 * Rows behind the adapter; a page-1 reply replaces this object outright, and later pages
	 * append to it, so onItemClick and the scroll check read whichever object is current.
	 */
	public static ArrayList<MyBetContact> list;
	private static MyBetAdapter adapter;
	public static MyBet1Handler handler;
	/**
	 * Scroll-to-top button; onScrollStateChanged hides it while the first row is at the top and
	 * shows it otherwise.
	 */
	private ImageView top;
	/**
	 * Footer row whose title reports whether more pages may follow; it is added with isSelectable
	 * false, so it is not a clickable item.
	 */
	public View footer;
	private TextView loading;
	/**
	 * Value of the "tag" extra; "main" makes leaving simply finish, and any other value is passed
	 * on to CaiBettingActivity or MyBetDetailActivity.
	 */
	private String tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which initComponent calls as its last step.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initComponent();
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

	private void initComponent() {
    	View v = View.inflate(this, R.layout.cai_mybet, null);
    	top = (ImageView) v.findViewById(R.id.top);
    	top.setVisibility(View.INVISIBLE);
    	pullToRefresh = (PullToRefreshBase<?>) v.findViewById(R.id.pulltorefreshlistview);
    	listview = (ListView) pullToRefresh.getAdapterView();
    	footer = LayoutInflater.from(this).inflate(R.layout.footerview, null);
    	loading = (TextView) footer.findViewById(R.id.title);
    	// Added here, before any adapter exists (the first setAdapter happens in a page-1 reply);
    	// older Android versions require footers to be added before setAdapter.
    	listview.addFooterView(footer, null, false);
		actionbar = (ActionBar)v.findViewById(R.id.actionbar);
		actionbar.setTitle(getString(R.string.cai)+"—"+getString(R.string.recent_lottery));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(Type.GoHome,R.id.home);
		actionbar.addItem(Type.SecondMenu,R.id.second_menu);
		// The list and handler exist before initData sends the first request, so they are in place
		// before any reply is handled.
		list = new ArrayList<MyBetContact>();
		handler = new MyBet1Handler();
		setContentView(v);
	}

	private void initData() {
		// The activity must be started with extras; without them getExtras() returns null and this
		// line throws.
		tag = getIntent().getExtras().getString("tag");
		if (ToolsSystem.checkNetWork(MyBetActivity.this)) {
			// Opens the wait dialog; every handler branch dismisses ToolsSystem.wait_Dialog if it
			// is showing. Without network, no dialog opens, no request is sent and the list stays
			// empty.
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			L1010 task = new L1010();
			task.page = page;
			task.context = this;
			task.start();
		}else {
			Toast.makeText(this, getString(R.string.network_error),Toast.LENGTH_SHORT).show();
		}
		pullToRefresh.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (ToolsSystem.checkNetWork(MyBetActivity.this)) {
					ToolsSystem.pbar(MyBetActivity.this,
							MyBetActivity.this.getString(R.string.wait),true);
					L1010 task = new L1010();
					// Refresh starts again from page 1, whose result replaces the list.
					page = 1;
					task.page = page;
					task.context = MyBetActivity.this;
					task.start();
				}else {
					// The spinner is stopped here because no request is sent, so no reply will
					// stop it.
					pullToRefresh.onRefreshComplete();
					Toast.makeText(MyBetActivity.this, getString(R.string.network_error),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		top.setOnClickListener(this);
	}

	public void onActionBarItemClicked(int position) {
		// Position -1 is handled as the back action, matching onKeyDown; other positions are
		// looked up as action bar items.
		if (position == -1) {
			if (tag.equals("main")) {
				finish();
				overridePendingTransition(
						android.R.anim.fade_in,
						android.R.anim.fade_out);
			}else {
				startActivity(new Intent(this,CaiBettingActivity.class)
				.putExtra("tag", tag));
				finish();
				overridePendingTransition(
						android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		} else {
			ActionBarItem item = actionbar.getItem(position);
			// Both items finish this activity and the Cai fragment, show the sliding menu's
			// content and switch the main page with checkChange; they differ only in the index
			// passed. getMainActivity() is used when the static instance is null.
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				CaiFragment.instance.Fragment_finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(0);
				}else
				{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.second_menu:
				finish();
				CaiFragment.instance.Fragment_finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(5);
				}else
				{
					MainPageActvity.getMainActivity().checkChange(5);
				}
				break;
			default:
				break;
			}
		}
	}
	public class MyBet1Handler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 94: // 最近彩票成功

				pullToRefresh.onRefreshComplete();
				
				// An empty reply still counts as success; below, it sets the footer to the no-more
				// text.
				ArrayList<MyBetContact> contact = (ArrayList<MyBetContact>) msg.obj;
				
				// Example: on page 3, a reply with 10 rows appends them and redraws through the
				// adapter that an earlier page-1 reply created.
				if (page != 1) {
					for (int i = 0; i < contact.size(); i++) {
						list.add(contact.get(i));
					}
					adapter.notifyDataSetChanged();
				}else {
					// On page 1 the reply's own list becomes list and gets a new adapter, so a
					// pull-to-refresh drops rows from later pages.
					list = contact;
					adapter = new MyBetAdapter(MyBetActivity.this, list);
					listview.setAdapter(adapter);
				}
				if (contact.size() == 0) {
					loading.setText(getString(R.string.nomore));
				}
				else {
					loading.setText(getString(R.string.acting_lode));
				}
				if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}

				break;
			case 95: // 最近彩票失败
				pullToRefresh.onRefreshComplete();
				
				// Unlike codes 98 and 99, a failure reply leaves page unchanged and only marks the
				// footer as having no more pages.
				TextView top = (TextView) footer.findViewById(R.id.title);
				top.setText(getString(R.string.nomore));
				if (MyBetActivity.this != null) {
					Toast.makeText(MyBetActivity.this,msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(AppStartApplication.getInstance(), msg
							.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98: // 解析错误
				pullToRefresh.onRefreshComplete();
				// Undoes the increment made by onScrollStateChanged, so the next scroll to the end
				// asks for the same page again; for example 3 becomes 2, then the next scroll
				// makes it 3. Page 1 is never reduced.
				if (page > 1) {
					page--;
				}
				if (MyBetActivity.this != null) {
					Toast.makeText(MyBetActivity.this, getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(AppStartApplication.getInstance(), 
							getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99: // 服务器异常
				pullToRefresh.onRefreshComplete();
				if (page > 1) {
					page--;
				}
				if (MyBetActivity.this != null) {
					Toast.makeText(MyBetActivity.this, getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(AppStartApplication.getInstance(), 
							getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}

				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top: //上滑
			// Jumps to row 0 and hides the button at once, without waiting for a scroll-state
			// change.
			listview.setSelection(0);  
			top.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Required by OnScrollListener; all scroll handling happens when the scroll state changes.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int firstVisiblePosition = listview.getFirstVisiblePosition();
		if (firstVisiblePosition == 0) {
			top.setVisibility(View.INVISIBLE);
		}else {
			top.setVisibility(View.VISIBLE);
		}
		
		// The load-more check fires only when scrolling stops (scrollState 0) with the footer as
		// the last visible row. Example: with 10 rows and one row before them, the footer sits at
		// position 11, and 11 - 1 == 10 triggers the request for the next page.
		int visiblePosition = listview.getLastVisiblePosition();
		if (list.size()>0) {
			if (visiblePosition - 1 == list.size()&&scrollState == 0) {
				if (ToolsSystem.checkNetWork(MyBetActivity.this)) {
					// page advances before the request is sent; a server or parse error steps it back.
					page++;
					L1010 task = new L1010();
					task.page = page;
					task.context = this;
					task.start();
				}else {
					// No request is sent, so page is left unchanged.
					Toast.makeText(MyBetActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
			}
		}else {
			// With an empty list, the last visible position is compared to 0 without the minus
			// one.
			if (visiblePosition == list.size()&&scrollState == 0) {
				if (ToolsSystem.checkNetWork(MyBetActivity.this)) {
					page++;
					L1010 task = new L1010();
					task.page = page;
					task.context = this;
					task.start();
				}else {
					Toast.makeText(MyBetActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position - 1 turns the clicked row's position into a list index, assuming one row before
		// the first item, as the scroll check does. This activity finishes, and the detail screen
		// reopens it with the same tag when the user leaves.
		startActivity(new Intent(this,MyBetDetailActivity.class)
		.putExtra("group", list.get(position-1).getGroup_no())
		.putExtra("tag", tag));
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed the same way as the back icon, and super.onKeyDown is still called
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tag.equals("main")) {
				finish();
				overridePendingTransition(
						android.R.anim.fade_in,
						android.R.anim.fade_out);
			}else {
				startActivity(new Intent(this,CaiBettingActivity.class)
				.putExtra("tag", tag));
				finish();
				overridePendingTransition(
						android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		
		}
		return super.onKeyDown(keyCode, event);
	}
}
