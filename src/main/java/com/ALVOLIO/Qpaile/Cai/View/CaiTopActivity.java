/*
 * Shows two ranking lists in one list view, switching between them with two tab buttons. onCreate
 * binds the views, creates the static handler, shows a wait dialog and starts two background tasks
 * when the network is up. Results arrive through TopHandler, which stores the friends list and
 * displays it at once, while the bonus list is only stored until its tab is picked. The top_tag
 * field records which list backs the adapter, so item clicks index the right list.
 */
package com.ALVOLIO.Qpaile.Cai.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Cai.Adapter.TopAdapter;
import com.ALVOLIO.Qpaile.Cai.Mode.TopContact;
import com.ALVOLIO.Qpaile.Fragment.CaiFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.L1008;
import com.ALVOLIO.Qpaile.Task.L1009;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.UmengShare;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CaiTopActivity extends Activity implements
		ActionBar.OnActionBarListener,View.OnClickListener,AdapterView.OnItemClickListener {
	private LinearLayout layout_bg;
	private ImageView header_paper;
	private TextView friends_top;
	private TextView bonus_top;
	private ActionBar actionbar;
	/**
	 * Read from the "tag" intent extra; "main" makes back just finish, and any other value reopens
	 * CaiBettingActivity with the same tag.
	 */
	private String tag;
	private QpaileListView top;
	private ArrayList<TopContact> friends;
	private ArrayList<TopContact> bonus;
	private TopAdapter adapter;
	/**
	 * 0 while the friends list backs the adapter, 1 for the bonus list; onItemClick picks which
	 * list to index by this value.
	 */
	private int top_tag=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shuang_top);
		// Order matters: initData uses the views and lists that initComponent assigns, and
		// listeners are attached last.
		initComponent();
		initData();
		initListener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the backgrounds drops the views' references to their drawables before a garbage
		// collection is requested.
		layout_bg.setBackgroundResource(0);
		header_paper.setBackgroundResource(0);
		friends_top.setBackgroundResource(0);
		bonus_top.setBackgroundResource(0);
		System.gc();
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
		layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
		header_paper=(ImageView) findViewById(R.id.header_paper);
		friends_top=(TextView) findViewById(R.id.friends_top);
		bonus_top=(TextView) findViewById(R.id.bonus_top);
		top=(QpaileListView) findViewById(R.id.top);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		// The handler is a public static field assigned here, before initData starts the tasks, so
		// messages posted to CaiTopActivity.handler reach this instance; a newer activity replaces
		// it.
		handler=new TopHandler(CaiTopActivity.this);
		// Both lists start empty, so a tab click before data arrives builds the adapter over an
		// empty list rather than null.
		friends=new ArrayList<TopContact>();
		bonus=new ArrayList<TopContact>();
	}

	private void initData() {
		// getExtras() is used without a null check, so the starting intent must carry the "tag"
		// extra.
		tag = getIntent().getExtras().getString("tag");
		// 背景图片
		layout_bg.setBackgroundResource(R.drawable.game_bg_green);
		header_paper.setBackgroundResource(R.drawable.paper_header);
		friends_top.setBackgroundResource(R.drawable.kuai_all_true);
		bonus_top.setBackgroundResource(R.drawable.kuai_all);
		friends_top.setTextColor(Color.WHITE);
		bonus_top.setTextColor(0xff958a6c);
		// 设置标题
		actionbar.setTitle(getString(R.string.cai) + "—"
				+ getString(R.string.Top));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.SecondMenu, R.id.second_menu);
		
		// Without network only a toast appears: no wait dialog is shown and both lists stay empty.
		if (ToolsSystem.checkNetWork(CaiTopActivity.this)) {
			// The wait dialog stays up until TopHandler gets message 94, 95, 99 or 98; message 0
			// does not close it.
			ToolsSystem.pbar(CaiTopActivity.this, getString(R.string.wait), true);
			L1009 task = new L1009();
			task.context = CaiTopActivity.this;
			task.start();
			L1008 task_1008 = new L1008();
			task_1008.context = CaiTopActivity.this;
			task_1008.start();
		} else {
			Toast.makeText(CaiTopActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		friends_top.setOnClickListener(this);
		bonus_top.setOnClickListener(this);
		top.setOnItemClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// 返回按钮
		if (position == -1) {
			if(tag.equals("main")){
				CaiTopActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				startActivity(new Intent(CaiTopActivity.this, CaiBettingActivity.class).putExtra("tag", tag));
				CaiTopActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		} else {
			ActionBarItem actionbaritem = actionbar.getItem(position);
			switch (actionbaritem.getItemId()) {
			case R.id.home:
				CaiTopActivity.this.finish();
				// Home and second menu both close this page and the fragment, show the sliding
				// menu's content, then call checkChange with 0 or 5, falling back to
				// getMainActivity() when the static instance is null.
				CaiFragment.instance.Fragment_finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.second_menu:
				CaiTopActivity.this.finish();
				CaiFragment.instance.Fragment_finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(5);
				} else {
					MainPageActvity.getMainActivity().checkChange(5);
				}
				break;
			}
		}
	}
	/** 主要是针对手机键盘事件监听 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled the same way as the action bar back icon; returning true keeps the default back
		// handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(tag.equals("main")){
				CaiTopActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				startActivity(new Intent(CaiTopActivity.this, CaiBettingActivity.class).putExtra("tag", tag));
				CaiTopActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friends_top:
			friends_top.setBackgroundResource(R.drawable.kuai_all_true);
			bonus_top.setBackgroundResource(R.drawable.kuai_all);
			friends_top.setTextColor(Color.WHITE);
			bonus_top.setTextColor(0xff958a6c);
			// A new adapter over the chosen list is set on each switch, and top_tag is updated so
			// onItemClick indexes the same list.
			adapter=new TopAdapter(CaiTopActivity.this, friends);
			top.setAdapter(adapter);
			top_tag=0;
			break;
		case R.id.bonus_top:
			friends_top.setBackgroundResource(R.drawable.kuai_all);
			bonus_top.setBackgroundResource(R.drawable.kuai_all_true);
			bonus_top.setTextColor(Color.WHITE);
			friends_top.setTextColor(0xff958a6c);
			adapter=new TopAdapter(CaiTopActivity.this, bonus);
			top.setAdapter(adapter);
			top_tag=1;
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 分享
		if(top_tag == 0){
			if(friends.get(arg2).getType() == 2){
				UmengShare.Share(CaiTopActivity.this);
				UmengShare.mController.openShare(CaiTopActivity.this, false);
			}
		} else {
			if(bonus.get(arg2).getType() == 2){
				UmengShare.Share(CaiTopActivity.this);
				UmengShare.mController.openShare(CaiTopActivity.this, false);
			}
		}
	}
	
	public static TopHandler handler;
	public static class TopHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep a destroyed activity alive; get() returns
		 * null once it has been collected.
		 */
		WeakReference<CaiTopActivity> top;

		TopHandler(CaiTopActivity top) {
			this.top = new WeakReference<CaiTopActivity>(top);
		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CaiTopActivity top = this.top.get();
			switch (msg.what) {
			// Message 94 carries the friends list in obj, replaces the shown adapter and resets
			// top_tag to 0; the wait dialog is closed even if the activity is gone.
			case 94:
				if (top != null) {
					top.friends = (ArrayList<TopContact>) msg.obj;
					top.adapter=new TopAdapter(top, top.friends);
					top.top.setAdapter(top.adapter);
					top.top_tag=0;
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Message 0 carries the bonus list; it is only stored, and shown when the bonus tab is
			// clicked.
			case 0:
				if (top != null) {
					top.bonus = (ArrayList<TopContact>) msg.obj;
				}
				break;
			// Error cases: 95 shows the "failmsg" string from the message data, while 99 and 98
			// show fixed string resources, using the application context when the activity has
			// been collected.
			case 95:
				if(top == null){
					Toast.makeText(AppStartApplication.getInstance(),msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(top, msg.getData().getString("failmsg"),	Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if(top == null){
					Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(top, top.getString(R.string.timeout),Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if(top == null){
					Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(top, top.getString(R.string.resolve),Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}
}
