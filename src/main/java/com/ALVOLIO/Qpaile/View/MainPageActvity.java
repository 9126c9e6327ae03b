/*
 * Hosts the main screen: a sliding-menu activity with a left and a right menu fragment and a
 * content frame that shows one tab fragment at a time from the static fragments list. onCreate
 * stores the activity in a static field and calls initSlidingMenu. That method registers three
 * broadcast receivers, builds both menus, fills the tab list through addAllFragment and shows
 * index 0. Other screens reach the activity statically to switch tabs through checkChange or
 * switchContent, and post status messages to the static MainHandler. The receivers copy battery
 * and connection data into Global and the UserContact user, and onDestroy unregisters them before
 * ending the process.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.PupopDialog;
import com.ALVOLIO.Qpaile.Fragment.ADFragment;
import com.ALVOLIO.Qpaile.Fragment.AppsFragment;
import com.ALVOLIO.Qpaile.Fragment.CaiFragment;
import com.ALVOLIO.Qpaile.Fragment.ClassicsADFragment;
import com.ALVOLIO.Qpaile.Fragment.ClassicsMovieFragment;
import com.ALVOLIO.Qpaile.Fragment.GameFragment;
import com.ALVOLIO.Qpaile.Fragment.KuaiFragment;
import com.ALVOLIO.Qpaile.Fragment.LeftFragment_EX;
import com.ALVOLIO.Qpaile.Fragment.MiniGameFragment;
import com.ALVOLIO.Qpaile.Fragment.NewsFragment;
import com.ALVOLIO.Qpaile.Fragment.QNAFragment;
import com.ALVOLIO.Qpaile.Fragment.QrCodeFragment;
import com.ALVOLIO.Qpaile.Fragment.RightFragment;
import com.ALVOLIO.Qpaile.Fragment.ShuangFragment;
import com.ALVOLIO.Qpaile.Fragment.VoteFragment;
import com.ALVOLIO.Qpaile.Fragment.XinFragment;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.LeftMeunDialogContact;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Task.W1001;
import com.ALVOLIO.Qpaile.Tools.ImageMemoryCache;
import com.ALVOLIO.Qpaile.Tools.ToolsDianjoy;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.cylenex.OnAddPointsListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//挂载所有的界面
public class MainPageActvity extends SlidingFragmentActivity implements OnAddPointsListener{
	
	/**
	 * Static, so the tab list outlives the activity; indices follow the insertion order in
	 * addAllFragment, and index 0 (the ADFragment) is the home tab that the back key and other
	 * screens return to.
	 */
	public static List<Fragment>fragments= new ArrayList<Fragment>();
	private LeftFragment_EX _LeftFragment;
	private RightFragment _RightFragment;
	/**
	 * Static so other classes can query or close the menus; assigned in initSlidingMenu.
	 */
	public static SlidingMenu _SlidingMenu;

	/**
	 * Set in onCreate before initSlidingMenu runs, so code reached from there, such as the W1001
	 * task and the ToolsDianjoy call, already sees this activity.
	 */
	public static MainPageActvity instance;      
	/**
	 * Created in initSlidingMenu and replaced on every onCreate; it holds the activity only
	 * through a weak reference, so queued messages do not keep a destroyed activity alive.
	 */
	public static MainHandler handler;
	public static ArrayList<LeftMeunDialogContact>notice_dialog_list;
	public static FrameLayout content_frame;
	public static ArrayList<NoticeContact>NoticeList=new ArrayList<NoticeContact>();
	/**
	 * Index into fragments of the tab on screen; starts at 0 and changes only in showTab.
	 */
	public int currentFragment;
	

	@Override
	public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, otherwise Android throws,
		// so the title bar is removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Screen size goes into Global before any layout or fragment is created, so they can read
		// it.
		disPlayMetrics();
		setContentView(R.layout.content_frame);
		setTheme(R.style.Theme_Sherlock_Light);
		instance = this;
		initSlidingMenu();
		// if not, start the service
		if (!GameService.isReady()) {
			startService(new Intent(this, GameService.class));
		}
	}
	
	/**
	 * Returns the static instance set in onCreate; null until the first onCreate has run.
	 */
	public static MainPageActvity getMainActivity() {
		return instance;
	}
	
	// 获取屏幕宽高
	private void disPlayMetrics() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		Global.windowWidth = metric.widthPixels;
		Global.windowHeight = metric.heightPixels;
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
		// Refreshes the connection label on every resume, because netReceiver only updates it when
		// a connectivity broadcast arrives.
		UserContact.getUser().setDevice_lan(ToolsSystem.GetNetType(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Teardown order: clear the notice dialog list, unregister the three receivers registered
		// in initSlidingMenu, then end the process so none of the static state carries into a
		// later launch.
		notice_dialog_list.clear();
		unregisterReceiver(netReceiver);//注销网络状态的广播接收者
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(batteryReceiver);
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	private void initSlidingMenu() {
		// The notice list and handler are recreated on every onCreate, replacing what the statics
		// held before.
		notice_dialog_list = new ArrayList<LeftMeunDialogContact>();
		handler = new MainHandler(this);
		// batteryReceiver and mBroadcastReceiver both listen for ACTION_BATTERY_CHANGED, which is
		// a sticky broadcast, so each gets the current battery state as soon as it is registered.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		_LeftFragment = new LeftFragment_EX();
		_RightFragment=new RightFragment();
		_SlidingMenu = getSlidingMenu();
		// LEFT_RIGHT enables both menus: the left uses left_menu_layout set by
		// setBehindContentView, the right uses the secondary menu layout below, and each is filled
		// with its fragment by a replace transaction.
		_SlidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		_SlidingMenu.setBehindWidthRes(R.dimen.left_menu_width);
		_SlidingMenu.setShadowDrawable(R.drawable.shadow);
		_SlidingMenu.setShadowWidth(10);
		// With TOUCHMODE_MARGIN a menu opens only from a drag that starts at the screen edge, so
		// swipes inside tab content still reach the fragments.
		_SlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.left_menu_layout);
		getSupportFragmentManager().beginTransaction().replace(R.id.leftMenu, _LeftFragment).commit();
		_SlidingMenu.setSecondaryMenu(R.layout.right_menu_layout);
		_SlidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		_SlidingMenu.setRightBehindWidthRes(R.dimen.right_menu_width);//滑动区域及宽带	
		getSupportFragmentManager().beginTransaction().replace(R.id.rightMenu,_RightFragment).commit();
		
		if (ToolsSystem.activityIsGuided(this, getClass().getName())) {
			if (ToolsSystem.checkNetWork(this)) {
				W1001 popup = new W1001();
				popup.context = instance;
				popup.start();
			}
		}
		
		// The list must be filled before checkChange(0) below indexes it.
		addAllFragment();//添加所有Fragment 页面
		
		// The content layout is set again after the menus are attached, so R.id.content_frame
		// exists for the tab transactions and the findViewById below.
		setContentView(R.layout.content_frame);
	
		// Shows the ADFragment as the first tab; currentFragment is still 0 here, so the tab
		// paused first is the same one.
		checkChange(0);
		
		
		// Kept static so other classes can reach the tab container.
		content_frame = (FrameLayout) findViewById(R.id.content_frame);
		
		ToolsDianjoy.Yobvqc(MainPageActvity.instance);
	}
	
	/**
	 * Insertion order defines every tab index used by checkChange and switchContent: 0 is
	 * ADFragment and 13 is QNAFragment, with, for example, 9 ShuangFragment and 10 KuaiFragment.
	 * Each call appends fourteen new instances to the static list.
	 */
	public void addAllFragment()
	{
		fragments.add(new ADFragment());//广告大厅页面
	
		fragments.add(new AppsFragment());//应用
		fragments.add(new NewsFragment());//新鲜事页面
		fragments.add(new VoteFragment());//投票大厅
		fragments.add(new MiniGameFragment());//迷你类游戏页面
		fragments.add(new GameFragment());///淘游戏页面
		fragments.add(new QrCodeFragment());////扫描二维码
		fragments.add(new ClassicsADFragment());////经典动画
		fragments.add(new ClassicsMovieFragment());////经典电影
		fragments.add(new ShuangFragment());///双色球
		fragments.add(new KuaiFragment());//快3
		fragments.add(new CaiFragment());//彩票
		fragments.add(new XinFragment());//信用排行榜
		fragments.add(new QNAFragment());//问券调查
	}
	
	/**
	 * Throws IndexOutOfBoundsException when currentFragment is outside the list, for example
	 * before addAllFragment has run.
	 */
	public Fragment getCurrentFragment()
	{
		return fragments.get(currentFragment);
	
	}
	
	/**
	 * Acts only when i equals checkPosition, so a position outside the list does nothing. It first
	 * calls onPause on the current tab directly. Then it either calls onResume on an already added
	 * target or adds the target to content_frame, and showTab shows only the target. For example,
	 * checkChange(3) from tab 0 pauses the ADFragment, adds or resumes the VoteFragment and sets
	 * currentFragment to 3. Exceptions are printed and swallowed.
	 */
	public void checkChange(int checkPosition) {
		try {		
			for(int i=0;i<fragments.size();i++){
				if(i==checkPosition)
				{
					Fragment fragment = fragments.get(i);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					getCurrentFragment().onPause(); // 暂停当前tab
					if (fragment.isAdded()) {
						fragment.onResume(); // 启动目标tab的onResume()
					} else {
						ft.add(R.id.content_frame, fragment);
					}
					showTab(i); // 显示目标tab
					// The add is committed after showTab has committed its own show and hide
					// transactions; commitAllowingStateLoss lets the switch go through even after
					// the activity state has been saved.
					ft.commitAllowingStateLoss();
					}				
				}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds and commits a separate transaction for each fragment, showing index idx and hiding
	 * the rest. It then stores idx so getCurrentFragment and the next checkChange pause the right
	 * tab. If a commit throws, currentFragment keeps its old value.
	 */
	public void showTab(int idx) {
		try {
			 for(int i=0;i<fragments.size();i++)
			 {
		          Fragment fragment = fragments.get(i);
		          FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		          if(idx == i){
		              ft.show(fragment);
		          }else{
		              ft.hide(fragment);
		          }
		          ft.commitAllowingStateLoss();
		       }
			 
			currentFragment= idx;
		 } catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Changes the tab, then closes any open sliding menu so the new content is visible.
	 */
	public void switchContent(int fragmentIndex) {
		checkChange(fragmentIndex);

		getSlidingMenu().showContent();
	}

	/**
	 * True only when the string form of the current tab's child fragment manager equals the given
	 * string exactly.
	 */
	public boolean getVisibleFragment(String fragment) {
		return getCurrentFragment().getChildFragmentManager().toString().equals(fragment);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The event goes to the first of ShuangFragment, KuaiFragment, GameFragment, CaiFragment
		// and XinFragment whose static instance is non-null. Failing that, the home tab (matched
		// by child manager string against index 0) asks about exiting when no menu is open, and
		// any other tab returns to tab 0. The back key is consumed in every case, so the default
		// back action never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(ShuangFragment.instance!=null )
			{
		
				ShuangFragment.instance.onKeyDown(keyCode, event);
			}else if(KuaiFragment.instance!=null)
			{
			
				KuaiFragment.instance.onKeyDown(keyCode, event);
			}
			else if(GameFragment.instance!=null)
			{

				GameFragment.instance.onKeyDown(keyCode, event);
			}
			else if(CaiFragment.instance!=null)
			{
				
				CaiFragment.instance.onKeyDown(keyCode, event);
			}
			else if(XinFragment.instance!=null)
			{
				
				XinFragment.instance.onKeyDown(keyCode, event);
			}
			else if(getCurrentFragment().getChildFragmentManager().toString().equals(fragments.get(0).getChildFragmentManager().toString()))
			{
				// 侧边菜单未打开时才询问是否退出
				if(!_SlidingMenu.isMenuShowing()&&!_SlidingMenu.isSecondaryMenuShowing())
				{
				    AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.exit_whether));
					builder.setTitle(getString(R.string.point));
					builder.setNegativeButton(getString(R.string.cancle),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.setPositiveButton(getString(R.string.enter),
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									//去掉手机的验证
									Global.isVerification =  0;
									ToolsSystem.debug("E", "qpaile", "isVerification-------->" + Global.isVerification);

									// After the verification reset, the image memory cache is
									// cleared and the activity finished before the process ends.
									ImageMemoryCache.getCache(MainPageActvity.this).clearCache();
									MainPageActvity.this.finish();
									System.exit(0);
									unregisterReceiver(netReceiver);//注销网络状态的广播接收者
									unregisterReceiver(mBroadcastReceiver);
									unregisterReceiver(batteryReceiver);
									android.os.Process.killProcess(android.os.Process.myPid());
									
								}
							});
					builder.create().show();
				}
				
			}else 
			{
				switchContent(0);
			}

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Replaces the content frame's contents with a fresh ShuangFragment carrying the tag as its
	 * "tag" argument. This bypasses the fragments list, so currentFragment and the tab indices are
	 * not updated.
	 */
	public void JumpShuang(String tag)
	{
		Fragment  fragment = new ShuangFragment();
		Bundle bundle=new Bundle();
		bundle.putString("tag", tag);
		fragment.setArguments(bundle);
		FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Built in initSlidingMenu on the main thread and bound to that thread's looper, so its toasts
	 * and dialogs run on the UI thread.
	 */
	public static class MainHandler extends Handler {

		WeakReference<MainPageActvity> mainpage;

		MainHandler(MainPageActvity activity) {
			mainpage = new WeakReference<MainPageActvity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainPageActvity this_mainpage = mainpage.get();
			// Codes 99, 95 and 98 each show a toast: the timeout string, the "failmsg" string from
			// the message data, or the resolve string. Once the activity has been collected, the
			// application instance serves as the toast context.
			switch (msg.what) {

			case 99:
				if (this_mainpage == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_mainpage, this_mainpage.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 95:
				if (this_mainpage == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_mainpage, msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 98:
				if (this_mainpage == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_mainpage, this_mainpage.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 94:
				// The popup opens only when a file named Global.popup_name exists in
				// FilePath.bigImgFolder.
				if (new File(FilePath.bigImgFolder + "/"
						+ Global.popup_name).exists()) {
					PupopDialog.Pupop(this_mainpage);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	}
	
	/**
	 * Stores the battery level and temperature extras in Global as strings exactly as sent, so a
	 * level of 57 becomes "57", and a missing extra becomes "0".
	 */
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", 0);
				int temperature = intent.getIntExtra("temperature", 0);
				Global.BATTERYLEVEL=level+"";
				Global.BATTERYTEMP=temperature+"";
			}
		}
	};
	
	/**
	 * Reads the same battery extras but stores them on the UserContact user instead of Global.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra("level", 0);
				int temperature = intent.getIntExtra("temperature", 0);
				UserContact.getUser().setBattery_remain(level + "");
				UserContact.getUser().setBattery_temperature(temperature + "");
			}

		}

	};
	
	/**
	 * Maps the active network to a label on the UserContact user. Wi-Fi gives "WIFI", and the
	 * listed mobile subtypes give "2g", "3g" or "4g". No network, an unlisted mobile subtype or
	 * any other network type gives "". For example, HSDPA gives "3g", while HSPA is not listed and
	 * gives "".
	 */
	public BroadcastReceiver netReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();

			if (info == null) {
				UserContact.getUser().setDevice_lan("");
			} else {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					UserContact.getUser().setDevice_lan("WIFI");
				} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					int subtype = info.getSubtype();

					if (subtype == TelephonyManager.NETWORK_TYPE_CDMA
							|| subtype == TelephonyManager.NETWORK_TYPE_GPRS
							|| subtype == TelephonyManager.NETWORK_TYPE_EDGE) {
						UserContact.getUser().setDevice_lan("2g");
					} else if (subtype == TelephonyManager.NETWORK_TYPE_UMTS
							|| subtype == TelephonyManager.NETWORK_TYPE_HSDPA
							|| subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
							|| subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
							|| subtype == TelephonyManager.NETWORK_TYPE_EVDO_B) {
						UserContact.getUser().setDevice_lan("3g");
					} else if (subtype == TelephonyManager.NETWORK_TYPE_LTE) {
						UserContact.getUser().setDevice_lan("4g");
					} else {
						UserContact.getUser().setDevice_lan("");
					}
				} else {
					UserContact.getUser().setDevice_lan("");
				}
			}

		}

	};

	/**
	 * Both OnAddPointsListener callbacks have empty bodies, so point results have no effect here.
	 */
	@Override
	public void addPointsFailed(String arg0) {
		
	}

	@Override
	public void addPointsSucceeded(String arg0, String arg1, int arg2) {
		
	}
	
}
