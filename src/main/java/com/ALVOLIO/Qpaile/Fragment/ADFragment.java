/*
 * Shows a pull-to-refresh list of ads, with a header carousel of top items, a floating shortcut
 * menu, an unread-mail badge and a first-run guide overlay, inside the main page's sliding menu.
 * Network work runs in task objects started from lifecycle and click handlers. Their results come
 * back as messages to the static ADHandler, which rebuilds the list and carousel, updates the mail
 * dialog and badge, and dismisses the shared wait dialog. The fragment, its handler and the
 * carousel listener share the fragment's state (adlist, adidx, contact, page, page_no, pageViews,
 * imageViews). After each list load is handled, a Timer posts top_refresh every five seconds to
 * move the carousel on.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.ADAdapter;
import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.Adapter.MailAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Baidu.Baidu;
import com.ALVOLIO.Qpaile.Dialog.MailDialog;
import com.ALVOLIO.Qpaile.Dialog.NoticeDialog;
import com.ALVOLIO.Qpaile.Dialog.PupopDialog;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.ADContact;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.CollectionContact;
import com.ALVOLIO.Qpaile.Mode.EmailInfoContact;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1001;
import com.ALVOLIO.Qpaile.Task.A3000;
import com.ALVOLIO.Qpaile.Task.A4000;
import com.ALVOLIO.Qpaile.Task.B1000;
import com.ALVOLIO.Qpaile.Task.B2000;
import com.ALVOLIO.Qpaile.Task.B2001;
import com.ALVOLIO.Qpaile.Task.M1001;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader;
import com.ALVOLIO.Qpaile.Tools.FixedSpeedScroller;
import com.ALVOLIO.Qpaile.Tools.ImageMemoryCache;
import com.ALVOLIO.Qpaile.Tools.ToolsFragment;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.UmengShare;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.ADHubActivity;
import com.ALVOLIO.Qpaile.View.FeedbackListActivity;
import com.ALVOLIO.Qpaile.View.HelpActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.NoticeActivity;
import com.ALVOLIO.Qpaile.View.TopActivity;
import com.mocoplex.adlib.AdlibAdViewContainer;
import com.mocoplex.adlib.AdlibManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the listener for pull-to-refresh, list scroll, view clicks, list item clicks and
 * action-bar clicks, so every event from this screen lands in one of the methods below.
 */
public class ADFragment extends Fragment implements PullToRefreshBase.OnRefreshListener,
		AbsListView.OnScrollListener, View.OnClickListener, AdapterView.OnItemClickListener,
		ActionBar.OnActionBarListener  {
	private PullToRefreshBase<?> pullToRefresh;
	/**
	 * Static so other code can post to it through ADFragment.handler; init() replaces it with a
	 * handler for the newest instance each time a view is created.
	 */
	public static ADHandler handler;
	private View view,header,footer;
	private ImageView top,suspensionmenu,guide_menu,guide_set,guide_help;
	private LinearLayout menu;
	private RelativeLayout layout_bg,num_layout;
	public static RelativeLayout Guide;
	/**
	 * Static because the static ADHandler reaches it directly as ADFragment.layout_mail in message
	 * 3.
	 */
	private static RelativeLayout layout_mail;
	private AnimationDrawable animationDrawable;// 動畫
	private ListView list;
	private AsynImageLoader loader;
	private ViewGroup group;
	private ViewPager viewPager;
	private ImageView imageView;
	private ImageView[] imageViews;
	private TextView notice,help,share,rank,suggesion,loading,num_mail;// 公告
	/**
	 * Holds the idx strings of the ads in adlist; message 92 checks it to skip duplicates when a
	 * later page is appended.
	 */
	private ArrayList<String> adidx;
	private ArrayList<ADContact> adlist;
	/**
	 * page is the page number sent to A3000 and is set back to 1 on refresh; Guide_num is the
	 * current guide step (-1 when the guide was already seen); page_no is the carousel page the
	 * auto-advance moves from.
	 */
	private int page = 1,Guide_num,page_no=0;
	/**
	 * Holds the last list result stored by message 94; message 92 and the carousel click handler
	 * both read it.
	 */
	private CollectionContact contact;
	private ADAdapter adapter;
	private ArrayList<View> pageViews;
	private ActionBar actionbar;
	/**
	 * Holds the most recent page of mail delivered by message 82, before it is merged into
	 * MailDialog.Listnum.
	 */
	public static ArrayList<EmailInfoContact> maillist;
	/**
	 * The message code the carousel timer posts; 100 is distinct from every other case in
	 * ADHandler.
	 */
	private static final int top_refresh = 100;
	
	/**
	 * Static values that message 10 passes to A4000; nothing in this class assigns them.
	 */
	public static String cid, impUrlGw, get_log_id;
	private String ADLIB_API_KEY = "YOUR_ADLIB_API_KEY";
	private Timer timer;
	/**
	 * Set in onDestroy so a later message 92 does not start a new carousel timer for a destroyed
	 * fragment.
	 */
	private boolean destroyed;
	private AdlibManager _amanager;
	private AdlibAdViewContainer Adrenmin;
	public static ADFragment instance=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment survives activity recreation, so fields such as adlist and page
		// persist while onCreateView builds a new view.
		setRetainInstance(true);
		_amanager = new AdlibManager(ADLIB_API_KEY);
        // The ad manager's onCreate, onResume and onDestroy are called in step with this
        // fragment's own lifecycle.
        _amanager.onCreate(getActivity());
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Baidu.Location(getActivity());//定位
		// Set on each view creation and cleared again in onDestroy.
		instance=this;
		return init();
	}

	@Override
	public void onResume() { 
		super.onResume();
		// An empty username means the user state is gone, so the app's own launch intent is
		// started with CLEAR_TOP and the process exits; none of the normal resume work runs.
		if (UserContact.getUser().getUsername().equals("")) {// 用户crash，重新開啟程式
			Intent i = getActivity()
					.getBaseContext()
					.getPackageManager()
					.getLaunchIntentForPackage(
							getActivity().getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			System.exit(0);
		} else {//执行正常是
			// Removes the last action-bar item if one exists and adds the login item that matches
			// Global.isLogin. initData adds the login item last, so this swaps it rather than
			// piling up copies.
			int temp=actionbar.ItemSize();
				
			if (Global.isLogin) {
				if(actionbar.getItem(temp-1)!=null)actionbar.removeItem(temp-1);
				actionbar.addItem(ActionBarItem.Type.Info,R.id.login);
			}else {
				if(actionbar.getItem(temp-1)!=null)actionbar.removeItem(temp-1);
				actionbar.addItem(ActionBarItem.Type.Info_login,R.id.login);
			}
	        // B1000 is restarted with tag "fragment" on every resume that has a network
	        // connection.
	        if (ToolsSystem.checkNetWork(getActivity())) {
				B1000 task = new B1000();
				task.context=getActivity();//上下文
				task.tag="fragment";
				task.start();
			}else {
				Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
	        
			// Shows the ad container again and binds the ad manager to R.id.ads before resuming
			// it.
			Adrenmin.setVisibility(View.VISIBLE);
	        _amanager.setAdsContainer(R.id.ads);
	        _amanager.onResume(getActivity());
	        super.onResume();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Marks the fragment as gone and stops the carousel timer so no more top_refresh messages
		// are posted.
		destroyed = true;
		if (timer != null) {
		    timer.cancel();
		}
		
		instance=null;
		
		// Releases the backgrounds that initData set and empties the lists and pager so their
		// views and bitmaps can be collected.
		top.setBackgroundResource(0);//效能
		suspensionmenu.setBackgroundResource(0);
		menu.setBackgroundResource(0);
		layout_bg.setBackgroundColor(0);
		adidx.clear();
		adlist.clear();
		if (pageViews!=null)pageViews.clear();
		viewPager.removeAllViews();
		group.removeAllViews();
		if(imageViews!=null){
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i].setBackgroundResource(0);
			}
		}
		_amanager.onDestroy(getActivity());
		super.onDestroy();
		System.gc();//回收記憶體
	}

	/**
	 * Builds the view tree and finds every widget, then creates the handler and the lists before
	 * initData starts any task and before initListener attaches listeners that use them.
	 */
	private View init() {
		loader = new AsynImageLoader();

		view = View.inflate(getActivity(), R.layout.fragment_ad, null);
		top = (ImageView) view.findViewById(R.id.top);
		suspensionmenu=(ImageView)view.findViewById(R.id.suspensionmenu);
		menu = (LinearLayout) view.findViewById(R.id.menu);
		layout_bg=(RelativeLayout)view.findViewById(R.id.layout_bg);//背景顏色
		
		pullToRefresh = (PullToRefreshBase) view
				.findViewById(R.id.pulltorefreshlistview);// 下拉刷新
		list = (ListView) pullToRefresh.getAdapterView();

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		header = inflater.inflate(R.layout.viewflow_ad, null);
		// Header and footer are added here, before message 92 calls setAdapter. With them in
		// place, list positions are offset from adlist indexes, and onItemClick compensates.
		list.addHeaderView(header);
		footer=inflater.inflate(R.layout.footerview, null);
		loading=(TextView)footer.findViewById(R.id.title);
		list.addFooterView(footer);
		group = (ViewGroup) header.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) header.findViewById(R.id.guidePages);
        
		notice=(TextView)view.findViewById(R.id.notice);
		// Finds the same menu view as above; the field ends up pointing to the same LinearLayout.
		menu=(LinearLayout)view.findViewById(R.id.menu);
		rank=(TextView)view.findViewById(R.id.ranklist);
		share=(TextView)view.findViewById(R.id.share);
		help=(TextView)view.findViewById(R.id.help);
		suggesion=(TextView)view.findViewById(R.id.suggesion);
		
		//####################################### 第一次進入 #############################################
		Guide_num=0;
		Guide=(RelativeLayout)view.findViewById(R.id.Guide);
		guide_menu=(ImageView)view.findViewById(R.id.guide_menu);
		guide_set=(ImageView)view.findViewById(R.id.guide_set);
		guide_help=(ImageView)view.findViewById(R.id.guide_help);
		//----------------------------------------------------------
		Adrenmin = (AdlibAdViewContainer)view.findViewById(R.id.ads);
		//----------------------------------------------------------
		if (ToolsSystem.activityIsGuided(getActivity(), getActivity().getClass().getName())) {
			Guide_num=-1;
		}
		if (Guide_num==0) {
			Guide.setVisibility(View.VISIBLE);////顯示指南
			Guide.setBackgroundResource(R.drawable.guide_menu_bg);//設定指南背景
			guide_menu.setVisibility(View.VISIBLE);
			guide_menu.setImageResource(R.drawable.guide_animation);
			// The frame animation can only be taken from the ImageView after setImageResource; the
			// cast needs guide_animation to be an animation-list drawable.
			animationDrawable=(AnimationDrawable)guide_menu.getDrawable();
			animationDrawable.start();
		}

		//############################################################################################
		top.setVisibility(View.INVISIBLE);
		handler = new ADHandler(this);

		adlist = new ArrayList<ADContact>();
		adidx=new ArrayList<String>();
		pageViews=new ArrayList<View>();
		
		actionbar=(ActionBar)view.findViewById(R.id.actionbar);
		//################ message #################################################################
		num_layout=(RelativeLayout)view.findViewById(R.id.num_layout);
		layout_mail=(RelativeLayout)view.findViewById(R.id.layout_mail);
		num_mail=(TextView)view.findViewById(R.id.num_mail);
		// Starts the mail dialog's list empty for this view.
		MailDialog.Listnum=new ArrayList<EmailInfoContact>();
	    //##########################################################################################
		initData();
		initListener();
		
		return view;
	}

	/**
	 * Sets the backgrounds, starts the first ad-list and menu tasks when online, and fills the
	 * action bar.
	 */
	private void initData() {
		top.setBackgroundResource(R.drawable.topmost);//效能
		suspensionmenu.setBackgroundResource(R.drawable.suspensionmenu);
		menu.setBackgroundResource(R.drawable.backtopmenu);
		layout_bg.setBackgroundColor(0xfff0f0f0);//設定背景顔色
		if (ToolsSystem.checkNetWork(getActivity())) {
			// The wait dialog is shown only when the guide was already seen, so it does not cover
			// the first-run guide.
			if (ToolsSystem.activityIsGuided(getActivity(), getActivity().getClass().getName())) {
				ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			}
			// Requests ad page `page` (1 at this point); the reply arrives as message 94 and then
			// 92.
			A3000 task_ad = new A3000();
			task_ad.cpx = "1";
			task_ad.page = page;
			task_ad.path = "ad";
			task_ad.context = getActivity();
			task_ad.start();
			
			M1001 task = new M1001();
			task.menu_link="55555";
			task.context = getActivity();
			task.start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}
		//#################################################################
		actionbar.setTitle(getString(R.string.brand));
		// The pupop item is added before the login item so login stays last, which onResume relies
		// on when it swaps the last item.
		if (!NoticeContact.getNotice().getPopupimage().equals("")) { //添加招牌
			actionbar.addItem(ActionBarItem.Type.Pupop,R.id.pupop);
		}
		actionbar.addItem(ActionBarItem.Type.Info_login,R.id.login);//添加左上角
		//#################################################################
	}

	/**
	 * Attaches this fragment as the listener for each control; initListener must run after init
	 * has found all of these views.
	 */
	private void initListener() {
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
		top.setOnClickListener(this);
		suspensionmenu.setOnClickListener(this);
		notice.setOnClickListener(this);
		help.setOnClickListener(this);
		share.setOnClickListener(this);
		rank.setOnClickListener(this);
		actionbar.setOnActionBarListener(this);//返回按鈕
		suggesion.setOnClickListener(this);
		layout_mail.setOnClickListener(this);
		Guide.setOnClickListener(this);
		Adrenmin.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		page = 1;//第一頁
		
		if (menu.isShown()) {//消除懸浮框
			menu.setVisibility(View.GONE);
		}
		 //###################################################################################################
        if (ToolsSystem.checkNetWork(getActivity())) {
        	ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
        	A3000 task_ad = new A3000();
			task_ad.cpx = "1";
			task_ad.page = page;
			task_ad.path = "ad";
			task_ad.context = getActivity();
			task_ad.start();
		}else{
			// With no network no reply will arrive, so the pull spinner is closed here.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
      //#########################################################################
	 //#################################################################
		if (UserContact.getUser().getUse_mail().equals("1")) {//----檢查郵件----
			if (ToolsSystem.checkNetWork(getActivity())) {
				B2000 task = new B2000();
				task.flag = 1;
				task.context = getActivity();
				task.start();
			} else {
				Toast.makeText(getActivity(), getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
			}
		}
       //#######################################################################################################
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The back-to-top button shows once the first visible row is past position 0 and hides
		// again at the top; this is checked each time the scroll state changes.
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if (FirstVisiblePosition == 0) {
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}
		if (menu.isShown()) {//消除懸浮框
			menu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Each case acts on one control, and most of them also close the floating menu so it does
		// not stay over the next screen.
		switch (v.getId()) {
		case R.id.help:
			startActivity(new Intent(getActivity(), HelpActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			if (menu.isShown()) {//消除懸浮框
				menu.setVisibility(View.GONE);
			}
			break;
		// Toggles the floating menu.
		case R.id.suspensionmenu:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}else {
				menu.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.notice:
			startActivity(new Intent(getActivity(), NoticeActivity.class).putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			if (menu.isShown()) {//消除懸浮框
				menu.setVisibility(View.GONE);
				
			}
			break;
		case R.id.ranklist:
			startActivity(new Intent(getActivity(), TopActivity.class).putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			if (menu.isShown()) {//消除懸浮框
				menu.setVisibility(View.GONE);
			} 
			break;
		case R.id.share:
			if (menu.isShown()) {//消除懸浮框
				menu.setVisibility(View.GONE);
			}
			// Prepares the share content, then opens the share panel.
			UmengShare.Share(getActivity());
			UmengShare.mController.openShare(getActivity(), false);
			break;
		case R.id.suggesion:
			startActivity(new Intent(getActivity(), FeedbackListActivity.class).putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			if (menu.isShown()) {//消除懸浮框
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.top:
			// Jumps to the first row and hides the button (GONE); the next scroll-state change
			// sets its visibility again.
			list.setSelection(0);// 自動回到第一個項目
			top.setVisibility(View.GONE);
			if (menu.isShown()) {//消除懸浮框
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.ads:
			Toast.makeText(getActivity(), "ADRENMING", Toast.LENGTH_SHORT).show();
			break;
		//############## message ################################################
		case R.id.layout_mail:
			if (ToolsSystem.checkNetWork(getActivity())) {
				B2001 task = new B2001();
				task.context = getActivity();
				MailDialog.page = 1;// 第一頁
				task.flag = 1;
				task.page = MailDialog.page;
				task.start();
			} else {
				Toast.makeText(getActivity(), getString(R.string.timeout),
						Toast.LENGTH_SHORT).show();
			}
			break;
		//####################################### 第一次進入 ##########################################
		case R.id.Guide:
			// Each tap on the overlay moves the guide one step: 1 toggles the sliding menu and
			// shows the settings arrow, 2 shows the help arrow and hides the left fragment's
			// guide, 3 hides the overlay, toggles the floating menu and records this screen as
			// guided. Later taps match no step.
			Guide_num++;
			if (Guide_num==1) {//指南順序，1:懸浮視窗，2:選單設定箭頭，3:幫助說明箭頭
				if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
					MainPageActvity._SlidingMenu.showMenu();
				} else {
					MainPageActvity._SlidingMenu.showContent();
				}
				Guide.setBackgroundResource(R.drawable.guide_set_bg);
				guide_menu.setVisibility(View.GONE);
				guide_set.setVisibility(View.VISIBLE);
				guide_set.setImageResource(R.drawable.guide_animation);
				animationDrawable=(AnimationDrawable)guide_set.getDrawable();
				animationDrawable.start();
			}else if (Guide_num==2) {
				Guide.setBackgroundResource(R.drawable.guide_help_bg);
				guide_set.setVisibility(View.GONE);
				guide_help.setVisibility(View.VISIBLE);
				guide_help.setImageResource(R.drawable.guide_animation);
				animationDrawable=(AnimationDrawable)guide_help.getDrawable();
				animationDrawable.start();
				LeftFragment_EX.Guide.setVisibility(View.GONE);
				LeftFragment_EX.bg.setVisibility(View.GONE);
			}else if (Guide_num==3) {
				Guide.setVisibility(View.GONE);
				guide_help.setVisibility(View.GONE);
				if (menu.isShown()) {
					menu.setVisibility(View.GONE);
				}else {
					menu.setVisibility(View.VISIBLE);
				}
 				ToolsSystem.setIsGuided(getActivity(), getActivity().getClass().getName());
				//指南結束，寫入記錄
			}
			break;
		//#########################################################################
		default:
			break;
		}
	}
	
	/**
	 * Maps a list position to adlist by subtracting 2; for example, position 2 opens adlist[0]. A
	 * position outside adlist throws, and the catch only dismisses the wait dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (menu.isShown()) {//消除懸浮框
			menu.setVisibility(View.GONE);
		}
		
		try {
			// An item whose idx is "999999" loads a full-screen interstitial from the ad manager
			// instead of running a task.
			if (adlist.get(position - 2).getIdx().equals("999999")) {
				_amanager.loadFullInterstitialAd(getActivity());
				ToolsSystem.debug("E","qpaile", "loadFullInterstitialAd");
			}else{
				if (ToolsSystem.checkNetWork(getActivity())) {
					ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
					
					// For idx "-1" items, the ADHubActivity extras are read from other ADContact
					// fields: cid from totle_point, impUrlGw from datetime, clickUrl from
					// view_count and rdUrl from cpx.
					if (adlist.get(position - 2).getIdx().equals("-1")) {
						String cid = adlist.get(position - 2).getTotle_point();
						String creativeUrl = adlist.get(position - 2).getImage_url();
						String impUrlGw = adlist.get(position - 2).getDatetime();
						String clickUrl = adlist.get(position - 2).getView_count();
						String rdUrl = adlist.get(position - 2).getCpx();
						
						if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) { 
	     					ToolsSystem.wait_Dialog.dismiss(); // 收吊 Dialog
	     				}
						
						// Only opens the activity when the item's title is not "0", and then
						// reloads the current ad page.
						if (!adlist.get(position - 2).getTitle().equals("0")) {
							Intent intent = new Intent();
							
							intent.setClass(getActivity(), ADHubActivity.class);
							intent.putExtra("cid", cid);
							intent.putExtra("creativeUrl", creativeUrl);
							intent.putExtra("impUrlGw", impUrlGw);
							intent.putExtra("clickUrl", clickUrl);
							intent.putExtra("rdUrl", rdUrl);
							
							startActivity(intent);
							
				            A3000 task_ad = new A3000();
				            task_ad.cpx = "1";
				            task_ad.page = page;
				            task_ad.path = "ad";
				            task_ad.context = getActivity();
				            task_ad.start();
						}
					}else{
						// Any other ad starts A1001 with its cpx, idx, uploadable flag and image;
						// returnView "1" asks for the list to be refreshed on return, and the
						// result comes back as message 0.
						A1001 task = new A1001();
						task.cpx=adlist.get(position - 2).getCpx();
						task.adidx = adlist.get(position - 2).getIdx();
						task.has_upload = adlist.get(position - 2).getUploadable();
						task.icon=adlist.get(position - 2).getImage_url();
						task.returnView="1";// 點擊ad時，需要回來刷新
						task.context = getActivity();
						task.start();
					}
				}else{
					Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) {
				ToolsSystem.wait_Dialog.dismiss(); // 收吊 Dialog
			}
		}
	}

	@Override
	public void onActionBarItemClicked(int position) {
		if (menu.isShown()) {//消除懸浮框
			menu.setVisibility(View.GONE);
		}
		if (position==-1) {
			if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
				MainPageActvity._SlidingMenu.showMenu();
			} else {
				MainPageActvity._SlidingMenu.showContent();
			}
			
			// Asks LeftFragment_EX to load its groups (message 93) when it has none yet.
			if (LeftFragment_EX.Group==null||LeftFragment_EX.Group.size()==0) {
				LeftFragment_EX.handler.sendEmptyMessage(93);
			}
		}else{
			ActionBarItem item=actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.login:
				if (menu.isShown()) {//消除懸浮框
					menu.setVisibility(View.GONE);
				}
				if (ToolsSystem.checkNetWork(getActivity())) { // 網路判斷
					// U1020 starts only when online, but the secondary menu is toggled either way.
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
			case R.id.pupop:
				if (menu.isShown()) {//消除懸浮框
					menu.setVisibility(View.GONE);
				}
				PupopDialog.Pupop(getActivity());
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Closes and clears an open mail dialog on back. It returns true for every key, so the key
	 * counts as handled whether or not a dialog was open.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {//返回鍵攔截
		if (keyCode == KeyEvent.KEYCODE_BACK && MailDialog.mail != null) {
			MailDialog.mail.dismiss();
			MailDialog.mail=null;
		}
		return true;
	}
	
	/**
	 * Clears the support Fragment's private mChildFragmentManager by reflection. If that field is
	 * missing or can't be accessed, the exception is rethrown unchecked, so this depends on the
	 * support library's internal field name.
	 */
	@Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
	
	/**
	 * Runs all task replies on the thread that created it. It holds the fragment weakly, so get()
	 * can return null once the fragment is collected; any exception in a case is caught and logged
	 * at the end.
	 */
	public static class ADHandler extends Handler {
		WeakReference<ADFragment> fragment;

		ADHandler(ADFragment activity) {
			fragment = new WeakReference<ADFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ADFragment this_fragment = fragment.get();
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				 // Opens the notice dialog only when the main page has notices queued.
				 case 96:
					if (MainPageActvity.NoticeList.size()!=0) {
						NoticeDialog.Notice(this_fragment.getActivity());
					}
					break;
				 // Passes the ad detail from A1001 to ToolsFragment.Jump, then closes the wait
				 // dialog.
				 case 0:
					ADDetailsContact contact=(ADDetailsContact)msg.obj;
					ToolsFragment.Jump(contact,this_fragment.getActivity());
					if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss(); // 收吊 Dialog
					}
					break;
				//############ message #####################################
				case 3:
					if (UserContact.getUser().getUse_mail().equals("1")) {
						ADFragment.layout_mail.setVisibility(View.VISIBLE);
						if (ToolsSystem.checkNetWork(this_fragment.getActivity())) {
							B2000 task = new B2000();
							task.flag = 1;
							task.context = this_fragment.getActivity();
							task.start();
						} else {
							Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.timeout),
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// Sets the badge from the "new_mail" string; "0" clears the red background and
				// hides the count, and any other value shows it.
				case 81:
					this_fragment.num_mail.setText(msg.getData().getString("new_mail"));
					if (msg.getData().getString("new_mail").equals("0")) {
						this_fragment.num_layout.setBackgroundColor(0X0);
						this_fragment.num_mail.setVisibility(View.INVISIBLE);
					}else {
						this_fragment.num_layout.setBackgroundResource(R.drawable.redback);
						this_fragment.num_mail.setVisibility(View.VISIBLE);
					}
					break;
				// Page 1 replaces MailDialog.Listnum and its adapter, then opens the dialog or
				// gives the open one the new adapter; later pages append to the existing list. A
				// dialog that exists but isn't showing is dropped first, so page 1 opens a new
				// one.
				case 82:
					ADFragment.maillist = (ArrayList<EmailInfoContact>) msg.obj;
					if (MailDialog.mail != null&&!MailDialog.mail.isShowing()) {
						MailDialog.mail=null;
					}
					if (MailDialog.page == 1) {
						MailDialog.Listnum = ADFragment.maillist;// 第一頁
						MailDialog.adapter = new MailAdapter(this_fragment.getActivity(), MailDialog.Listnum);
						if (MailDialog.mail == null) {
							MailDialog.Mail(this_fragment.getActivity(), MailDialog.Listnum, 1);
						} else {//刷新
							MailDialog.list.setAdapter(MailDialog.adapter);
						}
					} else {
						if (ADFragment.maillist.size() != 0) {
							for (int i = 0; i < ADFragment.maillist.size(); i++) {
								MailDialog.Listnum.add(ADFragment.maillist.get(i));
							}
							MailDialog.adapter.notifyDataSetChanged();
						}
					}
					MailDialog.pullToRefresh.onRefreshComplete();
					// The empty-mailbox view appears only when this page and the whole list are
					// both empty.
					if (ADFragment.maillist.size()==0&&MailDialog.Listnum.size()==0) {
						MailDialog.no_mail.setVisibility(View.VISIBLE);
					}
					// An empty page means the end was reached, so the footer text switches to "no
					// more".
					if (ADFragment.maillist.size()==0) {
						MailDialog.loading.setText(R.string.nomore);
					} else {
						MailDialog.loading.setText(R.string.acting_lode);
					}
					// With fewer than 5 mails the footer is hidden; the ad list uses the same
					// rule.
					if (MailDialog.adapter.getCount()<5) {
						MailDialog.footer.setVisibility(View.GONE);
					} else {
						MailDialog.footer.setVisibility(View.VISIBLE);
					}
					break;
				// Refreshes the mail list (for example to show a mail as read) and opens the
				// detail dialog with the fields from the bundle.
				case 83:
					if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss(); // 收吊 Dialog
					}
					MailDialog.adapter.notifyDataSetChanged();
					
					String content = msg.getData().getString("content");
					String point = msg.getData().getString("point");
					String coin = msg.getData().getString("coin");
					String title = msg.getData().getString("title");
					String has_attach = msg.getData().getString("has_attach");
					String take = msg.getData().getString("take");
					
					MailDialog.MailDetail(this_fragment.getActivity(), has_attach, content, title, point, coin, take);
					break;
				case 84:
					Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.get_succ),Toast.LENGTH_SHORT).show();
					break;
				//######################################################
					case 94:
					  this_fragment.contact=(CollectionContact)msg.obj;
					 	final Timer timer_succ = new Timer();
						timer_succ.schedule(new TimerTask() {
									@Override
									public void run() {
										handler.sendEmptyMessage(92);
										timer_succ.cancel();
									}
						}, 1500);
					  break;
					// Applies the stored result: closes the dialogs, stops the running carousel
					// timer and resets page_no to 0 before the pager is rebuilt.
					case 92:
						if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) { 
	     					ToolsSystem.wait_Dialog.dismiss(); // 收吊 Dialog
	     				}
						this_fragment.pullToRefresh.onRefreshComplete();
						if (this_fragment.timer!=null){
						    this_fragment.timer.cancel();
						    this_fragment.page_no=0;
						}
						
						this_fragment.loading.setText(this_fragment.getString(R.string.nomore));
						// On a first load (adlist empty) the result replaces the list, adidx is
						// filled, and each idx "-1" item posts message 10.
						if (this_fragment.adlist.size() == 0) { //第一頁
							for (int i = 0; i < this_fragment.contact.getAd().size(); i++) {
								this_fragment.adidx.add(this_fragment.contact.getAd().get(i).getIdx());
								if (this_fragment.contact.getAd().get(i).getIdx().equals("-1")) {
									handler.sendEmptyMessage(10);
								}
							}
							this_fragment.adlist = this_fragment.contact.getAd();
							this_fragment.adapter = new ADAdapter(this_fragment.getActivity(), this_fragment.adlist);
							this_fragment.list.setAdapter(this_fragment.adapter);
						}else {
							// A refresh (page 1) clears adidx and replaces the whole list and
							// adapter.
							if (this_fragment.page == 1) {//第一頁
								this_fragment.adidx.clear();
								for (int i = 0; i < this_fragment.contact.getAd().size(); i++) {
									this_fragment.adidx.add(this_fragment.contact.getAd().get(i).getIdx());
									if (this_fragment.contact.getAd().get(i).getIdx().equals("-1")) {
										handler.sendEmptyMessage(10);
									}
								}
								
								this_fragment.adlist = this_fragment.contact.getAd();
								this_fragment.adapter = new ADAdapter(this_fragment.getActivity(), this_fragment.adlist);
								this_fragment.list.setAdapter(this_fragment.adapter);
							} else {
								// Later pages append only ads whose idx is not in adidx yet. For
								// example, adidx ["5","7"] and a page with "7","9" appends only
								// "9".
								for (int i = 0; i < this_fragment.contact.getAd().size(); i++) {
									if (!this_fragment.adidx.contains(this_fragment.contact.getAd().get(i).getIdx())) {
										this_fragment.adlist.add(this_fragment.contact.getAd().get(i));
										this_fragment.adidx.add(this_fragment.contact.getAd().get(i).getIdx());
										if (this_fragment.contact.getAd().get(i).getIdx().equals("-1")) {
											handler.sendEmptyMessage(10);
										}
									}
								}
							    this_fragment.adapter.notifyDataSetChanged();
							}
						}
						
						// The default pager height is 240/800 of the window height; a 1280-pixel
						// window gives 384. It is replaced below when a cached banner height is
						// available.
						int viewPager_height = (Global.windowHeight * 240 / 800);//預設ViewPager高度
		 				this_fragment.group.removeAllViews();
						if (this_fragment.contact.getTop().size()!=0) {
							this_fragment.pageViews = new ArrayList<View>();
							for (int i = 0; i < this_fragment.contact.getTop().size(); i++) {
								final ImageView page_game = new ImageView(this_fragment.getActivity());
								this_fragment.loader.showImageAsyn(this_fragment.getActivity(),
										page_game, String.valueOf(FilePath.smallImgFolder), 0,
										this_fragment.contact.getTop().get(i).getUrl(), false, true);
								this_fragment.pageViews.add(page_game);
							}

							// Builds one 15x15 indicator dot per carousel page and marks the first
							// as focused.
							this_fragment.imageViews = new ImageView[this_fragment.pageViews.size()];
							for (int i = 0; i < this_fragment.pageViews.size(); i++) {
								this_fragment.imageView = new ImageView(this_fragment.getActivity());
								this_fragment.imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
								ViewGroup.MarginLayoutParams mparams = new ViewGroup.MarginLayoutParams(this_fragment.imageView.getLayoutParams());
								mparams.setMargins(30, 50, 30, 0);
								this_fragment.imageView.setLayoutParams(mparams);
								this_fragment.imageView.setPadding(20, 200, 10, 0);
								this_fragment.imageViews[i] = this_fragment.imageView;
								if (i == 0) {//預設選中的頁面
									this_fragment.imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
								} else {
									this_fragment.imageViews[i].setBackgroundResource(R.drawable.page_indicator);
								}
								
								this_fragment.group.addView(this_fragment.imageViews[i]);
							}
							
							// Uses the cached bitmap height of the last top image as the pager
							// height; when that image is not cached yet, the NullPointerException
							// is swallowed and the default stays.
							try {
								viewPager_height=ImageMemoryCache
										    .getCache(this_fragment.getActivity())
											.getBitmapFromCache(String.valueOf(FilePath.smallImgFolder + "/" + this_fragment.contact.getTop().get(this_fragment.contact.getTop().size() - 1).getImage_name()))
											.getHeight();
							} catch (NullPointerException e) {}
							DisplayMetrics dm = new DisplayMetrics();   
						    this_fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
						    ViewGroup.LayoutParams lp =this_fragment.viewPager.getLayoutParams();   
						    lp.height=viewPager_height;   
						    
							this_fragment.viewPager.setLayoutParams(lp);
							this_fragment.viewPager.setAdapter(new GuidePageAdapter(this_fragment.pageViews));
							// The listener only fires on page changes, so calling it for page 0
							// sets the first dot and attaches the first page's click handler.
							GuidePageChangeListener pageListener = this_fragment.new GuidePageChangeListener();
							this_fragment.viewPager.setOnPageChangeListener(pageListener);
							pageListener.onPageSelected(0);
						}
						
                        // Starts the auto-advance: after 5 seconds, then every 5 seconds, a
                        // top_refresh message is posted until the timer is cancelled by the next
                        // load or by onDestroy.
                        if (!this_fragment.destroyed) {
                        this_fragment.timer = new Timer();
                        this_fragment.timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                            	ADFragment.handler.sendEmptyMessage(top_refresh);
                            }
                        }, 5000, 5000);
                        }
                        // The footer is hidden while the list holds fewer than 5 entries.
                        if (this_fragment.adapter.getCount()<5) {
							this_fragment.footer.setVisibility(View.GONE);
						} else {
							this_fragment.footer.setVisibility(View.VISIBLE);
						}
						break;
					// Marks every loaded ad with the given idx as read and redraws the list.
					case 93:
						String adidx=(String)msg.obj;
						for (int i = 0; i < this_fragment.adlist.size(); i++) {
							ADContact ad=this_fragment.adlist.get(i);
							if (ad.getIdx().equals(adidx)) {
							    ad.setIs_read("1");
							}
						}
						this_fragment.adapter.notifyDataSetChanged();
						break;
					// Advances the carousel one page and wraps to 0 at the end; with 3 pages,
					// page_no goes 0, 1, 2, 0.
					case top_refresh:
					    this_fragment.page_no++;
			            if (this_fragment.page_no >= this_fragment.pageViews.size()) {
			                this_fragment.page_no = 0;
			            }
			            try {
			                // Swaps ViewPager's private scroller for a FixedSpeedScroller set to
			                // 1000 ms so the page change animates over one second; if reflection
			                // fails, the default scroller is kept.
			                Field field = ViewPager.class.getDeclaredField("mScroller");
			                field.setAccessible(true);
			                FixedSpeedScroller scroller = new FixedSpeedScroller(this_fragment.viewPager.getContext(), new AccelerateInterpolator());
			                field.set(this_fragment.viewPager, scroller);
			                scroller.setmDuration(1000);
			            } catch (Exception e) {
			            }

				        this_fragment.viewPager.setCurrentItem(this_fragment.page_no);
				        break;
					// Timeout: stops the pull spinner and falls back to the application context
					// for the toast when the fragment has no activity.
					case 99:  this_fragment.pullToRefresh.onRefreshComplete();
							if (this_fragment.getActivity()==null) {
								Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.timeout),Toast.LENGTH_SHORT).show();
							}
							if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) { 
								ToolsSystem.wait_Dialog.dismiss(); // 收吊 Dialog
							}
					  break;
					// A failure reply whose message text comes from the "failmsg" string in the
					// bundle.
					case 95: if (this_fragment != null) this_fragment.pullToRefresh.onRefreshComplete();
							if (this_fragment==null) {
								Toast.makeText(AppStartApplication.getInstance(),msg.getData().getString("failmsg"),Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(this_fragment.getActivity(), msg.getData().getString("failmsg"),Toast.LENGTH_SHORT).show();	
							}
							if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) { // 收吊 ProgressDialog
								ToolsSystem.wait_Dialog.dismiss(); // 收吊
							}
					  break;
					  //ADlib
					case 10:
						if (ToolsSystem.checkNetWork(this_fragment.getActivity())) {
		                    if (!impUrlGw.equals("")) {
							    A4000 task = new A4000();
							    task.context = this_fragment.getActivity();
							    task.impUrlGw = impUrlGw;
							    task.cid = cid;
							    task.get_log_id = get_log_id;
							    task.start();
		                    }
						} else {
							Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.timeout),
									Toast.LENGTH_SHORT).show();
						}
						break;
						//##################################################################################
					case 98: if (this_fragment != null) this_fragment.pullToRefresh.onRefreshComplete();
							if (this_fragment==null) {
								Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.resolve),Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(this_fragment.getActivity(),this_fragment.getString(R.string.resolve),Toast.LENGTH_SHORT).show();
							}
							if (ToolsSystem.wait_Dialog != null&& ToolsSystem.wait_Dialog.isShowing()) { // 收吊 ProgressDialog
								ToolsSystem.wait_Dialog.dismiss(); // 收吊
							}
					  break;
				}
			} catch (Exception e) {
				ToolsSystem.debug("E", "qpaile", "ADHub  error------>"+e.toString());
			}
		}
	}
	
	/**
	 * An inner class, so it reads the current fragment's imageViews, pageViews, contact and menu
	 * directly.
	 */
	public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(final int position) {

			// Focuses the selected dot and stores the position in page_no, so the auto-advance
			// continues from a page the user swiped to.
			for (int i = 0; i < imageViews.length; i++) {
				if (position == i) {
					imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
					page_no=i;
				}
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
			// The click handler is attached when the page is selected and keeps the selected
			// position. A tap starts A1001 only when the top item's cpx is "1", using its small
			// image as the icon; other values do nothing.
			View view=pageViews.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String cpx = contact.getTop().get(position).getCpx();
					if (menu.isShown()) {//消除懸浮框
						menu.setVisibility(View.GONE);
					}
					if (cpx.equals("1")) {
						try {
							if (ToolsSystem.checkNetWork(getActivity())) {
								ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
								A1001 task = new A1001();
								task.cpx = contact.getTop().get(position).getCpx();
								task.adidx = contact.getTop().get(position).getIdx();
								task.has_upload = contact.getTop().get(position).getUploadable();
								task.icon = contact.getTop().get(position).getS_img();
								task.returnView = "1";// 點擊ad時，需要回來刷新
								task.context = getActivity();
								task.start();
							} else {
								Toast.makeText(getActivity(), getString(R.string.network_error),Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
								ToolsSystem.wait_Dialog.dismiss(); // 收吊 Dialog
							}
						}
					}
				}
			});
		}
	}
}
