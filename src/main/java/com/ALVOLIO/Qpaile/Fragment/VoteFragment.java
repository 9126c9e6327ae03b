/*
 * Shows a pull-to-refresh list of vote entries, with an auto-advancing image carousel in the list
 * header and a pop-up menu of shortcuts. init builds the views and initData starts background
 * tasks for page 1 and the carousel data. The static VoteHandler applies results delivered to it
 * as numbered messages: it merges list pages by vote_idx, builds the carousel, and reports
 * failures. Scrolling to the list's end increments page and requests the next page, and
 * pull-to-refresh resets page to 1. A Timer posts top_refresh every five seconds to flip the
 * carousel, and page, page_no, votelist, adidx and toplist are shared between the UI callbacks and
 * the handler cases.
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
import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.Adapter.VoteAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Baidu.Baidu;
import com.ALVOLIO.Qpaile.Dialog.NoticeDialog;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.VoteContact;
import com.ALVOLIO.Qpaile.Mode.VoteDetailContact;
import com.ALVOLIO.Qpaile.Mode.VoteTopContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A3000;
import com.ALVOLIO.Qpaile.Task.A4000;
import com.ALVOLIO.Qpaile.Task.M1001;
import com.ALVOLIO.Qpaile.Task.O1003;
import com.ALVOLIO.Qpaile.Task.O1004;
import com.ALVOLIO.Qpaile.Task.O1005;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader;
import com.ALVOLIO.Qpaile.Tools.FixedSpeedScroller;
import com.ALVOLIO.Qpaile.Tools.ImageMemoryCache;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.UmengShare;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.ADHubActivity;
import com.ALVOLIO.Qpaile.View.FeedbackListActivity;
import com.ALVOLIO.Qpaile.View.HelpActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.NoticeActivity;
import com.ALVOLIO.Qpaile.View.TopActivity;
import com.ALVOLIO.Qpaile.View.VoteActivity;
import com.ALVOLIO.Qpaile.View.VotePictureActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This fragment is its own listener for refresh, action bar, list scroll, item clicks and view
 * clicks; initListener registers it for each of these.
 */
public class VoteFragment extends Fragment implements ActionBar.OnActionBarListener,PullToRefreshBase.OnRefreshListener,AbsListView.OnScrollListener,View.OnClickListener,AdapterView.OnItemClickListener{

	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	private ArrayList<VoteContact> votelist;
	private VoteAdapter adapter;
	/**
	 * Static, and replaced in init by a handler bound to the newest fragment; the TimerTasks
	 * inside VoteHandler post through this field, so they reach whichever handler is current when
	 * they fire.
	 */
	public static VoteHandler handler;
	private LinearLayout menu;
	private View header,footer;
	/**
	 * Message code the carousel timer posts every 5000 ms; the handler advances the ViewPager one
	 * page for it.
	 */
	private static final int top_refresh=100;
			
	/**
	 * 1-based page last requested. It is incremented before a next-page request and decremented by
	 * failure cases 95, 98 and 99 when above 1, so the next scroll to the end asks for the same
	 * page again.
	 */
	private int page= 1;
	/**
	 * get_log_id, impUrlGw and cid are read only by handler case 10, which passes them to an A4000
	 * task and skips it while impUrlGw is empty.
	 */
	public static String get_log_id;
	/**
	 * Set in onCreateView and cleared in onDestroy.
	 */
	public static VoteFragment instance=null;
	public static String impUrlGw;
	public static String cid;
	private TextView loading;
	private ImageView suspensionmenu,top;
	private RelativeLayout layout_bg;
	private TextView notice,rank,share,help,suggesion;
	
	private ArrayList<VoteTopContact> toplist;
	private ArrayList<View> pageViews; //滚动图片
	private ViewGroup group;
	private ViewPager viewPager;
	private ImageView imageView;
	/**
	 * Kept within 0..pageViews.size()-1: top_refresh wraps it, onPageSelected copies the shown
	 * page into it, and case 92 resets it to 0 when it rebuilds the carousel.
	 */
	private int page_no=0; //滚动图片索引
	private ImageView[] imageViews;
	private Timer timer;//广告版计时器;
	/**
	 * Holds the vote_idx of each entry added to votelist; case 94 uses it to drop entries of a
	 * later page that are already shown.
	 */
	private ArrayList<String> adidx;
	private AsynImageLoader loader;
	
	private ActionBar actionbar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment instance survives configuration changes, while onCreateView still builds a
		// new view tree through init each time.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Baidu.Location(getActivity());
		instance = this;
		return init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Once logged in, the last action bar item is removed and an Info item with R.id.login is
		// added in its place. After initData that last item is the R.id.info item, and on later
		// resumes it is the login item itself, so only one login item is ever present.
		int temp =actionbar.ItemSize();
		if(Global.isLogin){
			if(actionbar.getItem(temp-1)!=null){
				actionbar.removeItem(temp-1);
			}
			actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer first stops further top_refresh messages from being scheduled while
		// the views below are torn down.
		if(timer !=null){
			timer.cancel();
		}
		
		instance=null;
		top.setBackgroundResource(0);
		suspensionmenu.setBackgroundResource(0);
		menu.setBackgroundResource(0);
		layout_bg.setBackgroundColor(0);
		
		toplist.clear();
		votelist.clear();
		adidx.clear();
		viewPager.removeAllViews();
		group.removeAllViews();

		if(pageViews!=null){
			pageViews.clear();
		}
		
		if(imageViews!=null){
			for (int i = 0; i <imageViews.length; i++) {
				imageViews[i].setBackgroundResource(0);
			}
		}
		System.gc();
	}
	
	@SuppressWarnings("deprecation")
	private View init(){
		loader =new AsynImageLoader();//异步加载类
		
		View view =View.inflate(getActivity(), R.layout.fragment_main, null);
		top=(ImageView)view.findViewById(R.id.top);
		suspensionmenu =(ImageView)view.findViewById(R.id.suspensionmenu);
		menu=(LinearLayout)view.findViewById(R.id.menu);
		layout_bg=(RelativeLayout)view.findViewById(R.id.layout_bg);
		pullToRefresh=(PullToRefreshBase<?>) view.findViewById(R.id.pulltorefreshlistview);
		// The pull-to-refresh widget wraps the ListView; list clicks and scrolls are handled on
		// that inner view.
		list =(ListView) pullToRefresh.getAdapterView();
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		header =inflater.inflate(R.layout.viewflow, null);
		// The header (carousel) and footer (loading text) are added before any adapter is set; the
		// adapter is only set later in handler case 94.
		list.addHeaderView(header);
		footer = inflater.inflate(R.layout.footerview, null);
		loading=(TextView)footer.findViewById(R.id.title);
		list.addFooterView(footer);
		
		group = (ViewGroup)header.findViewById(R.id.viewGroup);
		viewPager = (ViewPager)header.findViewById(R.id.guidePages);
		
		notice=(TextView)view.findViewById(R.id.notice);
		menu =(LinearLayout) view.findViewById(R.id.menu);
		rank=(TextView)view.findViewById(R.id.ranklist);
		share=(TextView)view.findViewById(R.id.share);
		help=(TextView)view.findViewById(R.id.help);
		suggesion=(TextView)view.findViewById(R.id.suggesion);
		// The back-to-top button stays hidden until onScrollStateChanged sees the first visible
		// position move past 0.
		top.setVisibility(View.INVISIBLE);
		
		// The handler and the three lists are created before initData starts the tasks, because
		// handler cases read and replace these lists.
		handler =new VoteHandler(this);
		toplist=new ArrayList<VoteTopContact>();
		votelist =new ArrayList<VoteContact>();
		adidx=new ArrayList<String>();
		actionbar=(ActionBar)view.findViewById(R.id.actionbar);
		initData();
		initListener();
		return view;
	}

	@SuppressWarnings("deprecation")
	private void initData(){
		top.setBackgroundResource(R.drawable.topmost);
		suspensionmenu.setBackgroundResource(R.drawable.suspensionmenu);
		menu.setBackgroundResource(R.drawable.backtopmenu);
		layout_bg.setBackgroundColor(0xfff0f0f0);
		// With a network, the wait dialog is opened and the page, carousel and M1001 tasks start
		// together. The dialog is dismissed by handler case 1, 92, 95, 98 or 99, whichever comes
		// first.
		if(ToolsSystem.checkNetWork(getActivity())){
			ToolsSystem.pbar(getActivity(),getString(R.string.wait),true);
			O1003 task =new O1003();
			task.page=page;
			task.context=getActivity();
			task.start();
			O1004 task_top=new O1004();
			task_top.context=getActivity();
			task_top.start();
			M1001 task_1001=new M1001();
			task_1001.menu_link="88888";
			task_1001.context=getActivity();
			task_1001.start();
		}else{
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		actionbar.setTitle(getString(R.string.vote));
		// Item positions follow this order of insertion, which onResume relies on when it replaces
		// the last item.
		actionbar.addItem(ActionBarItem.Type.GoHome,R.id.home);
		actionbar.addItem(ActionBarItem.Type.Info, R.id.info);
	}

	private void initListener(){
		pullToRefresh.setOnRefreshListener(this);
		actionbar.setOnActionBarListener(this);
		list.setOnScrollListener(this);
		top.setOnClickListener(this);
		suspensionmenu.setOnClickListener(this);
		notice.setOnClickListener(this);
		help.setOnClickListener(this);
		list.setOnItemClickListener(this);
		share.setOnClickListener(this);
		rank.setOnClickListener(this);
		suggesion.setOnClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		if(menu.isShown()){
			menu.setVisibility(View.GONE);
		}
		// Position -1 toggles the sliding menu rather than looking up an item. When
		// LeftFragment_EX has no Group data yet, message 93 is sent to its handler.
		if (position == -1) {
			if(!MainPageActvity._SlidingMenu.isMenuShowing()){
				MainPageActvity._SlidingMenu.showMenu();
			}else{
				MainPageActvity._SlidingMenu.showContent();
			}
			if(LeftFragment_EX.Group==null ||LeftFragment_EX.Group.size()==0){
				LeftFragment_EX.handler.sendEmptyMessage(93);
			}
		}else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
				if (getActivity() != null && getActivity() instanceof MainPageActvity) {
					((MainPageActvity) getActivity()).switchContent(0);
                }
				break;
			case R.id.login:
				if(menu.isShown()){
					menu.setVisibility(View.GONE);
				}
				// U1020 starts only with a network, but the secondary menu is toggled either way.
				if(ToolsSystem.checkNetWork(getActivity())){
					U1020 task =new U1020();
					task.context=getActivity();
					task.start();
					}
				if(!MainPageActvity._SlidingMenu.isSecondaryMenuShowing()){
					MainPageActvity._SlidingMenu.showSecondaryMenu();
					}
				else{
					MainPageActvity._SlidingMenu.showContent();
				}
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh reloads page 1 and the carousel but not the M1001 task. Without a network the
		// refresh is completed at once, so the pull indicator does not keep spinning.
		page=1;
		if(ToolsSystem.checkNetWork(getActivity())){
			ToolsSystem.pbar(getActivity(),getString(R.string.wait),true);
			O1003 task =new O1003();
			task.page=page;
			task.context=getActivity();
			task.start();
			O1004 task_top=new O1004();
			task_top.context=getActivity();
			task_top.start();
		}else{
			pullToRefresh.onRefreshComplete();
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The back-to-top button shows only when the header is scrolled off, which is first
		// visible position above 0.
		int FirstVisiblePosition =list.getFirstVisiblePosition();
		if(FirstVisiblePosition==0){
			top.setVisibility(View.INVISIBLE);
		}else{
			top.setVisibility(View.VISIBLE);
		}
		int visiblePosition=list.getLastVisiblePosition();
		// The list holds one header, the vote rows and the footer, and a last visible position two
		// past the row count counts as the end. For example, with 10 rows a next page loads when
		// position 12 is visible and scrolling has stopped.
		if(votelist.size()>0){
			if(visiblePosition-2==votelist.size()){
				if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE){	
					page++;
					O1003 task =new O1003();
					task.page=page;
					task.context=getActivity();
					task.start();
				}
			}
		}else{
			// With no rows yet, a next page loads when the last visible position is 0.
			if(visiblePosition==votelist.size()){
				if(scrollState== AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					page++;
					O1003 task =new O1003();
					task.page=page;
					task.context=getActivity();
					task.start();
				}
			}
		}
		if(menu.isShown()){
			menu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			// Selecting position 0 jumps straight to the header; the button stays hidden until the
			// next scroll state change.
			list.setSelection(0);
			top.setVisibility(View.GONE);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.notice:
			startActivity(new Intent(getActivity(), NoticeActivity.class).putExtra("tag", 0));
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
		case R.id.help:
			startActivity(new Intent(getActivity(), HelpActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.ranklist:
			startActivity(new Intent(getActivity(), TopActivity.class).putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.suggesion:
			startActivity(new Intent(getActivity(), FeedbackListActivity.class).putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.share:
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}
			// The share content is prepared before the share panel is opened.
			UmengShare.Share(getActivity());
			UmengShare.mController.openShare(getActivity(), false);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(menu.isShown()){
			menu.setVisibility(View.GONE);
		}
		if(ToolsSystem.checkNetWork(getActivity())){
			// Clicked positions are shifted by two before indexing votelist, so position 2 is row
			// 0. Taps outside the rows, including the header and the footer, fail this check and
			// do nothing.
			if(position-2<0 || position-2>=votelist.size()){
				return;
			}
			ToolsSystem.pbar(getActivity(),getString(R.string.wait),true);
			// Ad rows reuse VoteContact fields: end_datetime carries impUrlGw, is_read the
			// clickUrl and files_idx_for_list the rdUrl. These locals shadow the static cid and
			// impUrlGw fields and leave them unchanged.
			if(votelist.get(position-2).getVote_idx().equals("-1")){  //若vote_idx为-1，则为广告版活动
				String cid=votelist.get(position-2).getCid();
				String creativeUrl=votelist.get(position-2).getImage();
				String impUrlGw=votelist.get(position-2).getEnd_datetime();
				String clickUrl=votelist.get(position-2).getIs_read();
				String rdUrl=votelist.get(position-2).getFiles_idx_for_list();
				// The wait dialog opened above is dismissed here, because no O1005 result will
				// arrive for an ad row.
				if(ToolsSystem.wait_Dialog !=null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				// Ad rows whose click value is "0" open nothing.
				if(votelist.get(position-2).getClick().equals("0")){
					
				}else{
					Intent intent=new Intent();
					intent.setClass(getActivity(), ADHubActivity.class);
					intent.putExtra("cid", cid);
					intent.putExtra("creativeUrl", creativeUrl);
					intent.putExtra("impUrlGw", impUrlGw);
					intent.putExtra("clickUrl", clickUrl);
					intent.putExtra("rdUrl", rdUrl);
					startActivity(intent);
					// After opening the ad screen, an A3000 task is started with cpx "1", path
					// "ad" and the current page.
					A3000 task_ad=new A3000();
					task_ad.cpx="1";
					task_ad.page=page;
					task_ad.path="ad";
					task_ad.context=getActivity();
					task_ad.start();
				}
			}else{
				// For an ordinary row, O1005 receives the row's vote_idx, and the wait dialog
				// stays open until handler case 1 or a failure case dismisses it.
				O1005 task=new O1005();
				task.vote_idx=votelist.get(position-2).getVote_idx();
				task.context=getActivity();
				task.start();
			}
		}else{
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Holds the fragment only weakly. If the fragment has been collected, get() returns null, the
	 * first access throws, and the outer catch drops the message.
	 */
	public static class VoteHandler extends Handler{
		WeakReference<VoteFragment> fragment;
		
		VoteHandler(VoteFragment activity){
			this.fragment = new WeakReference<VoteFragment>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VoteFragment voteFragment = fragment.get();
			try {
				switch (msg.what) {
				case 0:
					voteFragment.toplist=(ArrayList<VoteTopContact>)msg.obj;
					// The carousel is built one second later through the static handler as message
					// 92, not directly in this case.
					Timer timer_succ=new Timer();
					timer_succ.schedule(new TimerTask() {
						
						@Override
						public void run() {
							handler.sendEmptyMessage(92);
						}
					}, 1000);
					break;
				case 1:
					VoteDetailContact details=(VoteDetailContact)msg.obj;
					// Skin type "0" opens the text vote screen; any other value opens the picture
					// vote screen. Both receive the whole detail object as the "detail" extra.
					if(details.getSkin_type().equals("0")){
						voteFragment.startActivity(new Intent(voteFragment.getActivity(), VoteActivity.class).putExtra("detail", details));
					}else{
						voteFragment.startActivity(new Intent(voteFragment.getActivity(), VotePictureActivity.class).putExtra("detail", details));
					}
					if(ToolsSystem.wait_Dialog !=null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 10:
					// Case 10 is sent by case 94 once for each "-1" entry it adds. Without a
					// network it only shows a timeout toast.
					if(ToolsSystem.checkNetWork(voteFragment.getActivity())){
						if(!impUrlGw.equals("")){
							A4000 task=new A4000();
							task.context=voteFragment.getActivity();
							task.impUrlGw=impUrlGw;
							task.cid=cid;
							task.get_log_id=get_log_id;
							task.start();
						}
					}else{
						Toast.makeText(voteFragment.getActivity(), voteFragment.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					break;
				case 92:
					// Rebuilding stops the previous auto-advance timer and restarts the carousel
					// at page 0.
					voteFragment.pullToRefresh.onRefreshComplete();
					if(voteFragment.timer !=null){
						voteFragment.timer.cancel();
						voteFragment.page_no = 0;
					}
					// This default scales 240 px from an 800 px tall screen. For example,
					// windowHeight 1280 gives 240*1280/800 = 384.
					int viewPager_height=(240*Global.windowHeight)/800;
					
					voteFragment.group.removeAllViews();
					// With an empty toplist no pages or dots are built. The pageViews from an
					// earlier build remain, and the check after this block can still start the
					// timer for them.
					if(voteFragment.toplist.size()!=0){
						voteFragment.pageViews =new ArrayList<View>();
						for(int i=0;i<voteFragment.toplist.size();i++){
							ImageView page_game= new ImageView(voteFragment.getActivity());
							voteFragment.loader.showImageAsyn(voteFragment.getActivity(),page_game,String.valueOf(FilePath.smallImgFolder),0, voteFragment.toplist.get(i).getImage(), false,true);
							voteFragment.pageViews.add(page_game);
						}
						// One dot per page. The first dot starts as focused, and each dot gets
						// fixed 15x15 layout params with margins and padding.
						voteFragment.imageViews = new ImageView[voteFragment.pageViews.size()];
						for (int i = 0; i <voteFragment.pageViews.size(); i++) {
							voteFragment.imageView = new ImageView(voteFragment.getActivity());
							voteFragment.imageView.setLayoutParams(new ViewGroup.LayoutParams(15,15));
							
							ViewGroup.MarginLayoutParams mparams = new ViewGroup.MarginLayoutParams(
									voteFragment.imageView.getLayoutParams());
							mparams.setMargins(30,50, 30, 0);
							voteFragment.imageView.setLayoutParams(mparams);
							voteFragment.imageView.setPadding(20, 200, 10, 0);
							voteFragment.imageViews[i] =voteFragment.imageView;
							
							if (i == 0) {
								voteFragment.imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
							} else {
								voteFragment.imageViews[i].setBackgroundResource(R.drawable.page_indicator);
							}
							voteFragment.group.addView(voteFragment.imageViews[i]);
						}
						
						try{
							// If the last toplist image's bitmap is already in the memory cache,
							// its height replaces the scaled default. A missing bitmap throws
							// NullPointerException, which keeps the default.
							viewPager_height =ImageMemoryCache.getCache(voteFragment.getActivity()).getBitmapFromCache(String.valueOf(FilePath.smallImgFolder+"/"+voteFragment.toplist.get(voteFragment.toplist.size()-1).getName())).getHeight();
						}catch(NullPointerException ex){
							
						}
						DisplayMetrics dm = new DisplayMetrics();
						voteFragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
						ViewGroup.LayoutParams lp =voteFragment.viewPager.getLayoutParams();
						lp.height =viewPager_height;
						voteFragment.viewPager.setLayoutParams(lp);
						voteFragment.viewPager.setAdapter(new GuidePageAdapter(voteFragment.pageViews));
						// onPageSelected(0) is called directly so the dots and the click listener
						// for page 0 are set before any swipe.
						GuidePageChangeListener pageListener=Objects.requireNonNull(voteFragment).new GuidePageChangeListener();
						voteFragment.viewPager.setOnPageChangeListener(pageListener); 
						pageListener.onPageSelected(0);
						
					}
					if(ToolsSystem.wait_Dialog !=null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					// Auto-advance starts only when pages exist: first after 5000 ms, then every
					// 5000 ms, through the static handler.
					if(voteFragment.pageViews!=null && voteFragment.pageViews.size()>0){
						voteFragment.timer  =new Timer();
						voteFragment.timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								handler.sendEmptyMessage(top_refresh);
							}
						}, 5000,5000);
					}
					break;
				case 93:
					// Every row whose vote_idx equals msg.obj is marked read, and the adapter
					// redraws.
					String adidx =(String)msg.obj;
					for(int i=0;i<voteFragment.votelist.size();i++){
						VoteContact ad =voteFragment.votelist.get(i);
						if(ad.getVote_idx().equals(adidx)){
							ad.setIs_read("1");
						}
					}
					voteFragment.adapter.notifyDataSetChanged();
					break;
				case 94:
					// An empty page switches the footer text to the no-more message. Otherwise the
					// footer shows the loading text.
					ArrayList<VoteContact> templist=new ArrayList<VoteContact>();
					templist=(ArrayList<VoteContact>)msg.obj;
					if(templist.size()==0){
						voteFragment.loading.setText(voteFragment.getString(R.string.nomore));
					}else{
						voteFragment.loading.setText(voteFragment.getString(R.string.acting_lode));
					}
					// On the first load, or when page is 1 after a refresh, the list, adidx and
					// adapter are replaced outright. On later pages only entries with an unseen
					// vote_idx are appended.
					if(voteFragment.votelist.size()==0){
						for(int i=0;i<templist.size();i++){
							voteFragment.adidx.add(templist.get(i).getVote_idx());
							if(templist.get(i).getVote_idx().equals("-1")){
								handler.sendEmptyMessage(10);
							}
						}
						voteFragment.votelist =templist;
						voteFragment.adapter =new VoteAdapter(voteFragment.getActivity(), voteFragment.votelist);
						voteFragment.list.setAdapter(voteFragment.adapter);
					}else{
						if(voteFragment.page==1){
							voteFragment.adidx.clear();
							for(int i=0;i<templist.size();i++){
								voteFragment.adidx.add(templist.get(i).getVote_idx());
								if(templist.get(i).getVote_idx().equals("-1")){
									handler.sendEmptyMessage(10);
								}
							}
							voteFragment.votelist =templist;
							voteFragment.adapter =new VoteAdapter(voteFragment.getActivity(), voteFragment.votelist);
							voteFragment.list.setAdapter(voteFragment.adapter);
						}else{
							// Duplicates are dropped by vote_idx. For example, if page 3 repeats
							// an entry from page 2, only the new entries are appended and the
							// adapter is refreshed in place.
							for (int i = 0; i < templist.size(); i++) {
								if(!voteFragment.adidx.contains(templist.get(i).getVote_idx())){
									voteFragment.votelist.add(templist.get(i));
									voteFragment.adidx.add(templist.get(i).getVote_idx());
									if(templist.get(i).getVote_idx().equals("-1")){
										handler.sendEmptyMessage(10);
									}
								}
							}
							voteFragment.adapter.notifyDataSetChanged();
						}
					}
					break;
				case 95:
					if(voteFragment.page>1){
						voteFragment.page--;
					}
					// The failure text comes from the message's "failmsg" bundle entry. The
					// application context is used for the toast when the fragment is detached.
					if(voteFragment.getActivity() == null){
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(voteFragment.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					if(ToolsSystem.wait_Dialog !=null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 96:
					// The notice dialog shows only when MainPageActvity holds at least one notice.
					if(MainPageActvity.NoticeList.size()!=0){
						NoticeDialog.Notice(voteFragment.getActivity());
					}
					break;
				case 98:
					if(voteFragment.page>1){
						voteFragment.page--;
					}
					if(voteFragment.getActivity() == null){
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(voteFragment.getActivity(), voteFragment.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					if(ToolsSystem.wait_Dialog !=null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 99:
					if(voteFragment.page>1){
						voteFragment.page--;
					}
					if(voteFragment.getActivity() == null){
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(voteFragment.getActivity(), voteFragment.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					if(ToolsSystem.wait_Dialog !=null && ToolsSystem.wait_Dialog.isShowing()){
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case top_refresh://广告图片自动播放
					// Wraps after the last page. With 3 pages page_no runs 0, 1, 2, 0.
					voteFragment.page_no++;
					if(voteFragment.page_no >=voteFragment.pageViews.size()){
						voteFragment.page_no=0;
					}
					try{
						// ViewPager's private mScroller is replaced on every tick with a
						// FixedSpeedScroller set to 1000 ms. If the reflection fails, the default
						// scroll speed is kept.
						Field field = ViewPager.class.getDeclaredField("mScroller");   
						field.setAccessible(true);   
						FixedSpeedScroller scroller = new FixedSpeedScroller(voteFragment.viewPager.getContext(),new AccelerateInterpolator());   
						field.set(voteFragment.viewPager, scroller);   
						scroller.setmDuration(1000);   
					}catch(Exception e){
						
					}   
					voteFragment.viewPager.setCurrentItem(voteFragment.page_no);
					break;
				}
			} catch (Exception e) {}			
		}
	}
	
	/**
	 * 滚动图片监听器
	 */
	public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {				
		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		/**
		 * page_no follows the shown page, so auto-advance continues from a page the user swiped
		 * to. A page gets its click listener once selected; page 0 is selected when the carousel is
		 * built. Tapping it opens the toplist entry with the same index through O1005, using getIdx
		 * rather than getVote_idx.
		 */
		@Override
		public void onPageSelected(final int position) {
			for (int i = 0; i < imageViews.length; i++) {
				if (position == i) {
					imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
					page_no=i;
				}
				if(position !=i){
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
			// Each selection sets a new click listener on the shown page, replacing any earlier
			// one. The page at a given index opens the toplist entry at that same index.
			View view=pageViews.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(menu.isShown()){
						menu.setVisibility(View.GONE);
					}
					if(ToolsSystem.checkNetWork(getActivity())){
						ToolsSystem.pbar(getActivity(),getString(R.string.wait),true);
						O1005 task=new O1005();
						task.vote_idx=toplist.get(position).getIdx();
						task.context=getActivity();
						task.start();
					}else{
						Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	/**
	 * 清除子FragmentManager的引用
	 */
	
	@Override
	public void onDetach() {
	    super.onDetach();
	    // The support Fragment's private mChildFragmentManager is set to null by reflection after
	    // detaching. If the field is missing or inaccessible, the error is rethrown as a
	    // RuntimeException.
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
}
