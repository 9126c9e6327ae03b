/*
 * Runs a ball-picking screen for a ticket of six red balls and one blue ball. The user taps balls
 * in two grids, fills a random ticket with the auto button or by shaking the phone, clears it, and
 * sends a complete pick on to XinBettingActivity. The picks live on shared static lists in
 * GameService, which this fragment and its adapters both read and change. red_no and blue_no keep
 * the counts that the enter check relies on. Lifecycle methods set up and tear down the
 * accelerometer listener, the shake sound and the static instance fields, while background tasks
 * report back through XinMainHandler, which fills the issue bar and enables or disables the enter
 * button.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.app.Service;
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
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem.Type;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Baidu.Baidu;
import com.ALVOLIO.Qpaile.Dialog.NoticeDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Task.M1001;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Task.X1004;
import com.ALVOLIO.Qpaile.Task.X1005;
import com.ALVOLIO.Qpaile.Tools.ToolsGame;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileGridView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.Xin.Adapter.XinBallAdapter;
import com.ALVOLIO.Qpaile.Xin.View.XinBettingActivity;
import com.ALVOLIO.Qpaile.Xin.View.XinHelpActivity;
import com.ALVOLIO.Qpaile.Xin.View.XinResultActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class XinFragment extends Fragment implements ActionBar.OnActionBarListener,
		View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null for the whole life of the
	 * fragment object, not only while it is visible.
	 */
	public static XinFragment instance;
	/**
	 * Set in onResume and cleared in onStop; the shake listener checks it and ignores every sample
	 * while it is null.
	 */
	public static XinFragment instances;
	private RelativeLayout layout_bg, issue_bar, layout_buttom_bg;
	private ImageView red_line;
	private LinearLayout auto, menu;
	private QpaileGridView red_ball, blue_ball;
	private TextView delete, enter, coin, usedcoin, introduction, mybet,
			recent, Issue, Deadline;
	private ActionBar actionbar;
	/**
	 * Replaced with a new handler on every initComponent call, so it points at the handler of the
	 * most recently built view.
	 */
	public static XinMainHandler handler;
	private String tag;
	/**
	 * Counts of picked red and blue balls. Enter accepts only 6 and 1, so every path that changes
	 * picks on the shared lists must update these in step.
	 */
	private int red_no = 0, blue_no = 0;
	private XinBallAdapter redadapter, blueadapter;
	/**
	 * Holds the last sell_status from handler message 94; "1" keeps the enter button enabled.
	 */
	private String sell_status = "1";
	private SensorManager sensorMgr;
	/**
	 * Previous accelerometer reading, used to compute the change between two accepted samples.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;
	private float x;
	private float y;
	private float z;
	private Sensor sensor;
	private SensorEventListener lsn;
	/**
	 * Time of the last accepted sample in ms. It starts at 0, so the first interval is huge and
	 * that sample only sets the baseline.
	 */
	private long lastUpdateTime;
	/**
	 * Samples closer than 60 ms apart are dropped; a computed speed of 3000 or more counts as a
	 * shake.
	 */
	private static final int UPTATE_INTERVAL_TIME = 60, SPEED_SHRESHOLD = 3000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XinFragment.instance = this;
		// Keeps this object across configuration changes, so fields such as tag and the adapters
		// survive while the view is rebuilt.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Baidu.Location(getActivity());
		return initComponent();
	}

	@Override
	public void onStop() {
		// Once cleared, the sensor listener returns at once for any sample that still arrives.
		XinFragment.instances = null;
		super.onStop();
	}

	@Override
	public void onPause() {
		// Unregisters the listener registered in onResume; sensorMgr and lsn are set in initData,
		// so onCreateView must have run first.
		sensorMgr.unregisterListener(lsn);
		super.onPause();
	}

	@Override
	public void onResume() {
		// A resume starts from an empty selection, except a ticket taken back from the slip
		// (Game_type 1), which keeps its balls, counted.
		super.onResume();
		XinFragment.instances = this;
		red_no = 0;
		blue_no = 0;
		for (int i = 0; i < GameService.xin_redlist.size(); i++) {
			if (Global.Game_type == 1 && GameService.xin_redlist.get(i).isSelect())
				red_no++;
			else
				GameService.xin_redlist.get(i).setSelect(false);
		}
		for (int i = 0; i < GameService.xin_bluelist.size(); i++) {
			if (Global.Game_type == 1 && GameService.xin_bluelist.get(i).isSelect())
				blue_no++;
			else
				GameService.xin_bluelist.get(i).setSelect(false);
		}
		// SENSOR_DELAY_GAME delivers frequent samples; the listener itself drops those under 60 ms
		// apart.
		sensorMgr.registerListener(lsn, sensor,
				SensorManager.SENSOR_DELAY_GAME);
		// playBeep must be decided before initBeepSound, which builds the player only when it is
		// true. A player built on an earlier resume stays, but playBeep false still keeps it
		// silent.
		playBeep = true;
		AudioManager audioService = (AudioManager) getActivity()
				.getSystemService(getActivity().AUDIO_SERVICE);

		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		// Reads the balance from the cached user record on every return to the screen.
		coin.setText(getActivity().getString(R.string.mycoin)
				+ ":"
				+ ToolsSystem.formatNumber(UserContact.getUser().getTotal_coin())
				+ getActivity().getString(R.string.coin));
		// The wait dialog shown here is dismissed, when showing, by the handler's cases 0, 94, 95,
		// 98 and 99.
		if (ToolsSystem.checkNetWork(getActivity())) {
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			X1005 P_task = new X1005();
			P_task.context = getActivity();
			P_task.start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
		// Entry from the main or game screen, or a return from the betting flow, gets a back icon
		// and sliding-menu touch mode 2. Other entries get the menu icon, mode 0 and a login or
		// info item.
		if (tag.equals("main") || tag.equals("Game")
				|| Global.Game_type == 0 || Global.Game_type == 1) {
			// Removing index 0 ItemSize times empties the bar before the items are added again;
			// with 3 items that means three removals.
			int temp = actionbar.ItemSize();
			for (int i = 0; i < temp; i++) {
				actionbar.removeItem(0);
			}
			actionbar.setIcon(getActivity(), R.drawable.back_ac);
			actionbar.addItem(Type.GoHome, R.id.home);
			actionbar.addItem(Type.SusMenu, R.id.info);
			MainPageActvity._SlidingMenu.setTouchModeAbove(2);
		} else {
			actionbar.setIcon(getActivity(), R.drawable.menu);
			int temp = actionbar.ItemSize();
			for (int i = 0; i < temp; i++) {
				actionbar.removeItem(0);
			}
			actionbar.addItem(Type.GoHome, R.id.home);
			actionbar.addItem(Type.SusMenu, R.id.info);
			// The item at index 3 is removed first so repeated resumes don't stack a second login
			// item.
			if (Global.isLogin) {
				if (actionbar.getItem(3) != null) {
					actionbar.removeItem(3);
				}
				actionbar.addItem(Type.Info, R.id.login);
			} else {
				if (actionbar.getItem(3) != null) {
					actionbar.removeItem(3);
				}
				actionbar.addItem(Type.Info_login, R.id.login);
			}
			MainPageActvity._SlidingMenu.setTouchModeAbove(0);
		}
		redadapter.notifyDataSetChanged();
		blueadapter.notifyDataSetChanged();
		RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) menu
				.getLayoutParams();
		// Margins are in pixels (left 0, top -20, right 73, bottom 0); the negative top pulls the
		// drop-down menu up by 20 px.
		LayoutParams.setMargins(0, -20, 73, 0);
		menu.setLayoutParams(LayoutParams);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		XinFragment.instance = null;
		// Each background is set to 0 to drop the drawable set for it in initData.
		layout_bg.setBackgroundResource(0);
		issue_bar.setBackgroundResource(0);
		red_line.setBackgroundResource(0);
		auto.setBackgroundResource(0);
		layout_buttom_bg.setBackgroundResource(0);
		delete.setBackgroundResource(0);
		enter.setBackgroundResource(0);
		menu.setBackgroundResource(0);
		// Releases the player built by initBeepSound; nulling it means a later initBeepSound call
		// builds a fresh one.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		lsn = null;
		// The shared lists outlive this fragment, so every pick is cleared here and the next use
		// starts empty.
		GameService.xinlist.clear();
		for (int i = 0; i < GameService.xin_redlist.size(); i++) {
			GameService.xin_redlist.get(i).setSelect(false);
		}
		for (int i = 0; i < GameService.xin_bluelist.size(); i++) {
			GameService.xin_bluelist.get(i).setSelect(false);
		}
		System.gc();
	}

	/**
	 * The handler is created before initData runs, so it already exists when initData starts its
	 * background task.
	 */
	private View initComponent() {
		View view = View.inflate(getActivity(), R.layout.xin_main, null);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		issue_bar = (RelativeLayout) view.findViewById(R.id.issue_bar);
		Issue = (TextView) view.findViewById(R.id.Issue);
		Deadline = (TextView) view.findViewById(R.id.Deadline);
		red_line = (ImageView) view.findViewById(R.id.red_line);
		auto = (LinearLayout) view.findViewById(R.id.auto);
		red_ball = (QpaileGridView) view.findViewById(R.id.red_ball);
		blue_ball = (QpaileGridView) view.findViewById(R.id.blue_ball);
		layout_buttom_bg = (RelativeLayout) view
				.findViewById(R.id.layout_buttom_bg);
		delete = (TextView) view.findViewById(R.id.delete);
		enter = (TextView) view.findViewById(R.id.enter);
		coin = (TextView) view.findViewById(R.id.coin);
		usedcoin = (TextView) view.findViewById(R.id.usedcoin);
		menu = (LinearLayout) view.findViewById(R.id.menu);
		introduction = (TextView) view.findViewById(R.id.introduction);
		mybet = (TextView) view.findViewById(R.id.mybet);
		recent = (TextView) view.findViewById(R.id.recent);
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		handler = new XinMainHandler(this);
		initData();
		initListener();
		return view;
	}

	/**
	 * Reads the "tag" argument, so the fragment must be created with a Bundle holding it; a
	 * missing Bundle fails here.
	 */
	private void initData() {
		red_no = 0;
		blue_no = 0;
		tag = getArguments().getString("tag");
		layout_bg.setBackgroundResource(R.drawable.shuangseqiu_bg);
		issue_bar.setBackgroundResource(R.drawable.issue_bg);
		red_line.setBackgroundResource(R.drawable.shuang_line);
		auto.setBackgroundResource(R.drawable.auto_bg_shuang);
		layout_buttom_bg.setBackgroundResource(R.drawable.shuang_bottom_bg);
		delete.setBackgroundResource(R.drawable.shuang_delete);
		enter.setBackgroundResource(R.drawable.shuang_enter);
		menu.setBackgroundResource(R.drawable.menubottom);
		// An adapter is created over each list, building the list first when it is missing.
		if (GameService.xin_redlist != null) {
			redadapter = new XinBallAdapter(getActivity(),
					GameService.xin_redlist);
		} else {
			GameService.initxinredlist();
			redadapter = new XinBallAdapter(getActivity(),
					GameService.xin_redlist);
		}
		if (GameService.xin_bluelist != null) {
			blueadapter = new XinBallAdapter(getActivity(),
					GameService.xin_bluelist);
		} else {
			GameService.initxinbluelist();
			blueadapter = new XinBallAdapter(getActivity(),
					GameService.xin_bluelist);
		}
		red_ball.setAdapter(redadapter);
		blue_ball.setAdapter(blueadapter);
		actionbar.setTitle(getString(R.string.xinhuacai));
		// Counts are rebuilt from the lists rather than left at zero, since picks on the static
		// lists can survive from earlier use.
		for (int i = 0; i < GameService.xin_redlist.size(); i++) {
			if (GameService.xin_redlist.get(i).isSelect()) {
				red_no++;
			}
		}
		for (int i = 0; i < GameService.xin_bluelist.size(); i++) {
			if (GameService.xin_bluelist.get(i).isSelect()) {
				blue_no++;
			}
		}
		sensorMgr = (SensorManager) getActivity().getSystemService(
				getActivity().SENSOR_SERVICE);
		// getDefaultSensor returns null on a device without an accelerometer.
		sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		lsn = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent e) {
				if (instances != null) {
					long currentUpdateTime = System.currentTimeMillis();
					// The interval since the last accepted sample decides both the 60 ms drop and
					// the speed below.
					long timeInterval = currentUpdateTime - lastUpdateTime;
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
					// Speed is the length of the change vector divided by elapsed ms, times 10000.
					// A change of 20 over 60 ms gives 20/60*10000 ≈ 3333, a shake; the same change
					// over 100 ms gives 2000 and is ignored. At exactly 60 ms the change must be
					// at least 18.
					double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY
							+ deltaZ * deltaZ)
							/ timeInterval * 10000;
					if (speed >= SPEED_SHRESHOLD) {
						// Every pick is cleared before the random draw, so the counts can be set
						// straight to 6 and 1 below.
						for (int i = 0; i < GameService.xin_redlist.size(); i++) {
							GameService.xin_redlist.get(i).setSelect(false);
						}
						for (int i = 0; i < GameService.xin_bluelist.size(); i++) {
							GameService.xin_bluelist.get(i).setSelect(false);
						}
						ToolsGame.xinrandomSelect("3");
						// Any exception from the label update is dropped, so the rest of the shake
						// handling still runs.
						try {
							usedcoin.setText(getString(R.string.shake)
									+ ":"
									+ ToolsSystem
											.formatNumber(String
													.valueOf(Global.Xin_coin))
									+ getString(R.string.coin));
						} catch (Exception e1) {
						}

						if (menu.isShown()) {
							menu.setVisibility(View.GONE);
						}
						virbate();
						redadapter.notifyDataSetChanged();
						blueadapter.notifyDataSetChanged();
						// Counts are set to a full ticket so enter accepts the shaken pick; the
						// listener then returns.
						red_no = 6;
						blue_no = 1;
						playBeepSoundAndVibrate();
						return;
					}
				}
			}

			@Override
			public void onAccuracyChanged(Sensor s, int accuracy) {

			}

		};
		// The task starts only with a network; otherwise only a toast is shown.
		if (ToolsSystem.checkNetWork(getActivity())) {
			M1001 P_task = new M1001();
			P_task.menu_link = "xinhuacaipiao"; // 玩法链接
			P_task.context = getActivity();
			P_task.start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The fragment itself handles action bar and button clicks; the two grids use their own
	 * listeners.
	 */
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
	}

	@Override
	public void onActionBarItemClicked(int position) {
		if (position == -1) {
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// Game_type 0 or 1 sends the user back to XinBettingActivity instead of leaving
			// this screen. Only type 0 also clears the balls. Resetting to -1 makes the next back
			// press take the normal path.
			if (Global.Game_type == 0
					|| Global.Game_type == 1) {
				if (Global.Game_type == 0) {
					for (int i = 0; i < GameService.xin_redlist.size(); i++) {
						GameService.xin_redlist.get(i).setSelect(false);
					}
					for (int i = 0; i < GameService.xin_bluelist.size(); i++) {
						GameService.xin_bluelist.get(i).setSelect(false);
					}
				}
				startActivity(new Intent(getActivity(),
						XinBettingActivity.class).putExtra("tag", tag));
				getActivity().overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
				usedcoin.setText("");
				Global.Game_type = -1;
			} else if (tag.equals("main")) {
				if (getActivity() instanceof MainPageActvity) {
					MainPageActvity ma = (MainPageActvity) getActivity();
					ma.switchContent(5);
				}
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.remove(this).commitAllowingStateLoss();
			} else if (tag.equals("Game")) {
				if (getActivity() instanceof MainPageActvity) {
					MainPageActvity ma = (MainPageActvity) getActivity();
					ma.switchContent(0);
				}
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.remove(this).commitAllowingStateLoss();

			} else {
				// Other entries toggle the left sliding menu and, when LeftFragment_EX has no
				// groups yet, send its handler message 93.
				if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
					MainPageActvity._SlidingMenu.showMenu();
				} else {
					MainPageActvity._SlidingMenu.showContent();
				}
				if (LeftFragment_EX.Group == null
						|| LeftFragment_EX.Group.size() == 0) {
					LeftFragment_EX.handler.sendEmptyMessage(93);
				}
			}

		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			// U1020 starts only with a network, but the secondary menu toggles either way.
			case R.id.login:
				if (ToolsSystem.checkNetWork(getActivity())) {
					U1020 P_task = new U1020();
					P_task.context = getActivity();
					P_task.start();
				}
				if (!MainPageActvity._SlidingMenu.isSecondaryMenuShowing()) {
					MainPageActvity._SlidingMenu.showSecondaryMenu();
				} else {
					MainPageActvity._SlidingMenu.showContent();
				}
				break;
			// Switches to content 0 and removes this fragment through Fragment_finish.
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
			// Toggles the drop-down menu.
			case R.id.info:
				if (menu.isShown()) {
					menu.setVisibility(View.GONE);
				} else {
					menu.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Follows the icon path of onActionBarItemClicked, but every non-betting case switches to
	 * content 0 and removes the fragment. It returns true for every key, back or not.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			if (Global.Game_type == 0
					|| Global.Game_type == 1) {
				if (Global.Game_type == 0) {
					for (int i = 0; i < GameService.xin_redlist.size(); i++) {
						GameService.xin_redlist.get(i).setSelect(false);
					}
					for (int i = 0; i < GameService.xin_bluelist.size(); i++) {
						GameService.xin_bluelist.get(i).setSelect(false);
					}
				}
				startActivity(new Intent(getActivity(),
						XinBettingActivity.class).putExtra("tag", tag));
				getActivity().overridePendingTransition(
						android.R.anim.fade_in, android.R.anim.fade_out);
				usedcoin.setText("");
				Global.Game_type = -1;
			} else {
				if (getActivity() instanceof MainPageActvity) {
					MainPageActvity ma = (MainPageActvity) getActivity();
					ma.switchContent(0);
				}
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.remove(this).commitAllowingStateLoss();
			}
		}
		return true;
	}

	/**
	 * Toggles a red ball and refuses a seventh pick; deselection always works and lowers red_no.
	 */
	private AdapterView.OnItemClickListener red = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			boolean select = GameService.xin_redlist.get(position).isSelect();
			if (select) {
				GameService.xin_redlist.get(position).setSelect(false);
				red_no--;
			} else {
				// With 6 picked, tapping an unpicked ball changes nothing, though the adapter and
				// label are still refreshed.
				if (red_no < 6) {
					red_no++;
					GameService.xin_redlist.get(position).setSelect(true);
				}
			}
			// Sets type "1" on each red entry and on the blue entry at the same index while that
			// index is below 16.
			for (int i = 0; i < GameService.xin_redlist.size(); i++) {
				GameService.xin_redlist.get(i).setType("1");
				if (i < 16) {
					GameService.xin_bluelist.get(i).setType("1");
				}
			}
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			redadapter.notifyDataSetChanged();
			usedcoin.setText(getString(R.string.manual)
					+ ":"
					+ ToolsSystem.formatNumber(String.valueOf(Global.Xin_coin))
					+ getString(R.string.coin));
		}
	};
	/**
	 * Allows one blue pick: tapping a ball selects it and clears all others, and tapping the
	 * picked ball clears it.
	 */
	private AdapterView.OnItemClickListener blue = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			boolean select_blue = GameService.xin_bluelist.get(position)
					.isSelect();
			for (int i = 0; i < GameService.xin_bluelist.size(); i++) {
				if (i == position) {
					if (!select_blue) {
						GameService.xin_bluelist.get(i).setSelect(true);
					} else {
						GameService.xin_bluelist.get(i).setSelect(false);
					}
				} else {
					GameService.xin_bluelist.get(i).setSelect(false);
				}
			}
			for (int i = 0; i < GameService.xin_redlist.size(); i++) {
				GameService.xin_redlist.get(i).setType("1");
				if (i < 16) {
					GameService.xin_bluelist.get(i).setType("1");
				}
			}
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// Follows the state before the tap: 0 if the tapped ball was picked and is now
			// cleared, otherwise 1.
			blue_no = select_blue ? 0 : 1;
			blueadapter.notifyDataSetChanged();
			usedcoin.setText(getString(R.string.manual)
					+ ":"
					+ ToolsSystem.formatNumber(String.valueOf(Global.Xin_coin))
					+ getString(R.string.coin));
		}
	};

	/**
	 * Vibrates for 200 ms; skipped when detached.
	 */
	private void virbate() {
		if (getActivity() != null) {
			final Vibrator vibrator = (Vibrator) getActivity()
					.getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}

	private static final float BEEP_VOLUME = 1.0f;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;

	/**
	 * Plays the shake sound only if the ringer was normal at the last resume and the player was
	 * built; it does no vibrating itself, virbate does.
	 */
	private void playBeepSoundAndVibrate() {

		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// Play the shake sound on the music stream.
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			// The descriptor is closed right after setDataSource, or in the catch when that call
			// fails.
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.shakeing);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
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
		// Every button case hides the drop-down menu first.
		switch (v.getId()) {
		case R.id.mybet:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			startActivity(new Intent(getActivity(), XinBettingActivity.class)
					.putExtra("tag", "mybet"));
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.introduction:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			startActivity(new Intent(getActivity(), XinHelpActivity.class)
					.putExtra("tag", "main").putExtra("flag", "introduction"));
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.recent:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			startActivity(new Intent(getActivity(), XinResultActivity.class)
					.putExtra("tag", "main"));
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		// Clears every pick, draws a random ticket and sets the counts to 6 and 1, as a shake
		// does.
		case R.id.auto:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			red_no = 6;
			blue_no = 1;
			for (int i = 0; i < GameService.xin_redlist.size(); i++) {
				GameService.xin_redlist.get(i).setSelect(false);
			}
			for (int i = 0; i < GameService.xin_bluelist.size(); i++) {
				GameService.xin_bluelist.get(i).setSelect(false);
			}
			ToolsGame.xinrandomSelect("2");
			redadapter.notifyDataSetChanged();
			blueadapter.notifyDataSetChanged();
			usedcoin.setText(getString(R.string.random)
					+ ":"
					+ ToolsSystem.formatNumber(String.valueOf(Global.Xin_coin))
					+ getString(R.string.coin));
			break;
		// Clears picks, counts and the coin label.
		case R.id.delete:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			blue_no = 0;
			red_no = 0;
			for (int i = 0; i < GameService.xin_redlist.size(); i++) {
				GameService.xin_redlist.get(i).setSelect(false);
			}
			for (int i = 0; i < GameService.xin_bluelist.size(); i++) {
				GameService.xin_bluelist.get(i).setSelect(false);
			}
			redadapter.notifyDataSetChanged();
			blueadapter.notifyDataSetChanged();
			usedcoin.setText("");
			break;
		case R.id.enter:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// Only a full ticket of 6 red and 1 blue opens betting; otherwise a toast asks for
			// balls. Either way Game_type resets to -1 and the label clears.
			if ((red_no == 6 && blue_no == 1)) {
				startActivity(new Intent(getActivity(),
						XinBettingActivity.class).putExtra("tag", "bet"));
			} else {
				Toast.makeText(getActivity(), getString(R.string.select_ball),
						Toast.LENGTH_SHORT).show();
			}
			getActivity().overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

			Global.Game_type = -1;
			usedcoin.setText("");
			break;
		}
	}

	/**
	 * Applies task results to the fragment on the thread whose Looper it was created on. It holds
	 * the fragment weakly, so queued messages don't keep it alive.
	 */
	public static class XinMainHandler extends Handler {
		WeakReference<XinFragment> fragment = null;

		XinMainHandler(XinFragment activity) {
			fragment = new WeakReference<XinFragment>(activity);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			XinFragment this_fragment = fragment.get();
			// Every case runs inside a catch that drops all exceptions, so a failure, such as a
			// cleared fragment reference or a missing bundle key, just ends that message.
			try {
				switch (msg.what) {
				case 0:
					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					// issue_status "1" fills the issue number and deadline; any other value shows
					// issue_status_msg and disables enter.
					if (msg.getData().getString("issue_status").equals("1")) {
						String end = msg.getData().getString("issue_time");
						this_fragment.Issue.setText(msg.getData().getString(
								"issue_num"));
						// Drops the first 5 and last 3 characters of issue_time; a 19-character
						// value keeps its characters at indices 5 to 15.
						this_fragment.Deadline.setText(end.substring(5,
								end.length() - 3));
						// Total_coin is parsed as an integer; a balance below Global.Xin_coin
						// disables enter with a toast.
						if (Integer.valueOf(UserContact.getUser()
								.getTotal_coin()) < Global.Xin_coin) {
							Toast.makeText(
									this_fragment.getActivity(),
									this_fragment
											.getString(R.string.coin_not_enough),
									Toast.LENGTH_SHORT).show();
							this_fragment.enter
									.setBackgroundResource(R.drawable.shuang_enter_false);
							this_fragment.enter.setEnabled(false);
						}
					} else {
						Toast.makeText(this_fragment.getActivity(),
								msg.getData().getString("issue_status_msg"),
								Toast.LENGTH_SHORT).show();
						this_fragment.enter
								.setBackgroundResource(R.drawable.shuang_enter_false);
						this_fragment.enter.setEnabled(false);
					}
					break;
				case 94:
					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					this_fragment.sell_status = msg.getData().getString(
							"sell_status");
					// Status "1" re-enables enter and starts X1004 behind a wait dialog; any other
					// status disables enter and shows no_sell.
					if (this_fragment.sell_status.equals("1")) {
						this_fragment.enter
								.setBackgroundResource(R.drawable.shuang_enter);
						this_fragment.enter.setEnabled(true);
						if (ToolsSystem.checkNetWork(this_fragment
								.getActivity())) {
							ToolsSystem.pbar(this_fragment.getActivity(),
									this_fragment.getString(R.string.wait),
									true);
							X1004 P_task = new X1004();
							P_task.context = this_fragment.getActivity();
							P_task.start();
						} else {
							Toast.makeText(this_fragment.getActivity(),
									this_fragment
											.getString(R.string.network_error),
									Toast.LENGTH_SHORT).show();

						}
					} else {
						this_fragment.enter
								.setBackgroundResource(R.drawable.shuang_enter_false);
						this_fragment.enter.setEnabled(false);
						Toast.makeText(this_fragment.getActivity(),
								this_fragment.getString(R.string.no_sell),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 95:
					// When the fragment is detached, getActivity() is null, so the application
					// context is used for the toast.
					if (this_fragment.getActivity() == null) {
						Toast.makeText(AppStartApplication.getInstance(),
								msg.getData().getString("failmsg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_fragment.getActivity(),
								msg.getData().getString("failmsg"),
								Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 99:
					if (this_fragment.getActivity() == null) {
						Toast.makeText(AppStartApplication.getInstance(),
								AppStartApplication.getInstance().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_fragment.getActivity(),
								this_fragment.getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 98:
					if (this_fragment.getActivity() == null) {
						Toast.makeText(AppStartApplication.getInstance(),
								AppStartApplication.getInstance().getString(R.string.resolve),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_fragment.getActivity(),
								this_fragment.getString(R.string.resolve),
								Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 96:
					// Shows the notice dialog only when the list holds entries.
					if (MainPageActvity.NoticeList.size() != 0) {
						NoticeDialog.Notice(this_fragment.getActivity());
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rewinds after each play so the next start plays the sound from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Removes this fragment; commitAllowingStateLoss lets the removal run even after state has
	 * been saved.
	 */
	public void Fragment_finish() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.remove(this).commitAllowingStateLoss();
	}

	/**
	 * After the normal detach, sets the support Fragment's private mChildFragmentManager field to
	 * null by reflection. If that field is absent or cannot be set, the exception is rethrown
	 * unchecked and detach fails.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager"); //$NON-NLS-1$
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
