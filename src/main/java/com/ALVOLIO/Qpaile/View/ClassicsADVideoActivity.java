/*
 * Plays an advertisement video described by the ClassicsDetailContact passed as the "details"
 * extra. Views, data and listeners are bound in onCreate only when the network check passes;
 * onStart then loads the video path and texts, and onResume starts playback unless it has already
 * completed. Touching the video switches between landscape fullscreen and a portrait 330 dp frame.
 * The shared wait dialog is closed when the video is prepared or fails, and completion may open
 * the photo wall before the page finishes.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Mode.ClassicsDetailContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileVideoView;
import com.umeng.analytics.MobclickAgent;

/**
 * 视频广告
 */
public class ClassicsADVideoActivity extends Activity implements ActionBar.OnActionBarListener,MediaPlayer.OnErrorListener,View.OnTouchListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener{
	private ClassicsDetailContact contact;
	private RelativeLayout layout_bg;
	private ActionBar actionbar;
	private TextView adcontent,date;
	private QpaileVideoView videoView;
	private TextView Title;
	/**
	 * isComplete keeps onResume from restarting a finished video; fullscreen holds which layout
	 * the next touch switches away from.
	 */
	private boolean isComplete=false,fullscreen=false;
	public static boolean isClickDownload=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the screen on for as long as this window is shown, so playback is not cut off by
		// the display timeout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.advideo);	
		// Without network only a toast is shown and no view is bound, so the fields stay null;
		// that is why the lifecycle methods below null-check before use.
		if(ToolsSystem.checkNetWork(this)){
			ToolsSystem.pbar(this,getString(R.string.wait), false);
			initComponent();
			// initData must follow initComponent because it uses actionbar and layout_bg, and
			// initListener needs videoView to be bound.
			initData();
			initListener();
		}else{
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 载入数据
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 无网络时组件未初始化
		if(videoView!=null){
			// Runs on every start, including a return from the stopped state, so the path and
			// texts are set again from the contact read in initData.
			videoView.setVideoPath(contact.getMvurl());
		    adcontent.setText(contact.getDescription());
		    Title.setText(contact.getTitle());
		    date.setText(contact.getDate());
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(videoView!=null){
			if (!isComplete) videoView.start();
		}
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(videoView!=null){
			// Playback is only paused here; onResume restarts it while isComplete is still false.
			videoView.pause();
		}
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(layout_bg!=null){
			layout_bg.setBackgroundColor(0x00000000);
		}
		
		System.gc();
	}
	/**
	 * 初始化
	 */
	private void initComponent() {
		actionbar=(ActionBar)findViewById(R.id.actionbar);
		layout_bg=(RelativeLayout)findViewById(R.id.layout_bg);
		// Binds and shows the video view only if it is not already set.
		if(videoView==null){
			videoView=(QpaileVideoView) findViewById(R.id.videoView);
			videoView.setVisibility(View.VISIBLE);
			videoView.setFocusable(true);
		}
		adcontent=(TextView)findViewById(R.id.adcontent);
		Title=(TextView)findViewById(R.id.title);
		date=(TextView)findViewById(R.id.date);
	}
	/**
	 * 绑定数据
	 */
	private void initData() {
		// The contact must be present, since onStart and onCompletion dereference it without a
		// check.
		contact=(ClassicsDetailContact) getIntent().getSerializableExtra("details");
		actionbar.setTitle(getString(R.string.classics_mv));
	    actionbar.setIcon(this, R.drawable.back_ac);
	    actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
	    layout_bg.setBackgroundColor(Color.WHITE);
	}
	/**
	 * 监听器
	 */
	private void initListener() {
		actionbar.setOnActionBarListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnTouchListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
	}
	/**
	 * 对actionbar的监听事件的回复
	 */
	@Override
	public void onActionBarItemClicked(int item_id) {
		// An id of -1 closes the page the same way as home, but leaves the main page untouched.
		if (item_id == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(item_id);
			switch (item.getItemId()) {
				case R.id.home:
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					// Home also shows the sliding menu content and tells the main page to check 0,
					// using the static instance or, when that is null, getMainActivity().
					MainPageActvity._SlidingMenu.showContent();
					if(MainPageActvity.instance!=null){
						MainPageActvity.instance.checkChange(0);
					}else{
						MainPageActvity.getMainActivity().checkChange(0);
					}
					break;
			}
		}
	}
	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true) after finishing with the platform slide animations; any other
		// key gets the default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Closes the wait dialog opened in onCreate, as the video will not be prepared.
		if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
			ToolsSystem.wait_Dialog.dismiss();
		}
		// Under the MediaPlayer.OnErrorListener contract, false reports the error as not handled
		// here.
		return false;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
			ToolsSystem.wait_Dialog.dismiss();
		}
	}
	/**
	 * 切换横竖屏
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The mode flips on each MotionEvent delivered here, whatever its action.
		if(!fullscreen){
			 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			 // Filling the parent and aligning to all four edges lets the video cover the whole
			 // landscape screen.
			 RelativeLayout.LayoutParams layoutParams1=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			 layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			 layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			 layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			 layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			 videoView.setLayoutParams(layoutParams1);
			 fullscreen=true;
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// The 330 is in dp; dip2px converts it to pixels for the current screen, and the frame
			// sits below the action bar.
			RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,ToolsSystem.dip2px(this, 330));
			 layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			 layoutParams.addRule(RelativeLayout.BELOW,R.id.actionbar);
			 videoView.setLayoutParams(layoutParams);
			 fullscreen=false;
		}
		// Returning false leaves the event unconsumed by this listener.
		return false;
	}
	/**
	 * 广告视频播放完毕：跳转页面
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Only Has_userimg "1" opens the photo wall, which gets the contact's idx under "idx".
		// The page closes either way.
		isComplete=true;
		if(contact.getHas_userimg().equals("1")){
			Intent intent=new Intent(this,PhotoWallActivity.class);
			intent.putExtra("idx", contact.getIdx());
			intent.putExtra("tag", "classics");
			startActivity(intent);
		}
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}
}
