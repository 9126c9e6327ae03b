/*
 * Runs a three-dice number-picking screen: two swipeable pages of grids whose items toggle
 * selection flags held in static lists on Kuai_Item_one and Kuai_Item_two, plus two all-item
 * toggles. Each selection change updates select_num and the totle text through ToolsGame.totle,
 * and the enter button opens KuaiBettingActivity only when something is selected. A Timer posts
 * message 0 to the static KuaiMainHandler once a second to drive the countdown clock and the dice
 * animation. Other message codes deliver draw results and error toasts. Navigation depends on the
 * "tag" argument and on the shared Global.Game_type value.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Baidu.Baidu;
import com.ALVOLIO.Qpaile.Dialog.KuaiDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Kuai.Adapter.AndValuesAdapter;
import com.ALVOLIO.Qpaile.Kuai.Adapter.DifferentAdapter;
import com.ALVOLIO.Qpaile.Kuai.Adapter.TriplesAdapter;
import com.ALVOLIO.Qpaile.Kuai.View.KuaiBettingActivity;
import com.ALVOLIO.Qpaile.Kuai.View.KuaiHelpActivity;
import com.ALVOLIO.Qpaile.Kuai.View.KuaiMyBetActivtiy;
import com.ALVOLIO.Qpaile.Kuai.View.Kuai_Item_one;
import com.ALVOLIO.Qpaile.Kuai.View.Kuai_Item_two;
import com.ALVOLIO.Qpaile.Kuai.View.TopActivity;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.K1000;
import com.ALVOLIO.Qpaile.Task.K1008;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Tools.ToolsGame;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.GameGridView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 快三投注界面
 * 
 */
public class KuaiFragment extends Fragment implements ActionBar.OnActionBarListener,
	View.OnClickListener{

	/**
	 * Static reference to the fragment whose views were last built; initComponent sets it and
	 * onDestroy clears it.
	 */
	public static KuaiFragment instance;

	/**
	 * Public and static, so code holding no fragment reference can post to it. It is rebuilt in
	 * every initComponent, so it always wraps the newest fragment.
	 */
	public static KuaiMainHandler handler;
	
	/**
	 * Filled from the dice backgrounds in shaizi_anim; message 94 stops them before it shows the
	 * drawn faces.
	 */
	private AnimationDrawable animationDrawable_one,animationDrawable_two,
		animationDrawable_three;
	
	/**
	 * Starts as "1" and is replaced by the "is_play" value of message 94; the enter button does
	 * nothing while it equals "0" or "2".
	 */
	private String is_play = "1";

	/**
	 * Set from "play_datetime" in message 94.
	 */
	private String day;
	
	private ActionBar actionbar;

	/**
	 * time_clock posts the once-a-second tick and is cancelled by message 2 and onDestroy; timer
	 * is a new one-shot that starts the dice animations 500 ms after each shaizi_anim call.
	 */
	private Timer time_clock,timer;

	private RelativeLayout buttom_bg,result_prior,time_bg,layout_bg;

	private GameGridView AndValue_gridview,triples_grigview,different_gridview;

	private TextView enter, clean, result, clock_time ,totle,top,mybet,
		introduction,now,point,Triples_title;
	
	private ImageView shaizi1,shaizi2,shaizi3,clock,kuai_right_icon;
	
	private LinearLayout time_yellow,menu,hyphen,same_number;
	
	private AndValuesAdapter and_valus_adapter;
	
	private TriplesAdapter triples_adapter;
	
	private DifferentAdapter different_adapter;
	
	/**
	 * Number of active selections across all three grids and both toggles: each select adds one,
	 * each deselect subtracts one, and clean sets it back to 0.
	 */
	private int select_num = 0;
	
	/**
	 * On/off state of the same_number and hyphen toggles; onResume redraws their backgrounds from
	 * these flags.
	 */
	public boolean triples_b,different_b;
	
	/**
	 * tag comes from the "tag" fragment argument and is compared with "main" and "left" to choose
	 * the action bar layout and the back behaviour.
	 */
	private String holiday_msg,tag;
	
	private ViewGroup group;
	
	private ImageView imageView;
	
	/**
	 * One indicator dot per entry in pageViews, in the same order, so index i marks page i.
	 */
	private ImageView[] imageViews;
	
	LayoutInflater inflater;
	
	/** 滑动页面列表 **/
	private ArrayList<View> pageViews;
	
	/**
	 * Shows the two pages built in initComponent; page 0 holds the sum and triples grids, page 1
	 * holds the different grid.
	 */
	private ViewPager viewPager;

	/**
	 * 初始化
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance survives activity recreation, so fields such as select_num,
		// triples_b and tag keep their values while onCreateView rebuilds the views.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Baidu.Location runs on every view creation, before the layout is built.
		Baidu.Location(getActivity());

		return initComponent();

	}

	/**
	 * 每次刷新界面时刷新选中状态并重置背景 然后判断 如果是从主界面跳转到当前界面 显示返回按钮 并禁止滑动切换菜单
	 * 否则显示菜单按钮 并允许从边缘滑动切换菜单
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The adapters read from the static selection lists, so notifying all three redraws any
		// selection change made since the last draw.
		and_valus_adapter.notifyDataSetChanged();
		triples_adapter.notifyDataSetChanged();
		different_adapter.notifyDataSetChanged();
		same_number.setBackgroundResource(triples_b ? R.drawable.kuai_all_true : R.drawable.kuai_all);
		hyphen.setBackgroundResource(different_b ? R.drawable.kuai_all_true : R.drawable.kuai_all);
		// Mode 2 is the value used wherever the whole selection is reset; selecting passes 0 and
		// deselecting passes 1.
		totle.setText(ToolsGame.totle(2, getActivity()));
		point.setText(getString(R.string.my_point) + "\uff1a" + ToolsSystem.formatNumber(UserContact.getUser().getTotal_point()) +
				getString(R.string.fen));
		// A non-"main" tag with Game_type other than 0 gets the menu icon, the GoHome and SusMenu
		// items, and a login-state item. Every other case gets the back icon and just the two
		// items.
		if (!tag.equals("main") && !(Global.Game_type == 0)) {
			actionbar.setIcon(getActivity(), R.drawable.menu);
			// The size is read once because removing shrinks the list, and index 0 is removed on
			// each pass until the items are gone.
			int temp = actionbar.ItemSize();
			for(int i = 0;i < temp; i++){
				actionbar.removeItem(0);
			}
			actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
			actionbar.addItem(ActionBarItem.Type.SusMenu, R.id.info);
			// Global.isLogin picks which item type, Info or Info_login, is added under R.id.login.
			if(Global.isLogin){
				if(actionbar.getItem(3)!= null){
					actionbar.removeItem(3);
				}
				actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
			}else{
				if(actionbar.getItem(3)!= null){
					actionbar.removeItem(3);
				}
				actionbar.addItem(ActionBarItem.Type.Info_login, R.id.login);
			}
			
			MainPageActvity._SlidingMenu.setTouchModeAbove(0);
			
		} else {
			int temp = actionbar.ItemSize();
			for(int i = 0;i < temp; i++){
				actionbar.removeItem(0);
			}
			actionbar.setIcon(getActivity(), R.drawable.back_ac);
			actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
			actionbar.addItem(ActionBarItem.Type.SusMenu, R.id.info);
			MainPageActvity._SlidingMenu.setTouchModeAbove(2);
		}
		// Only the right margin differs: 73 for the "left" tag when Game_type isn't 0, otherwise
		// 5. The cast requires menu's parent to be a RelativeLayout.
		if(tag.equals("left") && !(Global.Game_type == 0)){
			RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) menu.getLayoutParams();
			params.setMargins(0, -20, 73, 0);
			menu.setLayoutParams(params);
		}else{
			RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) menu.getLayoutParams();
			params.setMargins(0, -20, 5, 0);
			menu.setLayoutParams(params);
		}
	}

	/**
	 * 释放所有背景 置空instance 并清除选中的号码
	 */
	public void onDestroy() {
		super.onDestroy();
		// Clears the static reference so it does not point at a destroyed fragment.
		instance = null;
		// Resource id 0 removes each background, dropping the drawables set in initData.
		layout_bg.setBackgroundResource(0);
		result_prior.setBackgroundResource(0);
		shaizi1.setBackgroundResource(0);
		shaizi2.setBackgroundResource(0);
		shaizi3.setBackgroundResource(0);
		buttom_bg.setBackgroundResource(0);
		clean.setBackgroundResource(0);
		enter.setBackgroundResource(0);
		kuai_right_icon.setBackgroundResource(0);
		time_bg.setBackgroundResource(0);
		clock.setBackgroundResource(0);
		time_yellow.setBackgroundResource(0);
		menu.setBackgroundResource(0);
		same_number.setBackgroundResource(0);
		hyphen.setBackgroundResource(0);
		// Stops the tick so no more message 0 is posted for this fragment after it is destroyed.
		if (time_clock != null) {
			time_clock.cancel();
		}
		totle.setText(ToolsGame.totle(2, getActivity()));
		// Clears every selection flag in the static lists, so a later screen built from the same
		// lists starts with nothing selected.
		for(int i = 0;i < Kuai_Item_one.array_andvalues.size();i++){
			Kuai_Item_one.array_andvalues.get(i).setSelect(false);
		}
		and_valus_adapter.notifyDataSetChanged();
		for(int i = 0;i < Kuai_Item_one.array_triples.size();i++){
			Kuai_Item_one.array_triples.get(i).setSelect(false);
		}
		triples_adapter.notifyDataSetChanged();
		for(int i = 0;i < Kuai_Item_two.array_different.size();i++){
			Kuai_Item_two.array_different.get(i).setSelect(false);
		}
		different_adapter.notifyDataSetChanged();
		same_number.setBackgroundResource(R.drawable.kuai_all);
		triples_b = false;
		hyphen.setBackgroundResource(R.drawable.kuai_all);
		
		// Only a hint to the VM to collect the drawables just released.
		System.gc();

	}

	/**
	 * 控件名称初始化
	 * 
	 * @return
	 */
	private View initComponent() {
		// Set before any view work, so instance is available while the rest of the setup runs.
		instance = this;
		
		// Inflated without a parent and returned to onCreateView as the fragment's root view.
		View view = View.inflate(getActivity(), R.layout.kuai_main, null);

		inflater= getActivity().getLayoutInflater();   
		pageViews= new ArrayList<View>();  
		// Page order matters: index 0 and index 1 are looked up by position below to find their
		// grids.
		pageViews.add(inflater.inflate(R.layout.kuai_main_item1, null));  
		pageViews.add(inflater.inflate(R.layout.kuai_main_item2, null)); 
		
		// Sized to the page count, which is 2 here, so there is one dot per page.
		imageViews= new ImageView[pageViews.size()];   
		  
		//包裹滑动图片LinearLayout   
		group= (ViewGroup) view.findViewById(R.id.viewGroup);   
		//滑动的图片部分   
		viewPager= (ViewPager) view.findViewById(R.id.guidePages);   
		// Each dot is 15×15 with fixed margins. Only the first starts "on", matching the
		// ViewPager's initial page 0.
		for (int i= 0; i < pageViews.size(); i++) {   
		  imageView= new ImageView(getActivity());
		  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15,15);
		  params.setMargins(5, 10, 2, 5);
		  imageView.setLayoutParams(params);  
		  imageView.setPadding(0,0,0,0);   
		  imageViews[i]= imageView;   
		  if (i == 0) {   
			  imageViews[i].setBackgroundResource(R.drawable.on);   
		  } else {   
			  imageViews[i].setBackgroundResource(R.drawable.off);
		  }   
		  group.addView(imageViews[i]);   
		}   
		  
		// GuidePageChangeListener keeps the dots in step with the page the user swipes to.
		viewPager.setAdapter(new GuidePageAdapter(pageViews));   
		viewPager.setOnPageChangeListener(new GuidePageChangeListener()); 
		
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		result_prior = (RelativeLayout) view.findViewById(R.id.result_prior);
		shaizi1 = (ImageView) view.findViewById(R.id.shaizi1);
		shaizi2 = (ImageView) view.findViewById(R.id.shaizi2);
		shaizi3 = (ImageView) view.findViewById(R.id.shaizi3);
		buttom_bg = (RelativeLayout) view.findViewById(R.id.buttom_bg);
		clean = (TextView) view.findViewById(R.id.clean);
		enter = (TextView) view.findViewById(R.id.enter);
		result = (TextView) view.findViewById(R.id.result);
		kuai_right_icon = (ImageView) view.findViewById(R.id.kuai_right_icon);
		time_bg = (RelativeLayout) view.findViewById(R.id.time_bg);
		clock = (ImageView) view.findViewById(R.id.clock);
		time_yellow = (LinearLayout) view.findViewById(R.id.time_yellow);
		clock_time = (TextView) view.findViewById(R.id.clock_time);
		totle = (TextView) view.findViewById(R.id.totle);
		top = (TextView) view.findViewById(R.id.top);
		mybet = (TextView) view.findViewById(R.id.mybet);
		introduction = (TextView) view.findViewById(R.id.introduction);
		now = (TextView) view.findViewById(R.id.now);
		point = (TextView) view.findViewById(R.id.point);
		menu = (LinearLayout) view.findViewById(R.id.menu);
		// Recreated for every view build and stored in the static field, replacing the handler
		// that wrapped any earlier fragment.
		handler = new KuaiMainHandler(this);
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		AndValue_gridview = (GameGridView) pageViews.get(0).findViewById(R.id.andvalue_gridview);
		triples_grigview = (GameGridView) pageViews.get(0).findViewById(R.id.triples_grigview);
		Triples_title = (TextView) pageViews.get(0).findViewById(R.id.Triples_title);
		same_number = (LinearLayout) pageViews.get(0).findViewById(R.id.same_number);
		// Adapters come from static factory methods on Kuai_Item_one and Kuai_Item_two and are
		// backed by the same static lists the click listeners change.
		and_valus_adapter = Kuai_Item_one.andvalues(getActivity());
		triples_adapter = Kuai_Item_one.triples(getActivity());
		AndValue_gridview.setAdapter(and_valus_adapter);
		triples_grigview.setAdapter(triples_adapter);
		same_number.setBackgroundResource(R.drawable.kuai_all);
		different_gridview = (GameGridView) pageViews.get(1).findViewById(R.id.different_gridview);
		different_adapter = Kuai_Item_two.different(getActivity());
		different_gridview.setAdapter(different_adapter);
		hyphen = (LinearLayout) pageViews.get(1).findViewById(R.id.hyphen);
		hyphen.setBackgroundResource(R.drawable.kuai_all);
		// Must run after every findViewById above, because initData sets backgrounds on these
		// fields and initListener attaches listeners to them.
		initData();
		initListener();
		return view;
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		// The fragment must be created with arguments containing a "tag" string. A null tag makes
		// the tag.equals checks in onResume throw.
		tag = getArguments().getString("tag");
		layout_bg.setBackgroundResource(R.drawable.game_bg_green);
		result_prior.setBackgroundResource(R.drawable.kuai_timg_bg);
		shaizi1.setBackgroundResource(R.drawable.kuai_shaizi);
		shaizi2.setBackgroundResource(R.drawable.kuai_shaizi);
		shaizi3.setBackgroundResource(R.drawable.kuai_shaizi);
		buttom_bg.setBackgroundResource(R.drawable.shuang_bottom_bg);
		clean.setBackgroundResource(R.drawable.shuang_delete);
		enter.setBackgroundResource(R.drawable.shuang_enter);
		time_bg.setBackgroundResource(R.drawable.kuai_timg_bg);
		clock.setBackgroundResource(R.drawable.kuai_clock);
		time_yellow.setBackgroundResource(R.drawable.kuai_time_point_bg);
		//开始摇色子动画
		shaizi_anim();
		actionbar.setTitle(getString(R.string.kuai));
		// K1000 and K1008 start only when ToolsSystem.checkNetWork passes; otherwise a
		// network-error toast is shown and no task starts.
		if (ToolsSystem.checkNetWork(getActivity())) {
			K1000 task_1000 = new K1000();
			task_1000.context = getActivity();
			task_1000.start();

			K1008 task = new K1008();
			task.context = getActivity();
			task.start();
		}else{
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		// initData runs again whenever the view is rebuilt on the retained instance, so the old
		// timer is cancelled first to keep a single tick per fragment.
		if (time_clock != null) {
			time_clock.cancel();
		}
		// The first run comes after 1 ms and then repeats every 1000 ms. Each run only posts
		// message 0, so all UI work happens in handleMessage on the handler's thread, not on the
		// timer thread.
		time_clock = new Timer();
		time_clock.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 1, 1000);

	}

	/**
	 * 注册监听事件
	 */
	private void initListener() {
		// All listeners route back into this fragment: the grids use the three item listeners
		// below, and the buttons use onClick.
		actionbar.setOnActionBarListener(this);
		AndValue_gridview.setOnItemClickListener(andvalues);
		triples_grigview.setOnItemClickListener(triples);
		different_gridview.setOnItemClickListener(different);
		same_number.setOnClickListener(this);
		hyphen.setOnClickListener(this);
		clean.setOnClickListener(this);
		result_prior.setOnClickListener(this);
		top.setOnClickListener(this);
		enter.setOnClickListener(this);
		mybet.setOnClickListener(this);
		introduction.setOnClickListener(this);
		now.setOnClickListener(this);
	}

	/**
	 * ActionBar菜单 完成 返回 主页 菜单 登录 等选项的动作
	 */
	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 is handled apart from the item list; any other position indexes
		// actionbar.getItem.
		if (position == -1) {
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// When Game_type is 0, the selections are cleared and KuaiBettingActivity opens with
			// the current tag. Game_type then becomes -1, so the next press takes the else branch.
			if(Global.Game_type == 0){
				for(int i = 0;i < Kuai_Item_one.array_andvalues.size();i++){
					Kuai_Item_one.array_andvalues.get(i).setSelect(false);
				}
				and_valus_adapter.notifyDataSetChanged();
				for(int i = 0;i < Kuai_Item_one.array_triples.size();i++){
					Kuai_Item_one.array_triples.get(i).setSelect(false);
				}
				triples_adapter.notifyDataSetChanged();
				for(int i = 0;i < Kuai_Item_two.array_different.size();i++){
					Kuai_Item_two.array_different.get(i).setSelect(false);
				}
				different_adapter.notifyDataSetChanged();
				same_number.setBackgroundResource(R.drawable.kuai_all);
				triples_b = false;
				hyphen.setBackgroundResource(R.drawable.kuai_all);
				different_b = false;
				startActivity(new Intent(getActivity(),
						KuaiBettingActivity.class).putExtra("tag", tag));
				getActivity().overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				Global.Game_type = -1;
			}else{
				// For the "main" tag the host switches to content 5 and this fragment is removed.
				// commitAllowingStateLoss lets the removal go through even after the activity has
				// saved its state.
				if (tag.equals("main")){
					if (getActivity() instanceof MainPageActvity){
						MainPageActvity ma = (MainPageActvity) getActivity();
						ma.switchContent(5);
					}
					FragmentTransaction transaction = getFragmentManager()
							.beginTransaction();
					transaction.remove(this).commitAllowingStateLoss();
				} else {
					// Otherwise the sliding menu is toggled, and LeftFragment_EX is sent message
					// 93 when its Group is null or empty.
					if(!MainPageActvity._SlidingMenu.isMenuShowing()){
						MainPageActvity._SlidingMenu.showMenu();
					}else{
						MainPageActvity._SlidingMenu.showContent();
					}
					if(LeftFragment_EX.Group == null || LeftFragment_EX.Group.size() == 0){
			    		LeftFragment_EX.handler.sendEmptyMessage(93);
			    	}
				}
			}
		}else{
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			
			// U1020 starts only with a network connection, but the secondary menu toggles either
			// way.
			case R.id.login:
				if(ToolsSystem.checkNetWork(getActivity())){
					U1020 task = new U1020();
					task.context = getActivity();
					task.start();
				}
				if(!MainPageActvity._SlidingMenu.isSecondaryMenuShowing()){
					MainPageActvity._SlidingMenu.showSecondaryMenu();
				}else{
					MainPageActvity._SlidingMenu.showContent();
				}
				break;
				
			// Switches the host to content 0, then removes this fragment through Fragment_finish.
			case R.id.home:
				if (menu.isShown()) {
					menu.setVisibility(View.GONE);
				}
				if ( getActivity() instanceof MainPageActvity){
					MainPageActvity ma = (MainPageActvity) getActivity();
					ma.switchContent(0);
				}
				Fragment_finish();

				break;

			// Toggles the drop-down menu, which every other click handler hides.
			case R.id.info:
				if (menu.isShown()) {
					menu.setVisibility(View.GONE);
				} else {
					menu.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	}
	
    /**
     * Returns true for every key code, and does the work only for BACK. It runs only when the host
     * activity forwards its key events here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	if (menu.isShown()) {
					menu.setVisibility(View.GONE);
				}
    			// The same steps as the action bar's -1 path when Game_type is 0. For other
    			// Game_type values both tags remove the fragment, with content 5 for "main" and
    			// content 0 otherwise.
    			if(Global.Game_type == 0){
    				for(int i = 0;i < Kuai_Item_one.array_andvalues.size();i++){
    					Kuai_Item_one.array_andvalues.get(i).setSelect(false);
    				}
    				and_valus_adapter.notifyDataSetChanged();
    				for(int i = 0;i < Kuai_Item_one.array_triples.size();i++){
    					Kuai_Item_one.array_triples.get(i).setSelect(false);
    				}
    				triples_adapter.notifyDataSetChanged();
    				for(int i = 0;i < Kuai_Item_two.array_different.size();i++){
    					Kuai_Item_two.array_different.get(i).setSelect(false);
    				}
    				different_adapter.notifyDataSetChanged();
    				same_number.setBackgroundResource(R.drawable.kuai_all);
    				triples_b = false;
    				hyphen.setBackgroundResource(R.drawable.kuai_all);
    				different_b = false;
    				startActivity(new Intent(getActivity(),
    						KuaiBettingActivity.class).putExtra("tag", tag));
    				getActivity().overridePendingTransition(android.R.anim.fade_in,
    						android.R.anim.fade_out);
    				Global.Game_type = -1;
    				return true;
    			}else{
            	
    				if (tag.equals("main")) {
    					if (getActivity() instanceof MainPageActvity) {
    						MainPageActvity ma = (MainPageActvity) getActivity();
    						ma.switchContent(5);
    					}
    					FragmentTransaction transaction = getFragmentManager()
    							.beginTransaction();
    					transaction.remove(this).commitAllowingStateLoss();
    				} else {
    					
    					if ( getActivity() instanceof MainPageActvity){
    						MainPageActvity ma = (MainPageActvity) getActivity();
    						ma.switchContent(0);
    					}
    					FragmentTransaction transaction = getFragmentManager()
    							.beginTransaction();
    					transaction.remove(this).commitAllowingStateLoss();
    				}
    			}
    			
                break;
            }
          
        return true;
    }

	// 关闭 Fragment
	public void Fragment_finish() {
		// Uses getFragmentManager, so it needs the fragment to still be attached; the removal is
		// committed even after state has been saved.
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.remove(this).commitAllowingStateLoss();
	}

	/**
	 * 显示摇色子图片
	 */
	private void shaizi_anim(){
		
		// The cast below requires the dice drawable to be an AnimationDrawable, and clearing the
		// image resource hides any previous face so the animated background shows.
		shaizi1.setBackgroundResource(R.drawable.dice);
		shaizi2.setBackgroundResource(R.drawable.dice);
		shaizi3.setBackgroundResource(R.drawable.dice);
		
		shaizi1.setImageResource(0);
		shaizi2.setImageResource(0);
		shaizi3.setImageResource(0);
		
		animationDrawable_one = (AnimationDrawable) shaizi1.getBackground();
		animationDrawable_two = (AnimationDrawable) shaizi2.getBackground();
		animationDrawable_three = (AnimationDrawable) shaizi3.getBackground();
		
		// A new Timer is created on each call; its single task starts all three animations 500 ms
		// later.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				animationDrawable_one.start();
				animationDrawable_two.start();
				animationDrawable_three.start();
			}
		}, 500);
	}

	
	/**
	 * 和值
	 */
	private AdapterView.OnItemClickListener andvalues = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Whether the tapped item is selected right now, read from the static list that backs
			// the adapter.
			boolean select = Kuai_Item_one.array_andvalues.get(position).isSelect();
			
			// The last item of the sum list is never toggled. With N items, a tap on position N-1
			// only hides the menu.
			if(position == (Kuai_Item_one.array_andvalues.size() -1)){
				
			}else{
				// Toggling keeps select_num in step. For example, selecting two items gives 2 with
				// totle(0) called twice; deselecting one gives 1 with totle(1).
				if(select){
					select_num--;
					Kuai_Item_one.array_andvalues.get(position).setSelect(false);
					totle.setText(ToolsGame.totle(1, getActivity()));
				}else{
					select_num++;
					Kuai_Item_one.array_andvalues.get(position).setSelect(true);
					totle.setText(ToolsGame.totle(0, getActivity()));
				}
				and_valus_adapter.notifyDataSetChanged();
			}
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 三同号
	 */
	private AdapterView.OnItemClickListener triples = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same toggle as the sum grid but over array_triples, with no position excluded.
			boolean select = Kuai_Item_one.array_triples.get(position).isSelect();
			if(select){
				select_num--;
				Kuai_Item_one.array_triples.get(position).setSelect(false);
				totle.setText(ToolsGame.totle(1, getActivity()));
			}else{
				select_num++;
				Kuai_Item_one.array_triples.get(position).setSelect(true);
				totle.setText(ToolsGame.totle(0, getActivity()));
			}
			triples_adapter.notifyDataSetChanged();
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 不同号
	 */
	private AdapterView.OnItemClickListener different = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Same toggle over array_different on page 1, with no position excluded.
			boolean select = Kuai_Item_two.array_different.get(position).isSelect();
			if(select){
				select_num--;
				Kuai_Item_two.array_different.get(position).setSelect(false);
				totle.setText(ToolsGame.totle(1, getActivity()));
			}else{
				select_num++;
				Kuai_Item_two.array_different.get(position).setSelect(true);
				totle.setText(ToolsGame.totle(0, getActivity()));
			}
			
			different_adapter.notifyDataSetChanged();
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		// Each navigation case opens its activity with a fixed tag or none, then hides the menu.
		case R.id.top:
			startActivity(new Intent(getActivity(),TopActivity.class).putExtra("tag", "main"));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
			
		case R.id.introduction:
			startActivity(new Intent(getActivity(),KuaiHelpActivity.class).putExtra("tag", "main"));
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
			
		case R.id.now:
			startActivity(new Intent(getActivity(),KuaiBettingActivity.class).putExtra("tag", "mybet"));
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
			
		case R.id.mybet:
			startActivity(new Intent(getActivity(),KuaiMyBetActivtiy.class));
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
			
		case R.id.enter:
			// Nothing happens while is_play is "0" or "2". Otherwise, with select_num 0 a toast is
			// shown, and Game_type becomes -1 whether or not the betting screen opened.
			if (!is_play.equals("0") && !is_play.equals("2")) {
				if(select_num != 0){
					startActivity(new Intent(getActivity(), KuaiBettingActivity.class).putExtra("tag", "bet"));
					ToolsGame.totle(2, getActivity());
					getActivity().overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}else{
					Toast.makeText(getActivity(), getString(R.string.select_ball), Toast.LENGTH_SHORT).show();
				}
				Global.Game_type = -1;
			}
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
			
		case R.id.clean:
			// Resets the counter, all three static lists and both toggles together, so select_num
			// matches the now-empty selection.
			select_num = 0;
			totle.setText(ToolsGame.totle(2, getActivity()));
			for(int i = 0;i < Kuai_Item_one.array_andvalues.size();i++){
				Kuai_Item_one.array_andvalues.get(i).setSelect(false);
			}
			and_valus_adapter.notifyDataSetChanged();
			for(int i = 0;i < Kuai_Item_one.array_triples.size();i++){
				Kuai_Item_one.array_triples.get(i).setSelect(false);
			}
			triples_adapter.notifyDataSetChanged();
			for(int i = 0;i < Kuai_Item_two.array_different.size();i++){
				Kuai_Item_two.array_different.get(i).setSelect(false);
			}
			different_adapter.notifyDataSetChanged();
			same_number.setBackgroundResource(R.drawable.kuai_all);
			triples_b = false;
			hyphen.setBackgroundResource(R.drawable.kuai_all);
			different_b = false;
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
			
		// Opens KuaiDialog when the previous-result area is tapped.
		case R.id.result_prior:
			KuaiDialog.Dialog(getActivity());
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
			
		// The toggle counts as one selection. For example, from triples_b false and select_num 0
		// it becomes true and 1, with totle(0) and the "true" background.
		case R.id.same_number:
			if(triples_b){
				select_num--;
				same_number.setBackgroundResource(R.drawable.kuai_all);
				totle.setText(ToolsGame.totle(1, getActivity()));
			}else{
				select_num++;
				same_number.setBackgroundResource(R.drawable.kuai_all_true);
				totle.setText(ToolsGame.totle(0, getActivity()));
			}
			triples_b = triples_b ? false:true;
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
			
		// Same toggle as same_number, applied to different_b and the hyphen background.
		case R.id.hyphen:
			if(different_b){
				select_num--;
				hyphen.setBackgroundResource(R.drawable.kuai_all);
				totle.setText(ToolsGame.totle(1, getActivity()));
			}else{
				select_num++;
				hyphen.setBackgroundResource(R.drawable.kuai_all_true);

				totle.setText(ToolsGame.totle(0, getActivity()));
			}
			different_b = different_b ? false:true;
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
		}
		
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener{  
		  
		@Override  
		public void onPageScrollStateChanged(int state) {  
		}  

		@Override  
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
			
		}  

		@Override  
		public void onPageSelected(int page) {  
			// For page 1 of 2, i=0 sets dot 1 "on" and dot 0 "off", and i=1 sets dot 1 "on" again,
			// so only the selected dot ends up "on".
			for (int i= 0; i < imageViews.length; i++) {
				  imageViews[page].setBackgroundResource(R.drawable.on);   
				  if (page != i) {   
					  imageViews[i].setBackgroundResource(R.drawable.off);   
				  }   
			}   
		}
	
	}
	
	@Override
	public void onDetach() {
		// Sets the support Fragment's private mChildFragmentManager field to null by reflection
		// after detaching. If the field is missing, the exception is rethrown unchecked.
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
	 * Static nested class with a WeakReference, so queued messages and the static field do not
	 * keep a destroyed fragment reachable.
	 */
	public static class KuaiMainHandler extends Handler{
		WeakReference<KuaiFragment> kuai;
		
		KuaiMainHandler(KuaiFragment activity){
			kuai = new WeakReference<KuaiFragment>(activity);
		}
		
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Null once the fragment has been collected. The first dereference then throws inside
			// the try, and the message is dropped.
			KuaiFragment this_kuai = kuai.get();
			try{
			switch (msg.what) {

			case 0:
				// The clock text is refreshed on every tick, and the checks below then read
				// ToolsSystem.mm and ss.
				this_kuai.clock_time.setText(ToolsSystem.Time_calculation());
				// 剩余不足30秒时 时钟开始闪动
				if (ToolsSystem.mm == 0 && ToolsSystem.ss < 30) {
					// Runs on each tick while mm is 0 and ss is under 30, for example mm=0 and
					// ss=12, so a new animation from ToolsSystem.alpha() replaces the last one
					// every second.
					AlphaAnimation anim = ToolsSystem.alpha();
					this_kuai.time_yellow.setAnimation(anim);
					anim.start();
				}

				// At exactly 0:00 the dice start rolling again and the result shows the lottery
				// string. At exactly 5:00, which is 300 seconds, K1000 is started again.
				if (ToolsSystem.mm == 0 && ToolsSystem.ss == 0) {
					
					//开始摇色子动画
					this_kuai.shaizi_anim();
					this_kuai.result.setText(this_kuai.getString(R.string.lottery));
				}else if (ToolsSystem.mm == 5 && ToolsSystem.ss == 0) {
					if(ToolsSystem.checkNetWork(this_kuai.getActivity())){
						K1000 task_1000 = new K1000();
						task_1000.context = this_kuai.getActivity();
						task_1000.start();
					}else{
						Toast.makeText(this_kuai.getActivity(), this_kuai.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}
				}
				break;

			case 2:
				// Stops the ticking clock and shows the "sale" text; ticks resume only when
				// initData runs again.
				if (this_kuai.time_clock != null) {
					this_kuai.time_clock.cancel();
				}
				this_kuai.clock_time.setText(msg.getData().getString("sale"));
				break;
				
			case 94:
				// "is_play", "play_datetime" and "holiday_msg" are copied into fields, and is_play
				// then gates the enter button.
				this_kuai.is_play = msg.getData().getString("is_play");
				this_kuai.day = msg.getData().getString("play_datetime");
				this_kuai.holiday_msg = msg.getData().getString("holiday_msg");
				ToolsSystem.debug("V", "qpaile", "is_play--->" + this_kuai.is_play);
				if (!this_kuai.is_play.equals("0")){
					String number = msg.getData().getString("opened_number");
					// Faces are shown once the remaining time is at most 300 seconds or
					// "opened_number" contains "078". For example, mm=4 and ss=10 gives 250, which
					// shows them; a missing "opened_number" throws here.
					if((ToolsSystem.mm * 60 + ToolsSystem.ss) <= 300 || number.contains("078")){
						this_kuai.animationDrawable_one.stop();
						this_kuai.animationDrawable_two.stop();
						this_kuai.animationDrawable_three.stop();
						
						this_kuai.shaizi1.setBackgroundResource(R.drawable.kuai_shaizi);
						this_kuai.shaizi2.setBackgroundResource(R.drawable.kuai_shaizi);
						this_kuai.shaizi3.setBackgroundResource(R.drawable.kuai_shaizi);
		
	
						// Each face defaults to 1 when "prize_number" is empty. Otherwise its
						// first three characters are parsed one by one: "352" gives 3, 5, 2 and
						// the text "3  5  2".
						int one = 1,two = 1,three = 1;
						if(!msg.getData().getString("prize_number").equals("")){
						 one = Integer.valueOf(msg.getData().getString(
								"prize_number").substring(0, 1));
						 two= Integer.valueOf(msg.getData().getString(
								"prize_number").substring(1, 2));
						 three = Integer.valueOf(msg.getData().getString(
								"prize_number").substring(2, 3));
						}
	
						// ToolsGame.touzi_src maps each face value to the image drawn over the
						// static dice background.
						this_kuai.shaizi1.setImageResource(ToolsGame.touzi_src(one));
						this_kuai.shaizi2.setImageResource(ToolsGame.touzi_src(two));
						this_kuai.shaizi3.setImageResource(ToolsGame.touzi_src(three));
						this_kuai.result.setText(one + "  " + two + "  "+ three);
					}else{
						this_kuai.result.setText(this_kuai.getString(R.string.lottery));
					}
				}
				// Messages 94, 98, 99 and 95 all dismiss the shared wait dialog if it is showing.
				if (ToolsSystem.wait_Dialog != null) {
					if (ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
				}
				break;
				
			case 98:
				// Falls back to the application context when the fragment is detached, so the
				// toast can still be shown.
				if(this_kuai.getActivity() == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_kuai.getActivity(), this_kuai.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null) {
					if (ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
				}
				break;
				
			case 99:
				if(this_kuai.getActivity() == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_kuai.getActivity(), this_kuai.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null) {
					if (ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
				}
				break;
				
			case 95:
				if(this_kuai.getActivity() == null){
					// Shows the server-supplied "failmsg" text rather than a fixed string.
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_kuai.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null) {
					if (ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
				}
				break;
			}
			}catch(Exception e){
				
			}
		}
	}
}
