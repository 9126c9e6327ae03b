/*
 * Shows two rankings, a friends list and a bonus list, in one list view, with two tab buttons that
 * switch between them. initData starts a D1005 request behind the wait dialog, and the static
 * TopHandler receives the reply, stores both lists and shows the friends list. top_tag records
 * which list is on screen, so onItemClick reads from the list the adapter shows. Tapping a row
 * whose type is 2 opens the Umeng share panel, and the "tag" extra decides where back navigation
 * goes.
 */
package com.ALVOLIO.Qpaile.Shuang.View;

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
import com.ALVOLIO.Qpaile.Fragment.ShuangFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shuang.Adapter.TopAdapter;
import com.ALVOLIO.Qpaile.Shuang.Mode.ShuangTopContact;
import com.ALVOLIO.Qpaile.Shuang.Mode.TopListContact;
import com.ALVOLIO.Qpaile.Task.D1005;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.UmengShare;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShuangTopActivity extends Activity implements ActionBar.OnActionBarListener, View.OnClickListener, AdapterView.OnItemClickListener {
	
	
	/**
	 * Public and static, so any code can reach it; each initComponent replaces it with a handler
	 * bound to the newest instance.
	 */
	public static TopHandler handler;
	private ActionBar actionbar;
	private LinearLayout layout_bg;
	private ImageView header_paper;
	private TextView friends_top, bonus_top;
	/**
	 * The ranking list; a row's position is used directly as an index into friends or bonus, with
	 * no header offset.
	 */
	private QpaileListView top;
	private TopAdapter adapter;
	/**
	 * Both start empty, and the success message replaces them rather than filling them.
	 */
	private ArrayList<ShuangTopContact> friends, bonus;
	/**
	 * 0 while friends is shown and 1 while bonus is shown; it must match the adapter, or
	 * onItemClick reads the wrong list.
	 */
	private int top_tag = 0;
	/**
	 * Caller-supplied "tag" extra: only "main" makes back simply finish, and every other value
	 * reopens ShuangBettingActivity with the same tag.
	 */
	private String tag;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shuang_top);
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
	
	/**
	 * Releases the four background drawables set in initData.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		layout_bg.setBackgroundResource(0);
		header_paper.setBackgroundResource(0);
		friends_top.setBackgroundResource(0);
		bonus_top.setBackgroundResource(0);
		System.gc();
	}

	/**
	 * Must run before initData and initListener, which use the views, the lists and the handler
	 * set here.
	 */
	private void initComponent(){
		
		layout_bg = (LinearLayout)findViewById(R.id.layout_bg);
		header_paper = (ImageView)findViewById(R.id.header_paper);
		friends_top = (TextView)findViewById(R.id.friends_top);
		bonus_top = (TextView)findViewById(R.id.bonus_top);
		top = (QpaileListView)findViewById(R.id.top);
		actionbar = (ActionBar)findViewById(R.id.actionbar);
		handler = new TopHandler(this);
		friends = new ArrayList<ShuangTopContact>();
		bonus = new ArrayList<ShuangTopContact>();
		
	}
	
	/**
	 * Reads the required "tag" extra and styles the friends tab as selected, matching top_tag 0.
	 * The request starts only with a network; otherwise a toast shows and the list stays empty.
	 */
	private void initData() {
		
		tag = getIntent().getExtras().getString("tag");
		layout_bg.setBackgroundResource(R.drawable.shuangseqiu_bg);
		header_paper.setBackgroundResource(R.drawable.paper_header);
		friends_top.setBackgroundResource(R.drawable.shuang_all_true);
		bonus_top.setBackgroundResource(R.drawable.shuang_all);
		friends_top.setTextColor(Color.WHITE);
		// The unselected tab gets this text color and the selected one white; onClick swaps them.
		bonus_top.setTextColor(0xff958a6c);
		actionbar.setTitle(getString(R.string.shuangseqiu) + "\u2014" + getString(R.string.Top));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.SecondMenu, R.id.second_menu);
		
		if(ToolsSystem.checkNetWork(this)){
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			D1005 task = new D1005();
			task.context = this;
			task.start();
		}else{
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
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
		
		// Position -1 is the icon and behaves like the back key, finishing directly only for
		// "main".
		if (position == -1){
			
			if(tag.equals("main")){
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
			// to checkChange, using getMainActivity when instance is null.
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
			
			if(tag.equals("main")){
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
	 * Each tab swaps the two drawables and text colors, sets a new adapter over its own list and
	 * records the choice in top_tag. Tapping the tab that is already selected simply rebuilds the
	 * same adapter.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.friends_top:
			friends_top.setBackgroundResource(R.drawable.shuang_all_true);
			bonus_top.setBackgroundResource(R.drawable.shuang_all);
			friends_top.setTextColor(Color.WHITE);
			bonus_top.setTextColor(0xff958a6c);
			adapter = new TopAdapter(this, friends);
			top.setAdapter(adapter);
			top_tag = 0;
			break;
		case R.id.bonus_top:
			friends_top.setBackgroundResource(R.drawable.shuang_all);
			bonus_top.setBackgroundResource(R.drawable.shuang_all_true);
			bonus_top.setTextColor(Color.WHITE);
			friends_top.setTextColor(0xff958a6c);
			adapter = new TopAdapter(this, bonus);
			top.setAdapter(adapter);
			top_tag = 1;
			break;
		default:
			break;
		}
	}
	
	/**
	 * top_tag picks the list the adapter is showing, so arg2 indexes the row just tapped; only
	 * rows of type 2 react, by opening the share panel.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		if(top_tag == 0){
			if(friends.get(arg2).getType() == 2){
				UmengShare.Share(ShuangTopActivity.this);
				UmengShare.mController.openShare(ShuangTopActivity.this, false);
			}
		}else{
			if(bonus.get(arg2).getType() == 2){
				UmengShare.Share(ShuangTopActivity.this);
				UmengShare.mController.openShare(ShuangTopActivity.this, false);
			}
		}
	}
	
	/**
	 * Applies the D1005 outcome through a weak reference, so a queued message does not keep a
	 * finished activity alive. Every branch dismisses the shared wait dialog.
	 */
	public static class TopHandler extends Handler {
		
		WeakReference<ShuangTopActivity> top;
		
		TopHandler(ShuangTopActivity activity) {
			top = new WeakReference<ShuangTopActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ShuangTopActivity this_top = top.get();
			switch (msg.what) {
			// Success: msg.obj is a TopListContact. Both lists are taken from it, and the friends
			// list is shown with top_tag set back to 0.
			case 94:
				if(this_top != null){
					this_top.friends = ((TopListContact)msg.obj).getFriend();
					this_top.bonus = ((TopListContact)msg.obj).getBonus();
					this_top.adapter = new TopAdapter(this_top, this_top.friends);
					this_top.top.setAdapter(this_top.adapter);
					this_top.top_tag = 0;
				}
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Failures only show a message: failmsg for 95, and the resolve or timeout string for
			// 98 and 99. The lists stay unchanged, and without an activity the application context
			// shows the toast.
			case 95:
				if(this_top == null){
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_top, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if(this_top == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_top, this_top.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if(this_top == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_top, this_top.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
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
