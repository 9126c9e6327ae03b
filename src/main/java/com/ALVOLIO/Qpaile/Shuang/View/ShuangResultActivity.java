/*
 * Shows a paged list of recent draw results in a pull-to-refresh ListView and opens a details
 * screen for a tapped row. initData and onRefresh request page 1 through a D1007 task, and
 * scrolling to the footer requests the next page. The outcomes arrive as messages to the static
 * ResHandler, which replaces or extends res_list and either builds a new adapter or refreshes the
 * existing one. The request paths, the scroll check and pageFailed all share page and loading, and
 * the "tag" extra decides where back navigation goes.
 */
package com.ALVOLIO.Qpaile.Shuang.View;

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
import com.ALVOLIO.Qpaile.Fragment.ShuangFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shuang.Adapter.ResultAdapter;
import com.ALVOLIO.Qpaile.Shuang.Mode.ResultContact;
import com.ALVOLIO.Qpaile.Task.D1007;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShuangResultActivity extends Activity implements ActionBar.OnActionBarListener, PullToRefreshBase.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	
	
	/**
	 * Public and static, so any code can reach it to post results; each initComponent replaces it
	 * with a handler bound to the newest instance.
	 */
	public static ResHandler handler;
	private ActionBar actionbar;
	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	/**
	 * Rows shown by the adapter; row i appears at list position i + 2. The handler can swap this
	 * reference for a new list, so it matches the adapter's list only after setAdapter.
	 */
	private ArrayList<ResultContact> res_list;
	private ResultAdapter adapter;
	private RelativeLayout layout_bg;
	private ImageView top;
	private View header,footer;
	/**
	 * Last page requested. It starts at 1, onRefresh resets it to 1, the scroll loader increments
	 * it and pageFailed can decrement it again.
	 */
	private int page = 1;
	/**
	 * True while a scroll-triggered next-page request is outstanding; it blocks repeat requests
	 * until a success or failure message clears it.
	 */
	private boolean loading;
	/**
	 * Caller-supplied "tag" extra: "bet" and "main" make back simply finish, and any other value
	 * reopens ShuangBettingActivity with the same tag.
	 */
	private String tag;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
	
	/**
	 * Drops the background drawables and the rows on teardown; the handler holds only a weak
	 * reference, so a late message can find no activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		layout_bg.setBackgroundResource(0);
		top.setBackgroundResource(0);
		res_list.clear();
		System.gc();
	}

	/**
	 * Adds one header and one footer to the list and creates the handler and the empty row list;
	 * it must run before initData and initListener, which use these fields.
	 */
	private View initComponent(){
		
		View view = View.inflate(this, R.layout.shuang_result, null);
		layout_bg = (RelativeLayout)view.findViewById(R.id.layout_bg);
		top = (ImageView)view.findViewById(R.id.top);
		pullToRefresh = (PullToRefreshBase<?>)view.findViewById(R.id.pulltorefreshlistview);
		list = (ListView)pullToRefresh.getAdapterView();
		LayoutInflater inflater = LayoutInflater.from(this);
		header = inflater.inflate(R.layout.viewflow, null);
		list.addHeaderView(header);
		footer = inflater.inflate(R.layout.footerview, null);
		list.addFooterView(footer);
		// The scroll-to-top button starts gone; only onScrollStateChanged shows it.
		top.setVisibility(View.GONE);
		handler = new ResHandler(this);
		res_list = new ArrayList<ResultContact>();
		actionbar = (ActionBar)view.findViewById(R.id.actionbar);
		return view;
		
	}
	
	/**
	 * Reads the required "tag" extra (getExtras must be non-null). With a network it shows the
	 * wait dialog and starts the page-1 request; without one, only a toast appears and the list
	 * stays empty.
	 */
	private void initData() {
		
		tag = getIntent().getExtras().getString("tag");
		layout_bg.setBackgroundResource(R.drawable.shuangseqiu_bg);
		top.setBackgroundResource(R.drawable.topmost);
		actionbar.setTitle(getString(R.string.shuangseqiu) + "\u2014" + getString(R.string.recent_lottery));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.SecondMenu, R.id.second_menu);
		if(ToolsSystem.checkNetWork(this)){
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			D1007 task = new D1007();
			task.page = page;
			task.context = this;
			task.start();
		}else{
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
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
	public void onActionBarItemClicked(int position) {
		
		// Position -1 is the action bar icon, handled the same way as the back key in onKeyDown.
		if (position == -1){
			
			if(tag.equals("bet") || tag.equals("main")){
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}else{
				startActivity(new Intent(this, ShuangBettingActivity.class).putExtra("tag", tag));
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}else{
			
			// Both items finish this screen and call Fragment_finish on ShuangFragment if one
			// exists. They then show the sliding menu content and pass 0 (home) or 5 (second menu)
			// to checkChange, falling back to getMainActivity when instance is null.
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				if(ShuangFragment.instance != null){
					ShuangFragment.instance.Fragment_finish();
				}
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(0);
				}else{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.second_menu:
				finish();
				if(ShuangFragment.instance != null){
					ShuangFragment.instance.Fragment_finish();
				}
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(5);
				}else{
					MainPageActvity.getMainActivity().checkChange(5);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(tag.equals("bet") || tag.equals("main")){
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}else{
				startActivity(new Intent(this, ShuangBettingActivity.class).putExtra("tag", tag));
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Restarts from page 1 without setting loading, so the handler's page check makes the reply
	 * replace the list.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		if(ToolsSystem.checkNetWork(this)){
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			D1007 task = new D1007();
			task.page = page;
			task.context = this;
			task.start();
		}else{
			// Ends the refresh animation here, since no request was started to end it.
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
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Hides the top button only at first position 0. Once the list comes to rest, it requests the
	 * next page when the footer becomes the last visible row.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if(FirstVisiblePosition == 0){
			top.setVisibility(View.INVISIBLE);
		}else{
			top.setVisibility(View.VISIBLE);
		}
		int visiblePosition = list.getLastVisiblePosition();
		if(res_list.size() > 0){
			// With n rows, the data occupies positions 2..n+1 and the footer n+2, so for n = 10
			// this fires at position 12. loading blocks a second request until the reply arrives.
			if (!loading && (visiblePosition - 2) == res_list.size() && scrollState == SCROLL_STATE_IDLE) {
				//下一页数据
				loading = true;
				page = page + 1;
				D1007 task = new D1007();
				task.page = page;
				task.context = this;
				task.start();
			}
		}else{
			// With no rows yet, this fires when the last visible position is 0; this branch
			// neither checks nor sets loading.
			if (visiblePosition == res_list.size() && scrollState == SCROLL_STATE_IDLE) {
				//下一页数据
				page = page + 1;
				D1007 task = new D1007();
				task.page = page;
				task.context = this;
				task.start();
			}
		}
	}

	/**
	 * Positions below 2 or past the last row are ignored. Position p opens the details for
	 * res_list index p - 2 (position 5 gives row 3), passing its group and the tag, and then this
	 * screen finishes.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		//进入开奖详情
		if(arg2 < 2 || arg2 - 2 >= res_list.size()){
			return;
		}
		startActivity(new Intent(this, ShuangResDetailsActivity.class).putExtra("group", res_list.get(arg2 - 2).getGroup()).putExtra("tag", tag));
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Undoes the increment of a failed scroll request: if page 3 fails, page drops back to 2, so
	 * the next scroll retries 3. A failed refresh has loading false, so page stays 1.
	 */
	private void pageFailed() {
		if (loading && page > 1) {
			page = page - 1;
		}
		loading = false;
	}
	
	/**
	 * Applies request outcomes through a weak reference, so a queued message does not keep a
	 * finished activity alive. Every branch dismisses the shared wait dialog even when the
	 * activity is gone.
	 */
	public static class ResHandler extends Handler {
		
		WeakReference<ShuangResultActivity> res;
		
		ResHandler(ShuangResultActivity activity) {
			res = new WeakReference<ShuangResultActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ShuangResultActivity this_res = res.get();
			switch (msg.what) {
			// Success: msg.obj carries the rows for the requested page, and the refresh animation
			// ends.
			case 94:
				
				if(this_res == null){
					if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				}
				this_res.loading = false;
				this_res.pullToRefresh.onRefreshComplete();
				ArrayList<ResultContact> data_list = new ArrayList<ResultContact>();
				data_list=(ArrayList<ResultContact>)msg.obj;
				// An empty list takes the reply as is, but an adapter is set only if the reply has
				// rows.
				if(this_res.res_list.size() == 0){
					this_res.res_list = data_list;
					if(this_res.res_list.size() > 0){
						this_res.adapter = new ResultAdapter(this_res, this_res.res_list);
						this_res.list.setAdapter(this_res.adapter);
					}
				}else{
					// Later pages are appended to the list the adapter already holds, so
					// notifyDataSetChanged is enough. Page 1 replaces the list and sets a new
					// adapter only when the reply has rows.
					if(this_res.page != 1){
						for(int i=0; i<data_list.size(); i++){
							this_res.res_list.add(data_list.get(i));
						}
						this_res.adapter.notifyDataSetChanged();
					}else{
						this_res.res_list = data_list;
						if(this_res.res_list.size() > 0){
							this_res.adapter = new ResultAdapter(this_res, this_res.res_list);
							this_res.list.setAdapter(this_res.adapter);
						}
					}
				}
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Failures: 95 shows the failmsg text from the message data, while 98 and 99 show the
			// resolve and timeout strings. While the activity lives, each failure also ends the
			// refresh and calls pageFailed.
			case 95:
				if(this_res == null){
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					this_res.pullToRefresh.onRefreshComplete();
					this_res.pageFailed();
					Toast.makeText(this_res, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if(this_res == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else{
					this_res.pullToRefresh.onRefreshComplete();
					this_res.pageFailed();
					Toast.makeText(this_res, this_res.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if(this_res == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
					this_res.pullToRefresh.onRefreshComplete();
					this_res.pageFailed();
					Toast.makeText(this_res, this_res.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}

}
