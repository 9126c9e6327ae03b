/*
 * Shows one text vote taken from the Intent extra "detail" and lets the user pick one option and
 * submit it. onCreate runs initComponent, initData and initListener in that order, because views
 * must be found before they are filled from the VoteDetailContact, and the listeners read that
 * contact's is_read flag. Tapping a row marks it selected and stores its index in selectitem. The
 * vote button then starts an A1004 task for that option, and Messages to the static VoteHandler
 * update list and adapter. With is_read "0" rows are clickable and the button shows; any other
 * value gives adapter mode "1", no button and no row clicks.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.VoteDetailAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.VoteFragment;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.Mode.VoteDetailContact;
import com.ALVOLIO.Qpaile.Mode.VoteDetailResContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1004;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class VoteActivity extends Activity implements ActionBar.OnActionBarListener,AdapterView.OnItemClickListener{
	
	private  QpaileListView listView;
	private  ActionBar  actionbar;
	private  TextView   question;
	private  TextView   vote;
	private  TextView   redicon;
	private  RelativeLayout layout_bg;
	private  ArrayList<VoteDetailResContact> list;
	/**
	 * Public and static, so any class can post to it; each onCreate replaces it with a handler
	 * bound to the newest instance, and onDestroy does not clear it.
	 */
	public   static VoteHandler handler;
	private  VoteDetailContact contact;
	private  VoteDetailAdapter adapter;
	/**
	 * Index into list of the chosen row. It is -1 until onItemClick runs, and the vote button
	 * refuses to submit while it is -1.
	 */
	private  int selectitem =-1;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance lives.
	 */
	public static VoteActivity instance=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voteview);
		instance=this;
		initComponent();
		initData();
		initListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(VoteActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(VoteActivity.this);
	}

	@Override
	protected void onDestroy() { 
		super.onDestroy();
		instance=null;
		redicon.setBackgroundResource(0);
		layout_bg.setBackgroundColor(0);
		// Emptying list makes the handler's default branch skip, since it checks size() > 0, if a
		// message arrives while the destroyed activity is still reachable through the weak
		// reference.
		list.clear();  
		System.gc();
	}
	
	/**
	 * 初始化控件
	 */
	private void initComponent() {
		question   = (TextView) findViewById(R.id.question);
		vote       = (TextView) findViewById(R.id.vote);
		redicon    = (TextView) findViewById(R.id.redicon);
		layout_bg  = (RelativeLayout) findViewById(R.id.layout_bg);
		listView   = (QpaileListView) findViewById(R.id.list);
		actionbar  = (ActionBar)findViewById(R.id.actionbar);
		// Created here, before initListener wires the vote button, so the handler exists before
		// any task can be started.
		handler    = new VoteHandler(VoteActivity.this);
	}
	
	/**
	 * Static and holding the activity only through a WeakReference, so queued messages do not keep
	 * a finished activity alive; every branch must cope with get() returning null.
	 */
	public static class VoteHandler extends Handler {
		
		WeakReference<VoteActivity> vote;
		VoteHandler(VoteActivity _vote) {
			vote = new WeakReference<VoteActivity>(_vote);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VoteActivity this_vote = vote.get();	
			// Every message except the failure codes 99, 98 and 95 hides the vote button while the
			// activity is still alive.
			if(this_vote!=null&&msg.what!=99&&msg.what!=98&&msg.what!=95){
				this_vote.vote.setVisibility(View.GONE);
			}
			switch (msg.what) {
			// Codes 99, 98 and 95 each show a toast and close the shared wait dialog opened by
			// ToolsSystem.pbar. When the activity is gone, the toast uses the application context
			// instead.
			case 99:
				if(this_vote==null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_vote, this_vote.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if(this_vote==null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_vote, this_vote.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				if(this_vote==null){
					// The text comes from the Bundle key "failmsg" that the sender must fill.
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_vote, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// On success the Bundle carries a MoneyChangeContact under "moneychange" for
			// showBonus, and msg.obj carries a map keyed by option idx.
			case 94:
				MoneyChangeContact moneyChange=(MoneyChangeContact) msg.getData().getSerializable("moneychange");
				if(this_vote==null){
					break;
				}
				ToolsSystem.showBonus(this_vote, moneyChange.getPoint(), moneyChange.getCoin());
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				// Each option's share is the one vote_result gives it, the user's vote counted.
				Map<String, String> shares = (Map<String, String>) msg.obj;
				for (VoteDetailResContact option : this_vote.list) {
					option.setNum(shares.get(option.getIdx()));
					option.setPercent(shares.get(option.getIdx()));
				}
				// Turning clicks off and rebuilding the adapter in mode "1" switches the list to
				// the same read-only view that initData builds when is_read is not "0".
				this_vote.listView.setOnItemClickListener(null);
				this_vote.adapter=new VoteDetailAdapter(this_vote, this_vote.list, "1");
				this_vote.listView.setAdapter(this_vote.adapter);
				// is_read is never changed on this screen, so this runs only when it started with
				// is_read "0"; message 93 carrying vote_idx is then posted to
				// VoteFragment.handler.
				if(this_vote.contact.getIs_read().equals("0")){
					Message message=new Message();
					message.what=93;
					message.obj=this_vote.contact.getVote_idx();
					VoteFragment.handler.sendMessage(message);
				}
				break;
			default:
				// Any other code is read as 10000 plus a row index. For msg.what 10002, option 2's
				// percent goes from, say, "30" to "40" and the list redraws. The stored percent
				// must parse as an integer.
				if(this_vote!=null&&this_vote.list!=null&&this_vote.list.size()>0){
				   int percent=Integer.valueOf(this_vote.list.get(msg.what - 10000).getPercent())+10;
				   this_vote.list.get(msg.what - 10000).setPercent(String.valueOf(percent));
				   this_vote.adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
	
	/**
	 * 初始化数据
	 */	
	private void initData() {
		// The Intent must carry a VoteDetailContact under "detail"; every later step reads
		// contact.
		contact=(VoteDetailContact) getIntent().getSerializableExtra("detail");
		layout_bg.setBackgroundColor(Color.WHITE);
		redicon.setText(getString(R.string.singleselect));
		redicon.setBackgroundResource(R.drawable.redarrow);
		question.setText(contact.getTitle());
		// 初始化 actionbar
		actionbar.setTitle(getString(R.string.vote));
		actionbar.setIcon(VoteActivity.this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		// The mode string passed to VoteDetailAdapter follows is_read: "0" while it is "0",
		// otherwise "1" with the vote button hidden.
		if(contact.getIs_read().equals("0")){
			list=contact.getList();
			adapter=new VoteDetailAdapter(VoteActivity.this,list,"0");
			listView.setAdapter(adapter);
		}else{
			list=contact.getList();
			adapter=new VoteDetailAdapter(VoteActivity.this,list,"1");
			listView.setAdapter(adapter);
			vote.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化事件
	 */	
	private void initListener() {
		actionbar.setOnActionBarListener(this);
		vote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Without a selected row nothing is sent, and a toast asks the user for a choice.
				if(selectitem==-1){
					Toast.makeText(VoteActivity.this, getString(R.string.not_select_vote), Toast.LENGTH_SHORT).show();
				}else{
					if(ToolsSystem.checkNetWork(VoteActivity.this)){
						// Opens the shared wait dialog; the handler's result branches dismiss it.
						ToolsSystem.pbar(VoteActivity.this, getString(R.string.wait), true);
						A1004 task=new A1004();
						// adidx and vote_option_idxs both take the chosen option's idx, and cpx is
						// the literal "6" on this screen.
						task.adidx=contact.getList().get(selectitem).getIdx();
						task.vote_idx=contact.getVote_idx();
						task.cpx="6";
						task.vote_option_idxs=contact.getList().get(selectitem).getIdx();
						task.context=VoteActivity.this;
						task.start();
					}else{
						Toast.makeText(VoteActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});
		listView.setOnItemClickListener(VoteActivity.this);
		// Rows respond to taps only while is_read is "0".
		if(contact.getIs_read().equals("0")){
			listView.setOnItemClickListener(VoteActivity.this);
		}else{
			listView.setOnItemClickListener(null);
		}
	}

	@Override
	public void onActionBarItemClicked(int position) {
		if (position == -1) {
			MainPageActvity._SlidingMenu.showContent();
			// Falls back to getMainActivity() when the static instance is null.
			if(MainPageActvity.instance!=null){
				MainPageActvity.instance.checkChange(3);
			}else{
				MainPageActvity.getMainActivity().checkChange(3);
			}
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance!=null){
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

	/**
	 * Back takes the same path as position -1: showContent, checkChange(3), finish and the slide
	 * animation. Returning true stops the default back handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainPageActvity._SlidingMenu.showContent();
			if(MainPageActvity.instance!=null){
				MainPageActvity.instance.checkChange(3);
			}else{
				MainPageActvity.getMainActivity().checkChange(3);
			}
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	
	}

	/**
	 * Single choice: every row but the tapped one at arg2 is deselected, and arg2 is stored in
	 * selectitem. With an empty list nothing changes and selectitem keeps its value.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		for(int i=0;i<list.size();i++){
			if(i!=arg2){
				list.get(i).setSelect(false);
			}else{
				list.get(i).setSelect(true);
				selectitem=i;
			}
		}
		adapter.notifyDataSetChanged();
	}

}
