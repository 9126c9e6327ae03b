/*
 * Shows a scrolling list of app entries under a timed image banner, with a floating shortcut menu
 * and action bar buttons. Work is started from initData, onRefresh and clicks as task objects.
 * Results come back as numbered messages on the static handler, which fills app_item (deduplicated
 * through appcode), sorts it and binds it to the list. Message 92 rebuilds the list and the banner
 * from contact and starts a Timer that posts top_refresh every five seconds to advance the banner.
 * The handler holds the fragment weakly, and onDestroy cancels the timer and releases views.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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
import com.ALVOLIO.Qpaile.Adapter.AppsAdapter;
import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.NoticeDialog;
import com.ALVOLIO.Qpaile.Dialog.PromptBoxDialog;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.AppsContact;
import com.ALVOLIO.Qpaile.Mode.AppsDetailContact;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1000;
import com.ALVOLIO.Qpaile.Task.A1006;
import com.ALVOLIO.Qpaile.Task.M1001;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader;
import com.ALVOLIO.Qpaile.Tools.ContactInfo_list_Apps;
import com.ALVOLIO.Qpaile.Tools.FixedSpeedScroller;
import com.ALVOLIO.Qpaile.Tools.ImageMemoryCache;
import com.ALVOLIO.Qpaile.Tools.Setup;
import com.ALVOLIO.Qpaile.Tools.ToolsDianjoy;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.UmengShare;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.AppTopContact;
import com.ALVOLIO.Qpaile.View.AppsDetailActivity;
import com.ALVOLIO.Qpaile.View.FeedbackListActivity;
import com.ALVOLIO.Qpaile.View.HelpActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.NoticeActivity;
import com.ALVOLIO.Qpaile.View.TopActivity;
import com.cylenex.OnAddPointsListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.youmi.android.AdManager;
import net.youmi.android.offers.OffersManager;

/**
 * Registers itself as the listener for action bar, pull-to-refresh, scroll, list item and click
 * events, so every interaction is routed through the methods below.
 */
public class AppsFragment extends Fragment implements OnAddPointsListener,ActionBar.OnActionBarListener,View.OnClickListener,PullToRefreshBase.OnRefreshListener,AbsListView.OnScrollListener,AdapterView.OnItemClickListener{

	//获取下拉刷新列表控件PullToRefreshBase
	private PullToRefreshBase<?> pullToRefresh;
	//静态整个fragment对象
	public static AppsFragment instance = null; 
	//内部List
	private ListView list;
	//滑动动画
	private ViewPager viewPager;
	//滑动页面
	private ArrayList<View> pageViews;
	/**
	 * Created lazily by message 0 or 1, whichever comes first; later messages only call
	 * notifyDataSetChanged on it.
	 */
	private AppsAdapter adapter;
	/**
	 * Stored by message 94 and read by message 92 and by banner clicks; holds the app list and the
	 * top banner list.
	 */
	private AppsContact contact;
	/**
	 * Holds the banner's dot indicators; it is emptied and rebuilt each time message 92 runs.
	 */
	private ViewGroup group;
	/**
	 * Message code the banner timer posts, handled by the last case of AppHandler.
	 */
	private static final int top_refresh=100;
 	/**
 	 * Public and static so code outside this fragment can post to it; it is replaced each time
 	 * init runs.
 	 */
 	public static AppHandler handler;
	//小圆点
	private ImageView[] imageViews;
	//小圆点图片
	private ImageView imageView;
	//实例AsynImageLoader
	private AsynImageLoader loader;
	private TextView help;
	private TextView rank;
	private TextView notice;
	private TextView suggesion;
	
	/**
	 * Floating shortcut menu; nearly every click handler hides it first so it never stays open
	 * over a new screen.
	 */
	private LinearLayout menu;
	/**
	 * Periodic banner timer; message 92 cancels the old one before making a new one, so only one
	 * runs at a time.
	 */
	private Timer timer;
	/**
	 * Back-to-top button, shown by onScrollStateChanged once the list has scrolled past its first
	 * row.
	 */
	private ImageView top;
	private ImageView suspensionmenu;
	private RelativeLayout layout_bg;
	/**
	 * Footer row whose loading text tells whether more entries may follow; message 0 hides it
	 * while the adapter has fewer than five rows.
	 */
	private View footer;
	private View header;
	private ActionBar actionbar;
	// 当前滑动图片的页面
	private int page_no=0;
	/**
	 * Offer page counter passed to ToolsDianjoy.showDianjoyOffer; reset to 0 on refresh and raised
	 * by one each time the footer is reached.
	 */
	private int app_page=0;
	private TextView share;
	/**
	 * Rows of the list; the "type" key marks the kind: "1" opens the offers wall, "2" wraps an
	 * AppsDetailContact under "Details", "3" comes from message 0, "4" is a failure row.
	 */
	private ArrayList<HashMap<String, Object>> app_item;
	/**
	 * Keys already in app_item, taken from pack_name or getAppcode, used to skip duplicates; only
	 * onRefresh clears it.
	 */
	private ArrayList<String> appcode;
	private TextView loading;
	private boolean IsDialog=false;

	//程序开始的handler
	//消息提示的类
	public static class AppHandler extends Handler{
		/**
		 * A weak reference lets the fragment be collected while messages or timers still point at
		 * the handler.
		 */
		WeakReference<AppsFragment> fragment;
		AppHandler(AppsFragment activity){
			fragment = new WeakReference<AppsFragment>(activity);
		}
		/**
		 * Cases 0, 1, 92, 96 and 100 use the fragment without a null check; any exception thrown
		 * in a case lands in the outer catch and the message is dropped.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final AppsFragment this_fragment = fragment.get();
			try {
				switch (msg.what) {
				case 0://存储列表
					final ArrayList<HashMap<String, Object>> Dianjoy_list=(ArrayList<HashMap<String, Object>>)msg.obj;
					// Appends only entries that have a pack_name not seen before and tags them as
					// type "3"; sorting afterwards decides their place among the other rows.
					if(Dianjoy_list.size()>0){
						for(int j=0;j<Dianjoy_list.size();j++){
							if(Dianjoy_list.get(j).get("pack_name")!=null&&!this_fragment.appcode.contains(Dianjoy_list.get(j).get("pack_name"))){
								this_fragment.appcode.add(Dianjoy_list.get(j).get("pack_name").toString());
								Dianjoy_list.get(j).put("type", "3");
								this_fragment.app_item.add(Dianjoy_list.get(j));
							}
						}
					}
					ContactInfo_list_Apps comparator = new ContactInfo_list_Apps();
					Collections.sort(this_fragment.app_item, comparator);
					// The first result creates and binds the adapter; later results only refresh
					// it, and only when they added something.
					if(this_fragment.adapter==null){
						this_fragment.adapter = new AppsAdapter(this_fragment.getActivity(),this_fragment.app_item);
						this_fragment.list.setAdapter(this_fragment.adapter);
					}else if(Dianjoy_list.size()>0){
						this_fragment.adapter.notifyDataSetChanged();
					}
					if(this_fragment.adapter.getCount()<5){
						this_fragment.footer.setVisibility(View.GONE);
					}else{
						this_fragment.footer.setVisibility(View.VISIBLE);
					}
					// An empty batch switches the footer text to the no-more message, otherwise it
					// shows the loading text.
					if(Dianjoy_list.size()==0){
						this_fragment.loading.setText(this_fragment.getString(R.string.nomore));
					}else{
						this_fragment.loading.setText(this_fragment.getString(R.string.acting_lode));
					}
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 1://更多
					// Builds one type "4" row carrying the error text, or "" when none was sent.
					final String error=(String)msg.obj;
					HashMap<String, Object> item_fail = new HashMap<String, Object>();
					item_fail.put("type", "4");
					if(error!=null&&!error.equals("")){
						item_fail.put("error", error);
					}else{
						item_fail.put("error", "");
					}
					item_fail.put("number", "0");
					// The failure row is added only for the first page, so a failed later page
					// leaves the list as it was.
					if(this_fragment.app_page==0){
						this_fragment.app_item.add(item_fail);
					}
					ContactInfo_list_Apps comparator_fail = new ContactInfo_list_Apps();
					Collections.sort(this_fragment.app_item, comparator_fail);
					if(this_fragment.adapter==null){
						this_fragment.adapter = new AppsAdapter(this_fragment.getActivity(),this_fragment.app_item);
						this_fragment.list.setAdapter(this_fragment.adapter);
					}else{
						this_fragment.adapter.notifyDataSetChanged();
					}
					this_fragment.footer.setVisibility(View.GONE);
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// Starts a Setup download from the url and name in the message data; with no
				// fragment left it falls back to the application context.
				case 91:
					if((this_fragment==null)){
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.startdownloading), Toast.LENGTH_SHORT).show();;
					}else{
						Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.startdownloading), Toast.LENGTH_SHORT).show();
					}
					Setup setup = new Setup();
					setup.context=this_fragment==null?AppStartApplication.getInstance():this_fragment.getActivity();
					setup.down_url=msg.getData().getString("url");
					setup.name=msg.getData().getString("name");
					setup.start();
					break;
				case 92://成功
					// Stopping the old timer and resetting page_no before rebuilding keeps two
					// timers from advancing the banner at once.
					this_fragment.pullToRefresh.onRefreshComplete();
					if(this_fragment.timer!=null){
						this_fragment.timer.cancel();
						this_fragment.page_no=0;
					}
					// The list is rebuilt from scratch; entries whose app code is already in
					// appcode are left out, which is why onRefresh clears appcode first.
					this_fragment.app_item.clear();
					if(this_fragment.contact.getList().size()!=0&&this_fragment.app_item.size()==0){
						for(int i=0;i<this_fragment.contact.getList().size();i++){
							if(!this_fragment.appcode.contains(((AppsDetailContact)this_fragment.contact.getList().get(i)).getAppcode())){
								this_fragment.appcode.add(((AppsDetailContact)this_fragment.contact.getList().get(i)).getAppcode());
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("type", "2");
								map.put("number", ((AppsDetailContact)this_fragment.contact.getList().get(i)).getTotal_point());
								map.put("Details", this_fragment.contact.getList().get(i));
								this_fragment.app_item.add(map);
							}
						}
					}
					// Adds one type "1" row after the app rows; clicking it opens the offers wall.
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("type", "1");
					item.put("number", "0");
					this_fragment.app_item.add(item);
					ToolsDianjoy.showDianjoyOffer(this_fragment.getActivity(),this_fragment.app_page);
					// Default banner height scaled from an 800-pixel reference height: a
					// 1280-pixel window gives 1280*240/800 = 384.
					int viewPager_height = Global.windowHeight*240/800;
					this_fragment.group.removeAllViews();
					if(this_fragment.contact.getToplist().size()!=0){
						//滑动页面实例化
						this_fragment.pageViews=new ArrayList<View>();
						for(int i=0;i<this_fragment.contact.getToplist().size();i++){
							ImageView page_game=new ImageView(this_fragment.getActivity());
							//图片异步加载
							this_fragment.loader.showImageAsyn(this_fragment.getActivity(), page_game, String.valueOf(FilePath.smallImgFolder), 0, ((AppTopContact)this_fragment.contact.getToplist().get(i)).getImg(),false,true);
							this_fragment.pageViews.add(page_game);
						}
						//页面小圆点实例
						this_fragment.imageViews =new ImageView[this_fragment.pageViews.size()];
						//遍历滑动页面
						for(int i=0;i<this_fragment.pageViews.size();i++){
							//小圆点的实例化
							this_fragment.imageView=new ImageView(this_fragment.getActivity());
							//小圆点宽/高的实例化
							this_fragment.imageView.setLayoutParams(new ViewGroup.LayoutParams(15,15));
							// The dot size set just above is copied into margin params so the
							// margins can be applied.
							ViewGroup.MarginLayoutParams mparams = new ViewGroup.MarginLayoutParams(this_fragment.imageView.getLayoutParams());
							mparams.setMargins(30, 50, 30, 0);
							this_fragment.imageView.setLayoutParams(mparams);
							this_fragment.imageView.setPadding(20, 200, 10, 0);
							this_fragment.imageViews[i]=this_fragment.imageView;
							//小圆点图片
							if(i==0){//第一次的默认图片
								this_fragment.imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
							}else{//后面的默认图片
								this_fragment.imageViews[i].setBackgroundResource(R.drawable.page_indicator);
							}
							this_fragment.group.addView(this_fragment.imageViews[i]);
						}
						// Uses the height of the first banner image if it is already in the memory
						// cache, keyed by folder and name; a missing bitmap throws
						// NullPointerException and the scaled default is kept.
						try{
							viewPager_height=ImageMemoryCache.getCache(this_fragment.getActivity()).getBitmapFromCache(String.valueOf(FilePath.smallImgFolder+"/"+((AppTopContact)this_fragment.contact.getToplist().get(0)).getName())).getHeight();
						}catch(NullPointerException e){
							viewPager_height = Global.windowHeight*240/800;
						}
						DisplayMetrics dm = new DisplayMetrics();
						this_fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
						ViewGroup.LayoutParams lp = this_fragment.viewPager.getLayoutParams();
						lp.height=viewPager_height;//根据上面获取到的height来设置动态高度
						this_fragment.viewPager.setLayoutParams(lp);
						this_fragment.viewPager.setAdapter(new GuidePageAdapter(this_fragment.pageViews));
						//绑定页面切换监听
						GuidePageChangeListener pageListener = this_fragment.new GuidePageChangeListener();
						this_fragment.viewPager.setOnPageChangeListener(pageListener);
						// Calling it by hand for page 0 sets the dots and attaches the click
						// listener to the first page, which the pager does not report on its own.
						pageListener.onPageSelected(0);
					}
					if(this_fragment.pageViews!=null&&this_fragment.pageViews.size()>0){
						
						// The task runs on the timer thread but posts through handler, so the
						// banner is moved on the UI thread; first post after 5000 ms, then every
						// 5000 ms.
						this_fragment.timer = new Timer();
						this_fragment.timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(top_refresh);
							}
						}, 5000, 5000);
					}
					break;
				case 94://获取列表
					// Stores the result and lets a one-shot timer post message 92 one second
					// later; the timer cancels itself after posting.
					this_fragment.contact=(AppsContact)msg.obj;
					final Timer timer_succ = new Timer();
					timer_succ.schedule(new TimerTask() {
						
						@Override
						public void run() {
							handler.sendEmptyMessage(92);
							timer_succ.cancel();
						}
					}, 1000);
					break;
				// Cases 95, 98 and 99 end the pull-to-refresh, show a toast and close the wait
				// dialog; only the toast text differs.
				case 95://失败
					if(this_fragment!=null)
						this_fragment.pullToRefresh.onRefreshComplete();
					if((this_fragment==null)){
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();;
					}else{
						Toast.makeText(this_fragment.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// Shows the notice dialog only when MainPageActvity.NoticeList has entries.
				case 96://信息的读取
					if(MainPageActvity.NoticeList.size()!=0){
						NoticeDialog.Notice(this_fragment.getActivity());
					}
					break;
				case 98://解析错误
					if(this_fragment!=null)
						this_fragment.pullToRefresh.onRefreshComplete();
					if((this_fragment==null)){
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();;
					}else{
						Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 99://超时处理
					if(this_fragment!=null)
						this_fragment.pullToRefresh.onRefreshComplete();
					if((this_fragment==null)){
						Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();;
					}else{
						Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case top_refresh:
					// Wraps around the page count: with 3 pages page_no goes 0, 1, 2, 0.
					this_fragment.page_no=this_fragment.page_no+1;
					if(this_fragment.page_no>=this_fragment.pageViews.size()){
						this_fragment.page_no=0;
					}
					//替换ViewPager的滚动器以放慢切换速度
					try{
						// ViewPager keeps its scroller in the private field mScroller; swapping in
						// a FixedSpeedScroller with a 1000 ms duration slows the change, and on
						// any reflection failure the default scroller stays.
						Field field = ViewPager.class.getDeclaredField("mScroller");
						field.setAccessible(true);
						FixedSpeedScroller scroller = new FixedSpeedScroller(this_fragment.viewPager.getContext(),
								new AccelerateInterpolator());
						field.set(this_fragment.viewPager, scroller);
						scroller.setmDuration(1000);
					}catch(Exception e){
						
					}
					this_fragment.viewPager.setCurrentItem(this_fragment.page_no);
					
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}

		}
	}
	/**
	 * Publishes the static instance and builds the whole view through init.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		instance = this;
		return init();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		int temp = actionbar.ItemSize();
		if(Global.isLogin){
			if(actionbar.getItem(temp - 1) != null)
				actionbar.removeItem(temp - 1);
			actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
		if(timer!=null){
			timer.cancel();
		}
		app_item.clear();
		top.setBackgroundResource(0);
		suspensionmenu.setBackgroundResource(0);
		layout_bg.setBackgroundColor(0);
		menu.setBackgroundResource(0);
		if(pageViews!=null){
			pageViews.clear();
		}
		group.removeAllViews();
		viewPager.removeAllViews();
		if(imageViews!=null){
			for(int i=0;i<imageViews.length;i++){
				imageViews[i].setBackgroundResource(0);
			}
		}
		System.gc();
	}
	/**
	 * 初始化控件相关
	 */
	private View init(){
		loader = new AsynImageLoader();
		View view = View.inflate(getActivity(), R.layout.fragment_main, null);
		pullToRefresh=(PullToRefreshBase<ListView>) view.findViewById(R.id.pulltorefreshlistview);
		list = (ListView)pullToRefresh.getAdapterView();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		header=inflater.inflate(R.layout.viewflow,null);
		list.addHeaderView(header);
		footer = inflater.inflate(R.layout.footerview, null);
		loading=(TextView)footer.findViewById(R.id.title);
		list.addFooterView(footer);
		// The dot group and the pager live in the list header, not in the root layout.
		group = (ViewGroup)header.findViewById(R.id.viewGroup);
		viewPager = (ViewPager)header.findViewById(R.id.guidePages);
		top = (ImageView)view.findViewById(R.id.top);
		suspensionmenu = (ImageView)view.findViewById(R.id.suspensionmenu);
		layout_bg = (RelativeLayout)view.findViewById(R.id.layout_bg);
		notice=(TextView)view.findViewById(R.id.notice);
		menu = (LinearLayout)view.findViewById(R.id.menu);
		rank=(TextView)view.findViewById(R.id.ranklist);
		share=(TextView)view.findViewById(R.id.share);
		help=(TextView)view.findViewById(R.id.help);
		suggesion=(TextView)view.findViewById(R.id.suggesion);
		top.setVisibility(View.GONE);
		actionbar=(ActionBar)view.findViewById(R.id.actionbar);
		handler=new AppHandler(this);
		app_item = new ArrayList<HashMap<String, Object>>();
		appcode=new ArrayList<String>();
		/**
		 * 初始化数据
		 */
		initData();
		/**
		 * 初始化监听器
		 */
		initListener();
		return view;
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		/**
		 * 信息框的显示
		 */
		if(ToolsSystem.checkIsShowNoice(getActivity(),"1")){
			/**
			 * 提示信息的判断
			 */
			PromptBoxDialog.Prompt(getActivity(), NoticeContact.getNotice().getNotice_apps(),NoticeContact.getNotice().getTitle_apps(), "1");
		}
		top.setBackgroundResource(R.drawable.topmost);
		suspensionmenu.setBackgroundResource(R.drawable.suspensionmenu);
		menu.setBackgroundResource(R.drawable.backtopmenu);
		layout_bg.setBackgroundColor(0xfff0f0f0);
		actionbar.setTitle(getString(R.string.app));
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.Info, R.id.info);
		// 1.初始化广告SDK
		AdManager.getInstance(getActivity()).init("YOUR_APP_ID", "YOUR_APP_SECRET",false);
		// 2.设置自定义的用户ID
		OffersManager.getInstance(getActivity()).setCustomUserId(UserContact.getUser().getUsername());
		// 3.调用onAppLaunch方法
		OffersManager.getInstance(getActivity()).onAppLaunch();
		if(ToolsSystem.checkNetWork(getActivity())){
			app_page=0;
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			A1000 task = new A1000();
			task.context=getActivity();
			task.start();
			M1001 task_1001 = new M1001();
			task_1001.menu_link="22222";
			task_1001.context=getActivity();
			task_1001.start();
		}else{
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 初始化监听器
	 */
	private void initListener(){
		// Without these registrations the fragment's callbacks below are never called.
		actionbar.setOnActionBarListener(this);
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
		top.setOnClickListener(this);
		suspensionmenu.setOnClickListener(this);
		notice.setOnClickListener(this);
		help.setOnClickListener(this);
		share.setOnClickListener(this);
		rank.setOnClickListener(this);
		suggesion.setOnClickListener(this);
	}
	
	
	/**
	 * actionbar 监听事件
	 */
	@Override
	public void onActionBarItemClicked(int position) {
		if(menu.isShown()){
			menu.setVisibility(View.GONE);
		}
		if (position == -1) {
			if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
				MainPageActvity._SlidingMenu.showMenu();
			} else {
				MainPageActvity._SlidingMenu.showContent();
			}
			if(LeftFragment_EX.Group==null||LeftFragment_EX.Group.size()==0){
				LeftFragment_EX.handler.sendEmptyMessage(93);
			}
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			// Starts a U1020 task when the network is up, then toggles the secondary menu whether
			// or not the task started.
			case R.id.login:
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
				if(ToolsSystem.checkNetWork(getActivity())){
					U1020 task = new U1020();
					task.context=getActivity();
					task.start();
				}
				if (!MainPageActvity._SlidingMenu.isSecondaryMenuShowing()) {
					MainPageActvity._SlidingMenu.showSecondaryMenu();
				} else {
					MainPageActvity._SlidingMenu.showContent();
				}
				break;
			case R.id.home:
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
				if(getActivity()!=null&&getActivity() instanceof MainPageActvity){
					((MainPageActvity)getActivity()).switchContent(0);
				}
				break;
			}
		}
	}
	/**
	 * 其他控件点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each button hides the floating menu; most open another activity with a slide-in
		// transition.
		switch(v.getId()){
			case R.id.top:
				// Jumps to the first row and hides the back-to-top button until the next scroll
				// shows it again.
				list.setSelection(0);
				top.setVisibility(View.GONE);
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
				break;
			case R.id.help:
				startActivity(new Intent(getActivity(),HelpActivity.class));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
				break;
			case R.id.suspensionmenu:
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}else{
					menu.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.notice:
				startActivity(new Intent(getActivity(),NoticeActivity.class).putExtra("tag", 0));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
				break;
			case R.id.ranklist:
				startActivity(new Intent(getActivity(),TopActivity.class).putExtra("tag", 0));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
				break;
			case R.id.share:
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
				UmengShare.Share(getActivity());
				// Share must be called first to prepare mController before openShare uses it.
				UmengShare.mController.openShare(getActivity(), false);
				break;
			case R.id.suggesion:
				startActivity(new Intent(getActivity(),FeedbackListActivity.class).putExtra("tag", 0));
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
				break;
		}
	}
	@Override
	public void addPointsFailed(String arg0) {
	}
	@Override
	public void addPointsSucceeded(String arg0, String arg1, int arg2) {
	}
	//页面滑动监听事件
	public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			//页面滑动状态改变事件

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			//页面滚动事件
		}
		@Override
		public void onPageSelected(final int position) {
			//选中页面事件
			for(int i=0;i<imageViews.length;i++){
				if(position==i){
					imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
					// Syncing page_no makes the auto-advance continue from a page the user swiped
					// to.
					page_no=i;
				}
				if(position!=i){
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
			View view = pageViews.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only banner entries whose cpx is "4" start an A1006 task with the entry's
					// index, name and url; other values do nothing.
					String cpx=((AppTopContact)contact.getToplist().get(position)).getCpx();
					if(menu.isShown()){
						menu.setVisibility(View.GONE);
					}
					if(cpx.equals("4")){
						if(ToolsSystem.checkNetWork(getActivity())){
							ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
							A1006 task = new A1006();
							task.adidx=((AppTopContact)contact.getToplist().get(position)).getIdx();
							task.returnView="3";
							task.name=((AppTopContact)contact.getToplist().get(position)).getName();
							task.url=((AppTopContact)contact.getToplist().get(position)).getUrl();
							task.context=getActivity();
							task.start();
						}else{
							Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int FirstVisiblePosition=list.getFirstVisiblePosition();
		if(FirstVisiblePosition==0){
			top.setVisibility(View.INVISIBLE);
		}else{
			top.setVisibility(View.VISIBLE);
		}
		int visiblePosition=list.getLastVisiblePosition();
		if(app_item.size()>0){
			// Rows sit two positions after their app_item index, so with 10 rows the footer is at
			// 12 and 12 - 2 == 10 triggers loading the next offer page.
			if(visiblePosition-2==app_item.size()&&scrollState==0){
				app_page=app_page+1;
				ToolsDianjoy.showDianjoyOffer(getActivity(),app_page);
			}
		}else if(visiblePosition==app_item.size()&&scrollState==0){
			app_page=app_page+1;
			ToolsDianjoy.showDianjoyOffer(getActivity(),app_page);
		}
	}
	@Override
	public void onRefresh() {
		if(ToolsSystem.checkNetWork(getActivity())){
			app_page=0;
			appcode.clear();
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			A1000 task = new A1000();
			task.context=getActivity();
			task.start();
		}else{
			pullToRefresh.onRefreshComplete();
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public void onDetach() {
		super.onDetach();
		//清空子FragmentManager引用
		try {
			// Sets the support library's private child fragment manager to null after detach; if
			// the field is missing or not writable, the error is rethrown unchecked.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are two ahead of app_item, so position 2 maps to index 0; positions
		// outside the rows, such as header or footer, are ignored.
		if((position-2)>=0&&(position-2)<app_item.size()){
			if(app_item.get(position-2).get("type").equals("1")){
				OffersManager.getInstance(getActivity()).showOffersWall();
			}else if(app_item.get(position-2).get("type").equals("2")){
				if(ToolsSystem.checkNetWork(getActivity())){
					ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
					A1006 task = new A1006();
					// Type "2" rows start an A1006 task from the wrapped AppsDetailContact, with
					// returnView "3" as banner clicks use.
					task.adidx=((AppsDetailContact)app_item.get(position-2).get("Details")).getIdx();
					task.returnView="3";
					task.name=((AppsDetailContact)app_item.get(position-2).get("Details")).getAppname();
					task.url=((AppsDetailContact)app_item.get(position-2).get("Details")).getAppurl();
					task.context=getActivity();
					task.start();
				}else{
					Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
			}else if(app_item.get(position-2).get("type").equals("3")){
				// Type "3" rows open the detail screen with the raw map values; each listed key
				// must be present or toString throws.
				final HashMap<String, Object> map=app_item.get(position-2);
				Intent detail = new Intent(getActivity(),AppsDetailActivity.class);
				detail.putExtra("app", "1");
				detail.putExtra("name",map.get("name").toString());
				detail.putExtra("number",map.get("number").toString());
				detail.putExtra("money",map.get("money").toString());
				detail.putExtra("thumbnail", map.get("thumbnail").toString());
				detail.putExtra("icon", map.get("icon").toString());
				detail.putExtra("description", map.get("description").toString());
				detail.putExtra("tag", 0);
				detail.putExtra("market_id", "0");
				detail.putExtra("id", map.get("seq").toString());
				startActivity(detail);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}
}
