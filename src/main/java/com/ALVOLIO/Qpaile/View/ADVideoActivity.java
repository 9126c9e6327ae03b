/*
 * Plays an advertisement video passed in the launching intent as "details", then sends the user on
 * to a follow-up task screen. onCreate builds the views and listeners only when the network is up,
 * so the lifecycle methods check videoView for null first. When playback completes, onCompletion
 * either starts an A1011 task or calls Next directly. The static ADVideoHandler takes result
 * messages, shows the bonus and also ends in Next. Next picks the first matching follow-up in a
 * fixed priority order and finishes this activity. The shared ToolsSystem.wait_Dialog opened in
 * onCreate is dismissed by onPrepared, onError and the handler's result and error cases.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.ADFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1011;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileVideoView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;

public class ADVideoActivity extends Activity implements
		ActionBar.OnActionBarListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener { 
	private ActionBar actionbar;
	private RelativeLayout layout_bg;
	private TextView adcontent;
	private TextView Title;
	private QpaileVideoView videoView;
	private TextView date;
	private ADDetailsContact contact;// 数据源
	/**
	 * Set on the first completed playback. After that, onResume moves on with Next instead of
	 * restarting the video.
	 */
	private boolean isComplete = false;// 是否已经完成一次播放
	/**
	 * Public and static, so it can be reached without an activity reference. Each initComponent
	 * call replaces it, so messages reach the most recently created instance.
	 */
	public static ADVideoHandler handler;// 回调
	private boolean fullscreen = false;
	/**
	 * When true, Next skips the recommended-app branch and falls through to the random app-list
	 * choice.
	 */
	public static boolean isClickDownload = false;// 是否点击下了应用中心的推荐应用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 //保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.advideo);
		// Without network only a toast is shown. Views, data and listeners stay unset, and the
		// null checks in onStart, onResume, onPause and onDestroy rely on that.
		if (ToolsSystem.checkNetWork(this)) {
			// pbar shows the shared wait dialog, which onPrepared or onError closes once the video
			// is ready or has failed.
			ToolsSystem.pbar(ADVideoActivity.this,
					this.getString(R.string.wait), false);
			initComponent();
			initData();
			initListener();
		} else {
			Toast.makeText(ADVideoActivity.this,
					this.getString(R.string.network_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (videoView == null) {// 无网络时未初始化
			return;
		}
		// The path and texts are set again on every start, from the contact that initData read in
		// onCreate.
		videoView.setVideoPath(contact.getVideoUrl());
		adcontent.setText(contact.getDescription());
		Title.setText(contact.getTitle());
		date.setText(contact.getDate());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first visit, or on a return before the end, playback resumes. Once isComplete is
		// true, coming back goes straight on to the next task.
		if (videoView != null && !isComplete) {
			videoView.start();
		}else if(videoView != null && isComplete){
			Next();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoView != null) {
			videoView.pause();
		}
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(layout_bg != null){
			layout_bg.setBackgroundColor(0);
		}
		System.gc();
	}

	private void initComponent() {
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		if (videoView == null) {
			videoView = (QpaileVideoView) findViewById(R.id.videoView);
			videoView.setVisibility(View.VISIBLE);
			videoView.setFocusable(true);
		}
		adcontent = (TextView) findViewById(R.id.adcontent);
		Title = (TextView) findViewById(R.id.title);
		date = (TextView) findViewById(R.id.date);
		// Creates a new handler bound weakly to this instance and publishes it through the static
		// field.
		handler = new ADVideoHandler(ADVideoActivity.this);
	}

	private void initData() {
		// The extra is read under "details" here, while every follow-up screen launched by Next
		// receives it as "detail".
		contact = (ADDetailsContact) getIntent().getSerializableExtra("details");
		actionbar.setTitle(getString(R.string.video));
		actionbar.setIcon(ADVideoActivity.this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		layout_bg.setBackgroundColor(Color.WHITE);
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is handled apart from item positions and only closes this screen. Other positions are
		// resolved through actionbar.getItem.
		if (position == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				 // The home item also asks the main page's sliding menu to show its content after
				 // this screen finishes.
				 MainPageActvity._SlidingMenu.showContent();
				break;

			default:
				break;
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true, so only this finish and slide animation run. Other
		// keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right); 
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Closes the wait dialog opened in onCreate, as the video will not be prepared.
		if (ToolsSystem.wait_Dialog != null
				&& ToolsSystem.wait_Dialog.isShowing()) {
			ToolsSystem.wait_Dialog.dismiss();
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isComplete = true;//已经播放过一次
		// While is_read is "0", the wait dialog is shown and an A1011 task starts with the ad
		// index and cpx "2". Any other value goes straight to Next.
		if (contact.getIs_read().equals("0")) {
			ToolsSystem.pbar(ADVideoActivity.this, getString(R.string.wait),
					true);
			A1011 task = new A1011();
			task.context = ADVideoActivity.this;
			task.adidx = contact.getIdx();
			task.cpx = "2";
			task.start();
		} else {
			Next();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (ToolsSystem.wait_Dialog != null
				&& ToolsSystem.wait_Dialog.isShowing()) {
			ToolsSystem.wait_Dialog.dismiss();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This callback only runs when the activity handles orientation changes itself rather than
		// being recreated. Landscape hides the status bar and stretches the video to all four
		// parent edges.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			videoView.setLayoutParams(layoutParams);
			fullscreen = true;
		} else {// 竖屏
			// Portrait restores the status bar and gives the video a fixed 330dp height, converted
			// to pixels by dip2px, placed below the action bar.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, ToolsSystem.dip2px(
							ADVideoActivity.this, 330.0F));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			lp.addRule(RelativeLayout.BELOW,R.id.actionbar);
			videoView.setLayoutParams(lp);
			fullscreen = false;
		}
	}

	/**
	 * Static, with a weak reference, so a queued message does not keep the activity alive. Cases
	 * 95, 98 and 99 fall back to the application context when the activity is gone; 94 and 93 skip
	 * the work that needs it.
	 */
	public static class ADVideoHandler extends Handler {
		WeakReference<ADVideoActivity> video;

		ADVideoHandler(ADVideoActivity act) {
			video = new WeakReference<ADVideoActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Null once the activity has been collected, so every case checks it before touching
			// the activity.
			ADVideoActivity this_video = video.get();
			switch (msg.what) {
			case 94: {// 广告观看完后抛出广告己阅读的消息
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				if (this_video == null) {
					break;
				}
				// msg.obj must hold a MoneyChangeContact carrying the points and coins to display.
				MoneyChangeContact mcontact = (MoneyChangeContact) msg.obj;
				ToolsSystem.showBonus(this_video, mcontact.getPoint(),
						mcontact.getCoin());
				// While this contact's is_read is still "0", ADFragment's handler is sent message
				// 93 with the ad index. Next then runs here either way.
				if (this_video.contact.getIs_read().equals("0")) {
					Message msgs = new Message();
					msgs.what = 93;
					msgs.obj = this_video.contact.getIdx();
					ADFragment.handler.sendMessage(msgs);
				}
				this_video.Next();

			}
				break;

			case 95:
				if (this_video == null) {
					Toast.makeText(
							AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_video,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:// 解析错误
				if (this_video == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_video,
							this_video.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:// 请求超时
				if (this_video == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_video,
							this_video.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Only advances to the next task and leaves the wait dialog as it is.
			case 93:
				if (this_video != null) {
					this_video.Next();
				}
				break;
			}
		}

	}

	/**
	 * 跳转到下一个
	 */
	public void Next() {
		// Branches are tried in this order: recommended app unless isClickDownload is set, a
		// random app-list entry, web, question, vote, photo wall, then an optional game jump.
		// Every branch finishes this activity.
		if (contact.isHasApp() && !isClickDownload) {//优先进应用中心
			// 推荐应用
			Intent intent  = new Intent(ADVideoActivity.this, AppsDetailActivity.class);
			intent.putExtra("app", "1");
			intent.putExtra("name", contact.getApp_title());
			intent.putExtra("number", contact.getApp_point());
			intent.putExtra("money", contact.getApp_coin());
			intent.putExtra("thumbnail", contact.getImageUrl());
			intent.putExtra("icon", contact.getIcon());
			intent.putExtra("description",contact.getApp_description());
			// tag is 2 here and app_idx is passed. The app-list branch uses tag 1 and sends the
			// entry's "seq" as id instead.
			intent.putExtra("tag", 2);
			intent.putExtra("market_id", "0");
			intent.putExtra("detail", contact);
			intent.putExtra("id","");
			intent.putExtra("app_idx", contact.getApp_idx());
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else if (!Global.app_List.isEmpty()) {//其次进入应用中心列表
			Random rand = new Random();
			// nextInt(size) gives an index from 0 to size-1, e.g. 0 to 4 for five entries. The
			// chosen map must hold every key read below, since each value is turned into text with
			// toString.
			int i = rand.nextInt(Global.app_List.size());
			HashMap<String, Object> map = Global.app_List.get(i);
			// 应用中心任务
			Intent intent = new Intent(ADVideoActivity.this, AppsDetailActivity.class);
			intent.putExtra("app", "1");
			intent.putExtra("name", map.get("name").toString());
			intent.putExtra("number", map.get("number").toString());
			intent.putExtra("money", map.get("money").toString());
			intent.putExtra("thumbnail", map.get("thumbnail").toString());
			intent.putExtra("icon", map.get("icon").toString());
			intent.putExtra("description",map.get("description").toString());
			intent.putExtra("tag", 1);
			intent.putExtra("market_id", "0");
			intent.putExtra("detail", contact);
			intent.putExtra("id",map.get("seq").toString());
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else if (contact.isHasWeb()) {//网页任务
			Intent intent = new Intent(ADVideoActivity.this, ADWebActivity.class);
			intent.putExtra("detail", contact);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else if (contact.isHasQuestion()) {//问卷任务
			Intent intent = new Intent(ADVideoActivity.this, ADQuestionActivity.class);
			intent.putExtra("detail", contact);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		} else if (contact.isHasVote()) {//投票任务
			Intent intent = new Intent(ADVideoActivity.this, ADVoteActivity.class);
			intent.putExtra("detail", contact);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}else if(contact.getUfile_upload().equals("1")){// 图片墙任务
			Intent i = new Intent(ADVideoActivity.this, PhotoWallActivity.class);
			i.putExtra("detail", contact);
			i.putExtra("tag", "other");
			startActivity(i);
			finish();
		}else{
			// No task screen matched. If is_to_game is "1" the main page switches to "Game", and
			// this screen closes either way.
			if(contact.getIs_to_game().equals("1")){// 去玩游戏任务
				MainPageActvity.instance.JumpShuang("Game");
			}
			finish();
			
		}
	}
}
