/*
 * Shows the details of one bet group. It reads the "group" and "tag" extras, sends the group
 * number in a request, and on a success reply DetailHandler fills the prize, group and end-time
 * texts and redraws the number list. The list's adapter is bound in initComponent, and the handler
 * only redraws it. Leaving by the back key or the back icon reopens MyBetActivity with the saved
 * tag, because MyBetActivity finished itself when it opened this screen.
 */
package com.ALVOLIO.Qpaile.Cai.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBar.OnActionBarListener;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem.Type;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Cai.Adapter.MyBetDetailAdapter;
import com.ALVOLIO.Qpaile.Cai.Mode.MyBetDetailContact;
import com.ALVOLIO.Qpaile.Fragment.CaiFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.L1011;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyBetDetailActivity extends Activity implements
		OnActionBarListener {
	private ActionBar actionbar;
	private ListView list;
	/**
	 * Rows for the number list; created empty in initComponent and given to the adapter there.
	 * DetailHandler adds nothing to it and only calls notifyDataSetChanged.
	 */
	public static ArrayList<MyBetDetailContact> numlist;
	private MyBetDetailAdapter adapter;
	public static DetailHandler handler;
	private TextView group;
	private TextView money;
	private TextView end_time;
	/**
	 * Copy of the "tag" extra, passed back to MyBetActivity on leaving so that screen keeps its
	 * own back routing.
	 */
	public static  String tag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before initComponent, whose findViewById calls need the inflated layout.
		setContentView(R.layout.cai_mybet_detail);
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
		group = (TextView) findViewById(R.id.group);
		money = (TextView) findViewById(R.id.money);
		end_time = (TextView) findViewById(R.id.end_time);
		list = (ListView) findViewById(R.id.num_list);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle(getString(R.string.cai));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(Type.GoHome, R.id.home);
		actionbar.addItem(Type.SecondMenu,R.id.second_menu);
		numlist = new ArrayList<MyBetDetailContact>();
		adapter = new MyBetDetailAdapter(this, numlist);
		// initData assigns a new DetailHandler again, and that second object replaces this one.
		handler = new  DetailHandler();
		list.setAdapter(adapter);
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
	}

	private void initData() {
		// Both "group" and "tag" extras are expected; MyBetActivity's onItemClick supplies both.
		String group = getIntent().getExtras().getString("group");
		tag = getIntent().getExtras().getString("tag");
		handler = new  DetailHandler();
		// Without network, no request is sent and the number list stays empty.
		if (ToolsSystem.checkNetWork(MyBetDetailActivity.this)) {
			L1011 task = new L1011();
			task.group_num = group;
			task.context = MyBetDetailActivity.this;
			task.start();
		}else {
			Toast.makeText(this, getString(R.string.network_error),Toast.LENGTH_SHORT).show();
		}
	}

	public void onActionBarItemClicked(int position) {
		// Position -1 is treated as back, the same as onKeyDown: MyBetActivity is started with the
		// tag, then this screen finishes.
		if (position == -1) {
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			startActivity(new Intent(this,MyBetActivity.class)
			.putExtra("tag", tag));
			finish();
		} else {
			ActionBarItem item = actionbar.getItem(position);
			// Same home and second-menu handling as MyBetActivity: finish, close the Cai fragment,
			// show the sliding menu's content and pass index 0 or 5 to checkChange.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			startActivity(new Intent(this,MyBetActivity.class)
			.putExtra("tag", tag));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	public class DetailHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 94: //彩票详情成功
				// Only redraws the adapter; this branch adds no rows itself.
				adapter.notifyDataSetChanged();
				// Example: a prize of "2" and a consume_point of 100 give 200. A non-numeric prize
				// makes Integer.valueOf throw NumberFormatException, and a very large product
				// wraps around as int overflow.
				int value = Integer.valueOf(msg.getData().getString("prize"))*
						     Integer.valueOf(Global.consume_point);
				// String.replace swaps every "$" in the template, not just the first one.
				money.setText(getString(R.string.shuang_moeny).
						replace("$", String.valueOf(value)));
				
				group.setText(getString(R.string.shuang_group).
						replace("$", msg.getData().getString("group")));
				end_time.setText(getString(R.string.shuang_end_time).
						replace("$", msg.getData().getString("end_time")));
				// This screen never opens the wait dialog itself, but every branch closes it if it
				// is showing.
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95: //彩票详情失败
				// Shows the "failmsg" text from the reply; no field or list is changed.
				if (MyBetDetailActivity.this != null) {
					Toast.makeText(MyBetDetailActivity.this, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(AppStartApplication.getInstance(), msg
							.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98: // 解析错误
				
				// Codes 98 and 99 only show a toast and close the dialog; nothing is retried.
				if (MyBetDetailActivity.this != null) {
					Toast.makeText(MyBetDetailActivity.this, getString(R.string.resolve), Toast.LENGTH_SHORT).show();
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
				if (MyBetDetailActivity.this != null) {
					Toast.makeText(MyBetDetailActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else {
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

		}
	}
	
}
