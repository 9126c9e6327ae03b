/*
 * Runs the picker screen for a two-colour ball lottery. The red and blue grids are backed by the
 * shared static GameService.redlist and bluelist, whose items carry selection flags. Selections
 * come from taps (at most six red, exactly one blue), the random button, or an accelerometer
 * shake, and red_no and blue_no track the counts so that enter opens the betting screen only at
 * six red and one blue. onResume resets the selections, re-registers the shake listener and starts
 * the D1000 and D1006 tasks; the static ShuangMainHandler then fills the issue, deadline and
 * totals, or shows failures, and dismisses the wait dialog. The "tag" argument and
 * Global.Game_type decide the action bar layout and where back and home navigation go.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Baidu.Baidu;
import com.ALVOLIO.Qpaile.Dialog.ShuangDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Shuang.Adapter.BallAdapter;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangBettingActivity;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangHelpActivity;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangResultActivity;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangTopActivity;
import com.ALVOLIO.Qpaile.Task.D1000;
import com.ALVOLIO.Qpaile.Task.D1006;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Tools.ToolsGame;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileGridView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ShuangFragment extends Fragment implements ActionBar.OnActionBarListener,View.OnClickListener{

	/**
	 * Set in onResume and cleared in onStop; the shake listener checks it, so shakes are acted on
	 * only between those two callbacks.
	 */
	private static ShuangFragment instances;
	/**
	 * Public static handle set in onCreate and cleared in onDestroy, so outside code sees the live
	 * fragment or null.
	 */
	public static ShuangFragment instance;
	private ActionBar actionbar;
	private RelativeLayout layout_bg,issue_bar;
	private TextView Issue,Deadline,delete,enter,caiqi,qi,deadline_title,usedpoint,point;
	private LinearLayout auto,menu;
	private TextView latest_bet,shuang_bonus,introduction,mybet,recent,top;
	private ImageView red_line;
	private RelativeLayout layout_buttom_bg;
	private QpaileGridView red_ball,blue_ball;
	/**
	 * Counts of selected red and blue balls. The red tap handler caps red_no at 6, and enter
	 * proceeds only when the counts are exactly 6 and 1.
	 */
	private int red_no = 0;
	private int blue_no = 0;
	private BallAdapter redadapter,blueadapter;
	private String day,holiday_msg;
	/**
	 * Defaults to "1", which allows betting until message 94 replaces it. In onClick, "0" shows
	 * the pause dialog with day and "2" shows the timeout dialog.
	 */
	private String is_play = "1";
	/**
	 * Static so outside code can post to it; initComponent replaces it each time the view is
	 * built.
	 */
	public static ShuangMainHandler handler;
	/**
	 * Read from the fragment arguments in initData. The code branches on "main", "Game" and
	 * "left".
	 */
	private String tag;
	
	// Sensor设置
	private SensorManager sensorMgr;
	private Sensor sensor;
	private SensorEventListener lsn;
	/**
	 * Time of the last sample used, in ms. Samples closer than UPTATE_INTERVAL_TIME (60 ms) to it
	 * are dropped, which also keeps the divisor in the speed formula at least 60.
	 */
	private long lastUpdateTime;
	private float x,y,z;
	private float lastX,lastY,lastZ;
	private static final int UPTATE_INTERVAL_TIME = 60;
	/**
	 * The scaled speed is |delta|/ms*10000, so this threshold needs |delta| >= 0.3 per ms. At 60
	 * ms that is a change of 18 in the acceleration vector; at 100 ms it is 30.
	 */
	private static final int SPEED_SHRESHOLD = 3000;
	private static final float BEEP_VOLUME = 1.0f;
	/**
	 * Recomputed on every onResume from the ringer mode; initBeepSound and playBeepSoundAndVibrate
	 * both check it.
	 */
	private boolean playBeep;
	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Keeps this instance across configuration changes, so onCreate and these fields survive
		// while onCreateView rebuilds the views.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Baidu.Location(getActivity());
		return initComponent();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		instances = this;
		// Holds the item count before the removal loops, because each removeItem shrinks ItemSize.
		int temp;
		// Counts restart from zero and are rebuilt by the loops below, so they match the flags
		// left in the shared lists.
		red_no = 0;
		blue_no = 0;
		// 清空所有选择; a ticket taken back from the slip (Game_type 1) keeps its balls, counted.
		for (int i = 0; i < GameService.redlist.size(); i++) {
			if (Global.Game_type == 1 && GameService.redlist.get(i).isSelect())
				red_no++;
			else
				GameService.redlist.get(i).setSelect(false);
		}

		for (int i = 0; i < GameService.bluelist.size(); i++) {
			if (Global.Game_type == 1 && GameService.bluelist.get(i).isSelect())
				blue_no++;
			else
				GameService.bluelist.get(i).setSelect(false);
		}
		// 注册摇一摇监听
		sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
		
		// The beep is disabled in silent or vibrate ringer mode. initBeepSound then creates no
		// player, and the shake handler plays nothing.
		playBeep = true;
		AudioManager audioService = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() !=  AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		
		point.setText(getActivity().getString(R.string.my_point) + ":"+ToolsSystem.formatNumber(UserContact.getUser().getTotal_point())+ getActivity().getString(R.string.score));
		// The wait dialog opened here is dismissed by ShuangMainHandler on messages 94, 95, 98 and
		// 99. Offline, only a toast is shown and no task starts.
		if (ToolsSystem.checkNetWork(getActivity())) {
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			D1000 task = new D1000();
			task.context = getActivity();
			task.start();
			D1006 task1006 = new D1006();
			task1006.context = getActivity();
			task1006.start();
		}else{
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
			
		
		// Entry from "main" or "Game", or while Game_type is 0 or 1, gets a back icon, no login
		// item and touch mode 2. Every other case gets the menu icon, a login item and touch mode
		// 0.
		if (tag.equals("main") || tag.equals("Game") || Global.Game_type == 0 || Global.Game_type == 1 ) {
			// 显示menu按钮
			temp = actionbar.ItemSize();
			// Removing index 0 temp times empties the bar, because each removal shifts the
			// remaining items down.
			for (int i = 0; i < temp; i++) {
				actionbar.removeItem(0);
			}
			actionbar.setIcon(getActivity(), R.drawable.back_ac);
			actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
			actionbar.addItem(ActionBarItem.Type.SusMenu, R.id.info);
			MainPageActvity._SlidingMenu.setTouchModeAbove(2);
		}else{
			actionbar.setIcon(getActivity(), R.drawable.menu);
			temp = actionbar.ItemSize();
			for (int i = 0; i < temp; i++) {
				actionbar.removeItem(0);
			}
			actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
			actionbar.addItem(ActionBarItem.Type.SusMenu, R.id.info);
			// 刷新右上角登入icon
			if (Global.isLogin) {// 已经登录
				if (actionbar.getItem(3) != null) {
					actionbar.removeItem(3);
				}
				// The login item type follows Global.isLogin: Info when logged in, Info_login
				// otherwise.
				actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
			} else {// 没有登录
				if (actionbar.getItem(3) != null) {
					actionbar.removeItem(3);
				}
				actionbar.addItem(ActionBarItem.Type.Info_login, R.id.login);
			}
			MainPageActvity._SlidingMenu.setTouchModeAbove(0);
		}
		
		// Redraws both grids so they show the flags reset or kept above.
		redadapter.notifyDataSetChanged();
		blueadapter.notifyDataSetChanged();
		// The menu's right margin (in pixels) is 73 in the menu-icon layout that carries the extra
		// login item and 5 otherwise. The -20 top margin is the same in both.
		if (tag.equals("left") && Global.Game_type != 0 && Global.Game_type != 1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.getLayoutParams();
			params.setMargins(0, -20, 73, 0);
			menu.setLayoutParams(params);
		}else{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu.getLayoutParams();
			params.setMargins(0, -20, 5, 0);
			menu.setLayoutParams(params);
		}
	}
	
	@Override
	public void onPause() {
		// Stops shake events before the fragment leaves the resumed state.
		sensorMgr.unregisterListener(lsn);
		super.onPause();
	}

	@Override
	public void onStop() {
		instances = null;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		// Drops the background drawables set in initData so the views no longer hold them.
		layout_bg.setBackgroundResource(0);
		issue_bar.setBackgroundResource(0);
		red_line.setBackgroundResource(0);
		auto.setBackgroundResource(0);
		layout_buttom_bg.setBackgroundResource(0);
		delete.setBackgroundResource(0);
		enter.setBackgroundResource(0);
		menu.setBackgroundResource(0);
		lsn = null;
		// Frees the beep player; initBeepSound creates a new one if needed.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The ball lists are static and shared, so they are cleared here so the next screen starts
		// with nothing selected.
		GameService.numlist.clear();
		for (int i = 0; i < GameService.redlist.size(); i++) {
			GameService.redlist.get(i).setSelect(false);
		}

		for (int i = 0; i < GameService.bluelist.size(); i++) {
			GameService.bluelist.get(i).setSelect(false);
		}
		System.gc();
	}
	
	private View initComponent() {
		// Inflated without a parent; the caller attaches the returned view.
		View view = View.inflate(getActivity(), R.layout.shuang_main, null);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		issue_bar = (RelativeLayout) view.findViewById(R.id.issue_bar);
		Issue = (TextView) view.findViewById(R.id.Issue);
		Deadline = (TextView) view.findViewById(R.id.Deadline);
		latest_bet = (TextView) view.findViewById(R.id.latest_bet);
		shuang_bonus = (TextView) view.findViewById(R.id.shuang_bonus);
		red_line = (ImageView) view.findViewById(R.id.red_line);
		auto = (LinearLayout) view.findViewById(R.id.auto);
		red_ball = (QpaileGridView) view.findViewById(R.id.red_ball);
		blue_ball = (QpaileGridView) view.findViewById(R.id.blue_ball);
		layout_buttom_bg = (RelativeLayout) view.findViewById(R.id.layout_buttom_bg);
		delete = (TextView) view.findViewById(R.id.delete);
		enter = (TextView) view.findViewById(R.id.enter);
		point = (TextView)view.findViewById(R.id.point);
		usedpoint = (TextView) view.findViewById(R.id.usedpoint);
		caiqi = (TextView) view.findViewById(R.id.caiqi);
		qi = (TextView) view.findViewById(R.id.qi);
		deadline_title = (TextView) view.findViewById(R.id.deadline_title);
		menu = (LinearLayout) view.findViewById(R.id.menu);
		introduction = (TextView) view.findViewById(R.id.introduction);
		mybet = (TextView) view.findViewById(R.id.mybet);
		recent = (TextView) view.findViewById(R.id.recent);
		top = (TextView) view.findViewById(R.id.top);
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		// Created before initData and initListener, so posts that arrive during setup already
		// reach this fragment.
		handler = new ShuangMainHandler(this);
		initData();
		initListener();
		return view;
	}

	private void initData() {
		red_no = 0;
		blue_no = 0;
		Bundle bundle = getArguments();
		// Needs arguments holding a "tag" string: a null bundle throws here, and a null tag makes
		// the tag.equals calls in onResume throw.
		tag = bundle.getString("tag");
		layout_bg.setBackgroundResource(R.drawable.shuangseqiu_bg);
		issue_bar.setBackgroundResource(R.drawable.issue_bg);
		red_line.setBackgroundResource(R.drawable.shuang_line);
		auto.setBackgroundResource(R.drawable.auto_bg_shuang);
		layout_buttom_bg.setBackgroundResource(R.drawable.shuang_bottom_bg);
		delete.setBackgroundResource(R.drawable.shuang_delete);
		enter.setBackgroundResource(R.drawable.shuang_enter);
		menu.setBackgroundResource(R.drawable.menubottom);

		// Builds the shared lists only if they are missing; otherwise the adapters wrap the
		// existing lists, flags included.
		if (GameService.redlist != null) {
			redadapter = new BallAdapter(getActivity(), GameService.redlist);
		} else {
			GameService.initredlist();
			redadapter = new BallAdapter(getActivity(), GameService.redlist);
		}
		if (GameService.bluelist != null) {
			blueadapter = new BallAdapter(getActivity(), GameService.bluelist);
		} else {
			GameService.initbluelist();
			blueadapter = new BallAdapter(getActivity(), GameService.bluelist);
		}
		red_ball.setAdapter(redadapter);
		blue_ball.setAdapter(blueadapter);
		actionbar.setTitle(getString(R.string.shuangseqiu));
		// onResume counts again, keeping the balls only on return from a slip edit (Game_type 1).
		for (int i = 0; i < GameService.redlist.size(); i++) {
			if (GameService.redlist.get(i).isSelect()){
				red_no++;
			}
		}

		for (int i = 0; i < GameService.bluelist.size(); i++) {
			if (GameService.bluelist.get(i).isSelect()){
				blue_no++;
			}
		}
		
		// 做用摇晃来手机选号码的准备
		// 获取传感器管理器。
		sensorMgr = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Throttles samples to one per 60 ms and computes speed from the change since the last
		// sample. On a shake it clears all flags, fills a random ticket and updates the UI. The
		// first sample compares against zeros over a very long interval, so it only sets the
		// baseline.
		lsn = new SensorEventListener() {
			public void onSensorChanged(SensorEvent e) {
				if (instances != null) {
					long currentUpdateTime = System.currentTimeMillis();
					long timeInterval = currentUpdateTime- lastUpdateTime;
					if (timeInterval < UPTATE_INTERVAL_TIME)
						return;
					lastUpdateTime = currentUpdateTime;

					x = e.values[0];
					y = e.values[1];
					z = e.values[2];

					float deltaX = x - lastX;
					float deltaY = y - lastY;
					float deltaZ = z - lastZ;
					lastX = x;
					lastY = y;
					lastZ = z;

					double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY+ deltaZ * deltaZ)/ timeInterval * 10000;
					if (speed >= SPEED_SHRESHOLD) {
						// Flags are cleared first so randomSelect starts from an empty ticket.
						for (int i = 0; i < GameService.redlist.size(); i++) {
							GameService.redlist.get(i).setSelect(false);
						}
						for (int i = 0; i < GameService.bluelist.size(); i++) {
							GameService.bluelist.get(i).setSelect(false);
						}
						// The shake path passes "3"; the random button passes "2".
						ToolsGame.randomSelect("3");
						// Any exception while building the shake cost text leaves the label empty
						// instead of escaping the sensor callback.
						try {
							usedpoint.setText(getString(R.string.shake)+":"+ToolsSystem.formatNumber(String.valueOf(Global.S_shakeselect))+getString(R.string.score));
						} catch (Exception e1) {
							usedpoint.setText("");
						}
						if (menu.isShown()) {
							menu.setVisibility(View.GONE);
						}
						virbate();
						redadapter.notifyDataSetChanged();
						blueadapter.notifyDataSetChanged();
						// The counts are set directly to a full ticket, so enter accepts it
						// without a recount.
						red_no = 6;
						blue_no = 1;
						playBeepSoundAndVibrate();
					}
				}
			}

			public void onAccuracyChanged(Sensor s, int accuracy) {
			}
		};
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		red_ball.setOnItemClickListener(red);
		blue_ball.setOnItemClickListener(blue);
		auto.setOnClickListener(this);
		delete.setOnClickListener(this);
		enter.setOnClickListener(this);
		introduction.setOnClickListener(this);
		mybet.setOnClickListener(this);
		recent.setOnClickListener(this);
		top.setOnClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int itemId) {
		// -1 is handled apart from the indexed bar items. With Game_type 0 the picks are discarded
		// before returning to the betting screen, with 1 they are kept, and in both cases
		// Game_type drops to -1.
		if (itemId == -1) {
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			if (Global.Game_type == 0 || Global.Game_type == 1) {
				if (Global.Game_type == 0) {
					for (int i = 0; i < GameService.redlist.size(); i++) {
						GameService.redlist.get(i).setSelect(false);
					}

					for (int i = 0; i < GameService.bluelist.size(); i++) {
						GameService.bluelist.get(i).setSelect(false);
					}
				}
				startActivity(new Intent(getActivity(), ShuangBettingActivity.class).putExtra("tag", tag));
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				usedpoint.setText("");
				Global.Game_type = -1;
			}else{
				// Without a slip mode, "main" and "Game" switch content (5 and 0) and remove this
				// fragment. Any other tag toggles the sliding menu instead.
				if (tag.equals("main")) {
					// 发送信息给主界面的FORE
					if (getActivity() instanceof MainPageActvity) {
						MainPageActvity ma = (MainPageActvity) getActivity();
						ma.switchContent(5);
					}
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.remove(this).commitAllowingStateLoss();
				}else if (tag.equals("Game")) {
					// 移除Fragment 刷新titlebar的返回效果
					if (getActivity() instanceof MainPageActvity) {
						MainPageActvity ma = (MainPageActvity) getActivity();
						ma.switchContent(0);
					}
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.remove(this).commitAllowingStateLoss();
				} else {
					if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
						MainPageActvity._SlidingMenu.showMenu();
					} else {
						MainPageActvity._SlidingMenu.showContent();
					}
					// When the left list is empty, posts message 93 to that fragment's handler.
					if (LeftFragment_EX.Group == null || LeftFragment_EX.Group.size() == 0) {
						LeftFragment_EX.handler.sendEmptyMessage(93);
					}
				}
			}

		}else{
			// Indexed items are resolved to the R.id given in addItem, so the switch works by id
			// and not by position.
			ActionBarItem item = actionbar.getItem(itemId);
			switch (item.getItemId()) {
			case R.id.home:
				if (menu.isShown()) {
					menu.setVisibility(View.GONE);
				}
				if (getActivity() instanceof MainPageActvity) {
					MainPageActvity ma = (MainPageActvity) getActivity();
					ma.switchContent(0);
				}
				Fragment_finish();
				break;
			case R.id.info:
				if (menu.isShown()) {
					menu.setVisibility(View.GONE);
				}else{
					menu.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.login:
				// Starts U1020 only when online, but toggles the secondary menu either way.
				if (ToolsSystem.checkNetWork(getActivity())) {
					U1020 task = new U1020();
					task.context = getActivity();
					task.start();
				}
				if (!MainPageActvity._SlidingMenu.isSecondaryMenuShowing()) {
					MainPageActvity._SlidingMenu.showSecondaryMenu();
				} else {
					MainPageActvity._SlidingMenu.showContent();
				}
				break;
			}
		}
	}
	
	/**
	 * Back follows the same routing as the -1 icon, except that the final branch switches to
	 * content 0 and removes the fragment. True is returned for every key code.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			if (Global.Game_type == 0 || Global.Game_type == 1) {
				if (Global.Game_type == 0) {
					for (int i = 0; i < GameService.redlist.size(); i++) {
						GameService.redlist.get(i).setSelect(false);
					}

					for (int i = 0; i < GameService.bluelist.size(); i++) {
						GameService.bluelist.get(i).setSelect(false);
					}
				}
				startActivity(new Intent(getActivity(), ShuangBettingActivity.class).putExtra("tag", tag));
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				usedpoint.setText("");
				Global.Game_type = -1;
			}else{
				if (tag.equals("main")) {
					// 发送信息给主界面的FORE
					if (getActivity() instanceof MainPageActvity) {
						MainPageActvity ma = (MainPageActvity) getActivity();
						ma.switchContent(5);
					}
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.remove(this).commitAllowingStateLoss();
				}else if (tag.equals("Game")) {
					// 移除Fragment 刷新titlebar的返回效果
					if (getActivity() instanceof MainPageActvity) {
						MainPageActvity ma = (MainPageActvity) getActivity();
						ma.switchContent(0);
					}
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.remove(this).commitAllowingStateLoss();
				} else {
					if (getActivity() instanceof MainPageActvity) {
						MainPageActvity ma = (MainPageActvity) getActivity();
						ma.switchContent(0);
					}
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.remove(this).commitAllowingStateLoss();
				}
			}
		}
		return true;
	}
	
	private AdapterView.OnItemClickListener red = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Deselecting is always allowed. Selecting works only while fewer than six are chosen:
			// with six picked, a tap on an unpicked ball does nothing, while a tap on a picked one
			// drops the count to 5.
			boolean select = GameService.redlist.get(position).isSelect();
			if (select) {
				GameService.redlist.get(position).setSelect(false);
				red_no--;
			} else {
				if (red_no < 6) {
					red_no++;
					GameService.redlist.get(position).setSelect(true);
				}
			}
			
			// Sets type "1" on every red ball and on blue balls 0 to 15, so bluelist must have 16
			// entries whenever redlist is longer than 16.
			for (int i = 0; i < GameService.redlist.size(); i++) {
				GameService.redlist.get(i).setType("1");
				if (i < 16) {
					GameService.bluelist.get(i).setType("1");
				}
			}
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			redadapter.notifyDataSetChanged();
			// Shows the manual pick cost from Global.S_select after each tap.
			usedpoint.setText(getString(R.string.manual) + ":" + ToolsSystem.formatNumber(String.valueOf(Global.S_select)) + getString(R.string.score));
		}
	};
	
	private AdapterView.OnItemClickListener blue = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			boolean select_blue = GameService.bluelist.get(position)
					.isSelect();
			
			// Works like a radio group. Tapping the chosen ball clears all blue balls; tapping
			// another ball selects only that one.
			for (int i = 0; i < GameService.bluelist.size(); i++) {
				if (i == position && !select_blue) {
					GameService.bluelist.get(i).setSelect(true);
				} else {
					GameService.bluelist.get(i).setSelect(false);
				}
			}
			
			for (int i = 0; i < GameService.redlist.size(); i++) {
				GameService.redlist.get(i).setType("1");
				if (i < 16) {
					GameService.bluelist.get(i).setType("1");
				}
			}
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// A tap that cleared the choice leaves 0 selected and any other tap leaves exactly 1.
			blue_no = select_blue ? 0 : 1;
			blueadapter.notifyDataSetChanged();
			usedpoint.setText(getString(R.string.manual) + ":" + ToolsSystem.formatNumber(String.valueOf(Global.S_select)) + getString(R.string.score));
		}
	};
	
	//震动时间
	private void virbate(){
		// Skipped when detached, since the system service comes from the activity.
		if (getActivity() != null) {
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}
	
	private void playBeepSoundAndVibrate() {
		// Plays only if the ringer allowed it and the player was prepared.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
	
	private void initBeepSound() {
	    // Creates the player once, on the first resume with the beep enabled, and reuses it
	    // afterwards.
	    if (playBeep && mediaPlayer == null) {
	      // Makes the hardware volume keys adjust the music stream that the beep uses.
	      getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
	      mediaPlayer = new MediaPlayer();
	      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	      mediaPlayer.setOnCompletionListener(beepListener);

	      AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.shakeing);
	      try {
	        // The raw resource is read through its descriptor's offset and length; the descriptor
	        // is closed after setDataSource.
	        mediaPlayer.setDataSource(file.getFileDescriptor(),
	            file.getStartOffset(),
	            file.getLength());
	        file.close();
	        mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
	        // Prepared synchronously, so start() can be called right away when a shake arrives.
	        mediaPlayer.prepare();
	      } catch (IOException e) {
	        // On a load error the player is released and nulled, so later shakes play no sound.
	        mediaPlayer.release();
	        mediaPlayer = null;
	        try {
	          file.close();
	        } catch (IOException e2) {
	        }
	      }
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recent:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// The result, top and help screens are opened with tag "main"; the my-bets view reuses
			// the betting activity with tag "mybet".
			startActivity(new Intent(getActivity(), ShuangResultActivity.class).putExtra("tag", "main"));
			getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.top:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			startActivity(new Intent(getActivity(), ShuangTopActivity.class).putExtra("tag", "main"));
			getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.introduction:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			startActivity(new Intent(getActivity(), ShuangHelpActivity.class).putExtra("tag", "main"));
			getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.mybet:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			startActivity(new Intent(getActivity(), ShuangBettingActivity.class).putExtra("tag", "mybet"));
			getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			break;
		case R.id.auto:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// Sets the counts to a full ticket, clears all flags, then fills them with
			// randomSelect("2").
			red_no = 6;
			blue_no = 1;
			for (int i = 0; i < GameService.redlist.size(); i++) {
				GameService.redlist.get(i).setSelect(false);
			}

			for (int i = 0; i < GameService.bluelist.size(); i++) {
				GameService.bluelist.get(i).setSelect(false);
			}
			ToolsGame.randomSelect("2");
			redadapter.notifyDataSetChanged();
			blueadapter.notifyDataSetChanged();
			usedpoint.setText(getString(R.string.random)+":"+ToolsSystem.formatNumber(String.valueOf(Global.S_autoselect))+getString(R.string.score));
			break;
		case R.id.delete:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// Clears every flag and both counts, and blanks the cost label.
			red_no = 0;
			blue_no = 0;
			for (int i = 0; i < GameService.redlist.size(); i++) {
				GameService.redlist.get(i).setSelect(false);
			}
			for (int i = 0; i < GameService.bluelist.size(); i++) {
				GameService.bluelist.get(i).setSelect(false);
			}
			redadapter.notifyDataSetChanged();
			blueadapter.notifyDataSetChanged();
			usedpoint.setText("");
			break;
		case R.id.enter:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// is_play comes from message 94. Only when it is neither "0" nor "2" are the counts
			// checked, and the betting screen opens only at 6 red and 1 blue.
			if (is_play.equals("0")) {
				ShuangDialog.Pause(getActivity(), day);
			} else if (is_play.equals("2")) {
				ShuangDialog.Timeout(getActivity());
			} else {
				if (red_no == 6 && blue_no == 1) {
					startActivity(new Intent(getActivity(), ShuangBettingActivity.class).putExtra("tag", "bet"));
				} else {
					Toast.makeText(getActivity(), getString(R.string.select_ball), Toast.LENGTH_SHORT).show();
				}
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
			// Game_type returns to -1 on every enter tap, whichever branch ran.
			Global.Game_type = -1;
			usedpoint.setText("");
			break;
		default:
			break;
		}
	}
	
	public void Fragment_finish(){	
		// commitAllowingStateLoss lets the removal go through even after the host has saved its
		// state, instead of throwing.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this).commitAllowingStateLoss();
	}

	// UI消息传递
	public static class ShuangMainHandler extends Handler {
		/**
		 * A weak reference, so the handler does not keep a discarded fragment alive. If the
		 * fragment is gone, the null dereference below is swallowed by the catch and the message
		 * is dropped.
		 */
		WeakReference<ShuangFragment> fragment;
		
		ShuangMainHandler(ShuangFragment fragment){
			this.fragment = new WeakReference<ShuangFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ShuangFragment this_fragment = fragment.get();
			try {
				switch (msg.what) {
					case 94:
						ToolsSystem.debug("E","qpaile", "ShuangFragment Succ");
						// Stores is_play, play_datetime and holiday_msg for later enter taps. When
						// is_play is "0" only the holiday text is shown; otherwise the issue and
						// deadline fields are filled.
						this_fragment.is_play = msg.getData().getString("is_play");
						this_fragment.day = msg.getData().getString("play_datetime");
						this_fragment.holiday_msg = msg.getData().getString("holiday_msg");
						
						if (this_fragment.is_play.equals("0")) {
							Toast.makeText(AppStartApplication.getInstance(), this_fragment.holiday_msg, Toast.LENGTH_SHORT).show();
						}else{
							String end = msg.getData().getString("end");
							this_fragment.caiqi.setText(this_fragment.getString(R.string.Current_Issue));
							this_fragment.qi.setText(this_fragment.getString(R.string.qi));
							this_fragment.deadline_title.setText(this_fragment.getString(R.string.Deadline));
							// Drops the first five and last three characters of end; a
							// 19-character value shows characters 5 to 15.
							this_fragment.Deadline.setText(end.substring(5, end.length() - 3));
							this_fragment.Issue.setText(msg.getData().getString("number"));
						}
						// The "$" in each string resource is replaced by the formatted total.
						this_fragment.shuang_bonus.setText(this_fragment.getString(R.string.shuang_point).replace("$", ToolsSystem.formatNumber(msg.getData().getString("total_bonus"))));
						this_fragment.latest_bet.setText(this_fragment.getString(R.string.shuang_latestbet).replace("$", ToolsSystem.formatNumber(msg.getData().getString("total_count"))));
						ToolsSystem.debug("E","qpaile", "ToolsSystem.wait_Dialog--->"+(ToolsSystem.wait_Dialog != null)+"---"+ToolsSystem.wait_Dialog.isShowing());
						if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
							ToolsSystem.wait_Dialog.dismiss();
						}
						break;
					case 95:
						// Falls back to the application context when the fragment is detached, so
						// the failure toast still shows.
						if (this_fragment.getActivity() == null) {
							Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(this_fragment.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
						}
						if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
							ToolsSystem.wait_Dialog.dismiss();
						}
						break;
					case 98:
						
						if (this_fragment.getActivity() == null) {
							// Shows the resolve string, using the application context when the
							// fragment is detached.
							Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
						}
												
						if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
							ToolsSystem.wait_Dialog.dismiss();
						}
						break;
					case 99:
						if (this_fragment.getActivity() == null) {
							// Shows the timeout string, using the application context when the
							// fragment is detached.
							Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
						}
						
						if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
							ToolsSystem.wait_Dialog.dismiss();
						}
						break;
					case 0:
						// Enables enter first, then disables it if the user's points are below the
						// shake cost; with 500 points and a cost of 1000, enter is disabled and
						// the dialog is shown. Points that do not parse as an integer throw, and
						// the catch skips the rest.
						this_fragment.enter.setBackgroundResource(R.drawable.shuang_enter);
						this_fragment.enter.setEnabled(true);
						if (Integer.valueOf(UserContact.getUser().getTotal_point()) < Global.S_shakeselect) {
							this_fragment.enter.setBackgroundResource(R.drawable.shuang_enter_false);
							this_fragment.enter.setEnabled(false);
							ShuangDialog.UnEnough_Point(this_fragment.getActivity(), this_fragment.tag,this_fragment);
						}
						break;
				}
			} catch (Exception e) {
			}
		}
	}
	
	/* 适用于Fragment Nested Fragment  */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager after detach, so a later attach
			// creates a new one instead of reusing the one tied to the old host. If the field is
			// missing, a RuntimeException is thrown.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start plays the sound from the beginning.
			mediaPlayer.seekTo(0);
		}
	};


}
