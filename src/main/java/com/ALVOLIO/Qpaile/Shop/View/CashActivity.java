/*
 * Shows a pull-to-refresh list of cash goods, loaded by an S1001 task, and opens payment for a
 * chosen item. onCreate inflates the layout, then initData starts the first load behind a wait
 * dialog, then initListener wires the callbacks. Results arrive as messages to the static
 * CashHandler, which puts a new CashAdapter over the delivered list or shows a toast, and in each
 * handled case dismisses the shared wait dialog. The back key and action bar position -1 both
 * return to MainShopActivity, while the home item closes this screen and switches the main page to
 * tab 0.
 */
package com.ALVOLIO.Qpaile.Shop.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.Adapter.CashAdapter;
import com.ALVOLIO.Qpaile.Shop.Mode.CashContact;
import com.ALVOLIO.Qpaile.Task.S1001;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CashActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener,AdapterView.OnItemClickListener, ActionBar.OnActionBarListener{
	private ActionBar actionbar;
	private RelativeLayout layout_bg;
	private ImageView top;
	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	/**
	 * Replaced as a whole by each list the handler receives; onItemClick indexes it by list
	 * position minus 2.
	 */
	private ArrayList<CashContact> cashlist;
	/**
	 * Static, so code outside the instance can reach it; each onCreate replaces it with a handler
	 * bound to the newest activity.
	 */
	public static CashHandler handler;
	private CashAdapter adapter;
	private TextView no_goods;
	private View header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(initComponent());
		initData();
		initListener();
	}
	
	protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

	/**
	 * Creates the views, the handler and an empty list; it must run before initData and
	 * initListener, which use these fields.
	 */
	private View initComponent() {
		View view = View.inflate(this, R.layout.cash, null);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		pullToRefresh = (PullToRefreshBase<?>) view.findViewById(R.id.pulltorefreshlistview);
		list = (ListView)pullToRefresh.getAdapterView();
		header = LayoutInflater.from(this).inflate(R.layout.viewflow, null);
		// The header is added here, before the handler sets any adapter; on older Android versions
		// addHeaderView must come before setAdapter.
		list.addHeaderView(header);
		top = (ImageView)view.findViewById(R.id.top);
		no_goods = (TextView) view.findViewById(R.id.text);
		actionbar = (ActionBar)view.findViewById(R.id.actionbar);
		// The back-to-top button starts hidden because the list opens at its first row.
		top.setVisibility(View.INVISIBLE);
		handler = new CashHandler(this);
		cashlist = new ArrayList<CashContact>();
		return view;
	}

	private void initData() {
		layout_bg.setBackgroundColor(0xfff0f0f0);
		top.setBackgroundResource(R.drawable.topmost);
		list.setDividerHeight(4);
		// A transparent selector means pressed rows get no highlight.
		list.setSelector(new ColorDrawable(0));
		actionbar.setTitle(getString(R.string.cash));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		
		// With no network only a toast appears, and neither a task nor a wait dialog is started,
		// so the list stays empty until a pull refresh loads it.
		if(ToolsSystem.checkNetWork(this)){
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			S1001 task = new S1001();
			task.category_idx = "1";
			task.context = this;
			task.start();
		} else {
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initListener() {
		actionbar.setOnActionBarListener(this);
		top.setOnClickListener(this);
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
	}
	
	/**
	 * ListView点击事件，库存不足时提示，否则进入支付页面
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The code treats the first two positions as non-goods rows and maps position p to
		// cashlist index p-2; for example a tap at position 2 opens item 0.
		if(arg2 < 2){
			return;
		}
		// A rest value of "0" blocks the purchase; any other value, including an empty string,
		// goes on to payment.
		if(cashlist.get(arg2-2).getRest().equals("0")){
			Toast.makeText(this, getString(R.string.shop_enough_not), Toast.LENGTH_SHORT).show();
		}else{
		Intent pay = new Intent(this,PaymentActivity.class);
		pay.putExtra("name", cashlist.get(arg2-2).getName());
		pay.putExtra("price", cashlist.get(arg2-2).getPrice());
		pay.putExtra("idx", cashlist.get(arg2-2).getGoods_id());
		startActivity(pay);
		// finish removes this screen from the back stack, so leaving the payment screen does not
		// return here.
		finish();
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The top button shows whenever the first visible position is past 0, and this is checked
		// only when the scroll state changes.
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if(FirstVisiblePosition == 0){
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 刷新页面
	 */
	@Override
	public void onRefresh() {
		if(ToolsSystem.checkNetWork(this)){
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			S1001 task = new S1001();
			task.category_idx = "1";
			task.context = this;
			task.start();
		} else {
			// No task is started on this path, so the refresh indicator is stopped here; otherwise
			// it would keep spinning.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			list.setSelection(0);
			// After jumping to row 0 the button is removed until the next scroll-state change
			// shows it again.
			top.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 is handled like the back key: MainShopActivity is reopened and this screen
		// closes.
		if(position == -1){
			startActivity(new Intent(this, MainShopActivity.class));
    		finish();
    		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}else{
		ActionBarItem item = actionbar.getItem(position);
		
		switch (item.getItemId()) {
		case R.id.home:
			// The shop tab is reset to 0 before closing, and the main page's sliding menu returns
			// to its content view.
			Global.Shop_CurrentTab = 0;
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			MainPageActvity._SlidingMenu.showContent();
			// If the static instance is null, the code falls back to getMainActivity() to switch
			// the main page to tab 0.
			if(MainPageActvity.instance != null){
				MainPageActvity.instance.checkChange(0);
			}else{
				MainPageActvity.getMainActivity().checkChange(0);
			}
			break;

		default:
			break;
		}
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            flag = true;
            startActivity(new Intent(this, MainShopActivity.class));
    		finish();
    		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            break;
        }
        // Only the back key is consumed and returns true; other keys go to the default handling.
        return flag ? flag : super.onKeyDown(keyCode, event);
    }
	
	@SuppressWarnings({ "unchecked", "unused" })
	public static class CashHandler extends Handler {
		WeakReference<CashActivity> cash;
		CashHandler(CashActivity activity) {
			cash = new WeakReference<CashActivity>(activity);
		}
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final CashActivity this_cash = cash.get();
			Bundle data;
			switch (msg.what) {
				case 94:
					// When the activity is gone the list update is skipped, but the wait dialog
					// below is still dismissed.
					if(this_cash != null) {
					this_cash.pullToRefresh.onRefreshComplete();
					// msg.obj must be an ArrayList<CashContact>; the cast is unchecked, and the
					// list becomes the adapter's backing data.
					this_cash.cashlist = (ArrayList<CashContact>)msg.obj;
					this_cash.adapter = new CashAdapter(this_cash, this_cash.cashlist);
					this_cash.list.setAdapter(this_cash.adapter);
					// An empty result shows the no_goods text; a non-empty one clears it.
					if(this_cash.cashlist.size() == 0) {
					 this_cash.no_goods.setText(this_cash.getString(R.string.no_goods));}
					else { this_cash.no_goods.setText(""); }
					}
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 95:
					if(this_cash != null) {
						this_cash.pullToRefresh.onRefreshComplete();
					}
					// The message for 95 comes from the "failmsg" string in the message's Bundle.
					data = msg.getData();
					if(this_cash == null) {
						Toast.makeText(AppStartApplication.getInstance(), data.getString("failmsg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_cash, data.getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 98:
					if(this_cash != null) {
						this_cash.pullToRefresh.onRefreshComplete();
					}
					if(this_cash == null) {
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_cash, this_cash.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 99:
					if(this_cash != null) {
						this_cash.pullToRefresh.onRefreshComplete();
					}
					if(this_cash == null) {
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_cash, this_cash.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
			}
		}
	}
}
