/*
 * Shows a paged list of Q-coin transaction records in a pull-to-refresh ListView with a header, a
 * footer and a back-to-top button. Each request starts a U1024 task with the current page and this
 * activity as context. The static CoinHandler takes results: code 94 carries an ArrayList of
 * TransactionContact in msg.obj, where page 1 replaces the list and adapter and later pages
 * append. The other codes show a toast and step page back, so the next idle scroll to the end asks
 * for the same page again.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.Adapter.Tran_CoinAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Mode.TransactionContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1024;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Q币兑换记录类
 */
public class CoinActivity extends Activity implements OnRefreshListener,OnScrollListener,OnClickListener{
	/**
	 * Replaced outright on page 1 and appended to on later pages, so its identity changes across
	 * refreshes.
	 */
	private ArrayList<TransactionContact> coin_list;
	private Tran_CoinAdapter adapter;
	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	private View header,footer;
	private TextView loading;
	/**
	 * One-based; incremented before a scroll request and stepped back on codes 95, 98 and 99 while
	 * above 1.
	 */
	private int page=1;
	private RelativeLayout layout_bg;
	private ImageView top;
	private TextView no_history;
	/**
	 * Public and static, reachable without an activity reference; created in initComponent before
	 * the first task starts.
	 */
	public static CoinHandler handler;
	public static class CoinHandler extends Handler{
		WeakReference<CoinActivity> coin;
		CoinHandler(CoinActivity activity){
			coin=new WeakReference<CoinActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CoinActivity this_coin=coin.get();
			switch(msg.what){
			case 94:
				// With the activity gone, the result is dropped and the break also skips the
				// wait-dialog dismissal below.
				if(this_coin==null){
					break;
				}
				this_coin.pullToRefresh.onRefreshComplete();
				// msg.obj is cast unchecked; a payload of another type fails here.
				ArrayList<TransactionContact> list=(ArrayList<TransactionContact>) msg.obj;
			
				// Pages after the first are appended in place; page 1 builds a new adapter because
				// coin_list itself is replaced.
				if (this_coin.page != 1) {
					for (int i = 0; i < list.size(); i++)
						this_coin.coin_list.add(list.get(i));
					this_coin.adapter.notifyDataSetChanged();
				} else {
					this_coin.coin_list = list;
					this_coin.adapter = new Tran_CoinAdapter(this_coin,
							this_coin.coin_list);
					this_coin.list.setAdapter(this_coin.adapter);
				}
				// The empty-state text shows only when both the new batch and the whole list are
				// empty, e.g. page 1 returning zero rows.
				if(list.size()==0&&this_coin.coin_list.size()==0){
					this_coin.no_history.setVisibility(View.VISIBLE);
				}else{
					this_coin.no_history.setVisibility(View.GONE);
				}
				// An empty batch switches the footer text to the no-more message; any rows restore
				// the loading text.
				if (list.size() == 0)
					this_coin.loading.setText(this_coin.getString(R.string.nomore));
				else
					this_coin.loading.setText(this_coin.getString(R.string.acting_lode));
				// The footer is hidden while the adapter reports fewer than 5 items, e.g. 3 rows
				// hide it and 5 show it.
				if (this_coin.adapter.getCount() < 5) {
					this_coin.footer.setVisibility(View.GONE);
				} else {
					this_coin.footer.setVisibility(View.VISIBLE);
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				if(this_coin!=null){
					this_coin.pullToRefresh.onRefreshComplete();
					// Rolls back the earlier increment: a scroll moves page from 2 to 3, a failure
					// returns it to 2, and the next scroll asks for 3 again.
					if(this_coin.page>1){
						this_coin.page--;
					}
				}
				if(this_coin==null){
					Toast.makeText(AppStartApplication.getInstance(),msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();			
				}else{
					Toast.makeText(this_coin,msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();				
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if(this_coin!=null){
					this_coin.pullToRefresh.onRefreshComplete();
					if(this_coin.page>1){
						this_coin.page--;
					}
				}
				if(this_coin==null){
					Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();		
				}else{
					Toast.makeText(this_coin,this_coin.getString(R.string.resolve), Toast.LENGTH_SHORT).show();							
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if(this_coin!=null){
					this_coin.pullToRefresh.onRefreshComplete();
					if(this_coin.page>1){
						this_coin.page--;
					}
				}
				if(this_coin==null){
					Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();		
				}else{
					Toast.makeText(this_coin,this_coin.getString(R.string.timeout), Toast.LENGTH_SHORT).show();					
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initComponent returns the inflated root, so its lookups go through that view rather than
		// the activity.
		View view=initComponent();
		setContentView(view);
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
		layout_bg.setBackgroundColor(0x00000000);
    	top.setBackgroundResource(0);
		System.gc();
	}
	
	/**
	 * 初始化组件
	 */
	private View initComponent(){
		View view=View.inflate(this, R.layout.transaction_tabhost_item, null);
    	pullToRefresh=(PullToRefreshBase<?>) view.findViewById(R.id.pulltorefreshlistview);
		// The pull-to-refresh view's inner adapter view is used as a ListView.
		list = (ListView) pullToRefresh.getAdapterView();
		LayoutInflater inflater=LayoutInflater.from(this);
		header=inflater.inflate(R.layout.viewflow, null);
		// Header and footer are added before any adapter is set, as older ListView versions
		// require.
		list.addHeaderView(header);
		footer=inflater.inflate(R.layout.footerview, null);
		loading=(TextView) footer.findViewById(R.id.title);
		list.addFooterView(footer);
		layout_bg=(RelativeLayout) view.findViewById(R.id.layout_bg);
		top=(ImageView) view.findViewById(R.id.top);
		// Stays hidden until the list scrolls away from its first position.
		top.setVisibility(View.INVISIBLE);
		// Created before initData so the handler exists when the first task is started.
		handler=new CoinHandler(this);
		coin_list=new ArrayList<TransactionContact>();
		no_history=(TextView)view.findViewById(R.id.no_history);
		return view;
	}
	/**
	 * 绑定数据
	 */
    private void initData(){
    	layout_bg.setBackgroundColor(0xfff0f0f0);
    	top.setBackgroundResource(R.drawable.topmost);
    	no_history.setVisibility(View.GONE);
    	// Offline, only a toast is shown and no task starts, so the list stays empty.
    	if(ToolsSystem.checkNetWork(this)){
    		ToolsSystem.pbar(this,getString(R.string.wait), true);
    		U1024 task=new U1024();
    		task.page=page;
    		task.context=this;
    		task.start();
    	}else{
    		Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    	}
	}
    /**
     * 监听
     */
	private void initListener() {
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		top.setOnClickListener(this);
	}
	
	@Override
	public void onRefresh() {
		// Resetting to 1 makes the handler replace the list instead of appending.
		page = 1;
		if(ToolsSystem.checkNetWork(this)){
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			U1024 task = new U1024();
			task.page = page;
			task.context = this;
			task.start();
		} else {
			// Without network the pull indicator is ended at once, since no result will arrive to
			// end it.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The top button shows whenever the first visible position is not 0.
		int FirstVisiblePosition=list.getFirstVisiblePosition();
		if(FirstVisiblePosition==0){
			top.setVisibility(View.INVISIBLE);
		}else{
			top.setVisibility(View.VISIBLE);
		}
		int visiblePosition=list.getLastVisiblePosition();
		if(coin_list.size()>0){
			// The trigger is arithmetic on the last visible position: with 10 rows it fires at
			// position 12, with no rows at position 0, and only once scrolling is idle.
			if ((visiblePosition - 2) == coin_list.size()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// This path checks no network and opens no wait dialog before starting the task.
				page++;
				U1024 task = new U1024();
				task.page = page;
				task.context = this;
				task.start();
			}
		}else{
			if(visiblePosition==coin_list.size()&&scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				page++;
				U1024 task = new U1024();
				task.page = page;
				task.context = this;
				task.start();
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.top:
			// Jumps back to position 0 and hides the button until the next scroll.
			list.setSelection(0);
			top.setVisibility(View.GONE);
			break;
		}
	}
}
