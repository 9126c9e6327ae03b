/*
 * Shows a picture vote from the Intent extra "detail" in the same voteview layout as the text
 * vote, but only as a display. initData hides the vote button and initListener turns row clicks
 * off, so nothing on this screen submits a vote. onCreate runs initComponent, initData and
 * initListener in that order, because each step needs the views or contact set by the step before.
 * The is_read flag chooses the status text and the VotePicDetailAdapter mode, "0" or "1". The
 * static VotePicHandler reacts to the same message codes as the text vote's handler, and on code
 * 94 it rebuilds the list in mode "1".
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.VotePicDetailAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.VoteFragment;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.Mode.VoteDetailContact;
import com.ALVOLIO.Qpaile.Mode.VoteDetailResContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class VotePictureActivity extends Activity implements ActionBar.OnActionBarListener{
	

	

	private QpaileListView listView;
	private ActionBar  actionbar;
	private TextView   question;
	private TextView   peoplenumber;
	private TextView   status;
	private TextView   vote;
	private TextView   redicon;
	private RelativeLayout layout_bg;
	private VoteDetailContact contact;
	private  VotePicDetailAdapter adapter;
	private  ArrayList<VoteDetailResContact> list;
	/**
	 * Non-null only between onCreate and onDestroy.
	 */
	public static VotePictureActivity instance=null;
	/**
	 * Public and static so any class can post to it; each onCreate replaces it with one bound to
	 * the new instance.
	 */
	public static VotePicHandler handler;
	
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
		MobclickAgent.onPause(VotePictureActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(VotePictureActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance=null;
		redicon.setBackgroundResource(0);
		layout_bg.setBackgroundColor(0);
		// An empty list makes the handler's default branch skip if a message arrives while the
		// destroyed activity is still reachable through the weak reference.
		list.clear();  
		System.gc();
	}

	/**
	 * 初始化控件
	 */
	private void initComponent() {
		question      = (TextView) findViewById(R.id.question);
		peoplenumber  = (TextView) findViewById(R.id.peoplenumber);
		status        = (TextView) findViewById(R.id.status);
		redicon       = (TextView) findViewById(R.id.redicon);
		layout_bg     = (RelativeLayout) findViewById(R.id.layout_bg);
		listView      = (QpaileListView) findViewById(R.id.list);
		vote          = (TextView) findViewById(R.id.vote);
		actionbar     = (ActionBar)findViewById(R.id.actionbar);
		handler       = new VotePicHandler(VotePictureActivity.this);
	}
	
	/**
	 * Holds the activity weakly so pending messages do not keep it alive; every branch copes with
	 * get() returning null.
	 */
	public static class VotePicHandler extends Handler {
		
		WeakReference<VotePictureActivity> votepic;
		VotePicHandler(VotePictureActivity _votepic) {
			votepic = new WeakReference<VotePictureActivity>(_votepic);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VotePictureActivity this_votepic = votepic.get();
			switch (msg.what) {
			// Codes 99, 98 and 95 toast an error, using the application context if the activity is
			// gone, and close the shared wait dialog.
			case 99:
				if(this_votepic==null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_votepic, this_votepic.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if(this_votepic==null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_votepic, this_votepic.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				if(this_votepic==null){
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_votepic,  msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// When the activity is gone, the wait dialog is still dismissed before the branch
			// ends.
			case 94:
				if(this_votepic==null){
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				}
				// The Bundle key "moneychange" carries the values showBonus displays; msg.obj is a
				// map keyed by option idx.
				MoneyChangeContact moneyChange=(MoneyChangeContact) msg.getData().getSerializable("moneychange");
				ToolsSystem.showBonus(this_votepic, moneyChange.getPoint(), moneyChange.getCoin());
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				// Each option's share is the one vote_result gives it, the user's vote counted.
				Map<String, String> shares = (Map<String, String>) msg.obj;
				for (VoteDetailResContact option : this_votepic.list) {
					option.setNum(shares.get(option.getIdx()));
					option.setPercent(shares.get(option.getIdx()));
				}
				// Clearing the click listener and switching the adapter to mode "1" gives the
				// result view.
				this_votepic.listView.setOnItemClickListener(null);
				this_votepic.adapter=new VotePicDetailAdapter(this_votepic, this_votepic.list, "1");
				this_votepic.listView.setAdapter(this_votepic.adapter);
				// is_read is not updated here, so message 93 with vote_idx goes to
				// VoteFragment.handler only if the screen started with is_read "0".
				if(this_votepic.contact.getIs_read().equals("0")){
					Message message=new Message();
					message.what=93;
					message.obj=this_votepic.contact.getVote_idx();
					VoteFragment.handler.sendMessage(message);
				}
				break;
			default:
				// Other codes are 10000 plus a row index. msg.what 10001 adds 10 to option 1's
				// percent, so "25" becomes "35", and the list redraws.
				if(this_votepic!=null&&this_votepic.list!=null&&this_votepic.list.size()>0){
				   int percent=Integer.valueOf(this_votepic.list.get(msg.what - 10000).getPercent())+10;
				   this_votepic.list.get(msg.what - 10000).setPercent(String.valueOf(percent));
				   this_votepic.adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The vote button is hidden from the start, whatever is_read holds.
		vote.setVisibility(View.GONE);
		contact=(VoteDetailContact) getIntent().getSerializableExtra("detail");
		// An opaque ARGB colour; onDestroy resets the background to 0.
		layout_bg.setBackgroundColor(0xFFF0F0F0);
		redicon.setText(getString(R.string.singleselect));
		redicon.setBackgroundResource(R.drawable.redarrow);
		question.setText(contact.getTitle());
		// Text is total_vote followed by the personcount string, so a total of 12 shows as 12 and
		// then that suffix.
		peoplenumber.setText(new StringBuilder().append(contact.getTotal_vote()).append(getString(R.string.personcount)).toString());
		// 初始化 actionbar
		actionbar.setTitle(getString(R.string.vote));
		actionbar.setIcon(VotePictureActivity.this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		// list is set before the branch so whichever adapter is built shares it, and the handler
		// can update the same list later.
		list=contact.getList();
		if(contact.getIs_read().equals("0")){
			status.setText(getString(R.string.vote_ing));
			adapter=new VotePicDetailAdapter(VotePictureActivity.this,list,"0");
		}else{
			status.setText(getString(R.string.vote_ed));
			adapter=new VotePicDetailAdapter(VotePictureActivity.this,list,"1");
		}
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化事件
	 */
	private void initListener() {
		actionbar.setOnActionBarListener(this);
		 // Rows never take taps here, so no selection state exists on this screen.
		 listView.setOnItemClickListener(null);
	}

	
	@Override
	public void onActionBarItemClicked(int position) {
		if (position == -1) {
			MainPageActvity._SlidingMenu.showContent();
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
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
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
	 * Back takes the position -1 path: showContent, checkChange(3), finish and the slide
	 * animation. Returning true keeps the system from also handling the key.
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
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	
	}


}
