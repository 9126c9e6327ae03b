/*
 * Shows a pull-to-refresh list of game entries under a header carousel of images, with a floating
 * shortcut menu and an action bar whose last item reflects login state. Work started in initData
 * and onRefresh is answered through the static GameHandler by message code. Code 94 stores a
 * CollectionContact and posts 92 after 1.5 s. Code 92 fills or merges the list, rebuilds the
 * carousel pages and indicator dots, and starts a 5 s timer that posts 100 to advance the
 * carousel. Tapping a list row, or a carousel page whose cpx is "5", swaps this fragment in
 * content_frame for one of four fragments chosen by the entry's idx.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.ALVOLIO.Qpaile.Adapter.GameAdapter;
import com.ALVOLIO.Qpaile.Adapter.GuidePageAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Baidu.Baidu;
import com.ALVOLIO.Qpaile.Dialog.NoticeDialog;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.CollectionContact;
import com.ALVOLIO.Qpaile.Mode.GameContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1009;
import com.ALVOLIO.Qpaile.Task.M1001;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader;
import com.ALVOLIO.Qpaile.Tools.FixedSpeedScroller;
import com.ALVOLIO.Qpaile.Tools.ImageMemoryCache;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.UmengShare;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.FeedbackListActivity;
import com.ALVOLIO.Qpaile.View.HelpActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.NoticeActivity;
import com.ALVOLIO.Qpaile.View.TopActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class GameFragment extends Fragment implements ActionBar.OnActionBarListener,
		PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Set in onCreateView and onResume, and cleared in onDestroy and on the back key, so it points
	 * at the live fragment or is null.
	 */
	public static GameFragment instance;
	private ActionBar actionbar;
	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	private ImageView top, suspensionmenu, imageView;
	private TextView share, help, notice, rank, suggesion;
	private View header;

	private ViewPager viewPager; // viewpager控件
	private ViewGroup group; // 装载小点图片数组的布局空间
	/**
	 * Rebuilt by message 92; its size is the bound at which page_no wraps back to 0.
	 */
	private ArrayList<View> pageViews; // 装载图片的视图数组
	private ImageView[] imageViews; // 保存小点图片的数组

	private RelativeLayout layout_bg;
	private LinearLayout menu;
	/**
	 * Rows behind the list adapter; onItemClick reads this list at list position minus 2.
	 */
	private ArrayList<GameContact> adlist;
	/**
	 * Holds the idx string of every adlist entry, so merging a later page can skip entries already
	 * shown.
	 */
	private ArrayList<String> adidx;
	private GameAdapter adapter;
	private AsynImageLoader loader;

	/**
	 * Message code handled by case 100 in GameHandler; the carousel timer posts it.
	 */
	private static final int top_refresh = 100;
	
	/**
	 * Repeating carousel timer. Message 92 creates it, and it is cancelled by the next 92 and by
	 * onDestroy, so only one runs at a time.
	 */
	private Timer timer;
	/**
	 * Replaced on each init. Timer tasks post through this static field, so they reach whichever
	 * handler is current.
	 */
	public static GameHandler handler;
	/**
	 * Index of the carousel page in view. Message 100 advances it, and onPageSelected resets it
	 * when the user swipes, so auto-advance continues from the page the user chose.
	 */
	private int page_no = 0;
	/**
	 * Reset to 1 by onRefresh. When adlist already has rows, page 1 makes message 92 replace the
	 * list, and any other value makes it merge.
	 */
	private int page = 1;
	
	
	/**
	 * Latest payload from message 94; message 92 and the carousel click listener both read it.
	 */
	private CollectionContact contact;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance survives activity recreation, so fields such as adlist and page keep their
		// values and onCreate is not run again.
		setRetainInstance(true);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Baidu.Location(getActivity());
		// Assigned before init, so anything that reads instance while the view is being built
		// already finds this fragment.
		instance = this;
		return init();
	}

	@Override
	public void onResume() {
		super.onResume();
		instance = this;
		// Index of the last action bar item, which is swapped below for a login item with id
		// R.id.login.
		int temp = actionbar.ItemSize();
		// Both branches drop the current last item and append one typed by Global.isLogin. With
		// the two items from initData, the first resume replaces the Info item at index 1, and
		// later resumes replace the login item itself.
		if (Global.isLogin == true) {
			if (actionbar.getItem(temp - 1) != null) {
				actionbar.removeItem(temp - 1);
			}
			actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
		} else {
			if (actionbar.getItem(temp - 1) != null) {
				actionbar.removeItem(temp - 1);
			}
			actionbar.addItem(ActionBarItem.Type.Info_login, R.id.login);
		}
	}

	 @Override
	 public void onDestroy() {
		 super.onDestroy();

		 // Stops further 100 messages from being posted after the fragment is gone.
		 if (this.timer!=null) {
			 this.timer.cancel();
		 }

		 GameFragment.instance = null;

		 // Clears the backgrounds set in initData, empties the pager and dot group, and clears the
		 // dot images, so these views stop holding their drawables. System.gc only requests a
		 // collection.
		 this.top.setBackgroundResource(0);
		 this.suspensionmenu.setBackgroundResource(0);
		 this.menu.setBackgroundResource(0);

		 this.layout_bg.setBackgroundColor(0);

		 if (this.pageViews!= null) {
			 this.pageViews.clear();
		 }

		 this.viewPager.removeAllViews();
		 this.group.removeAllViews();

		 if (this.imageViews != null) {
			 for (int i = 0; i < this.imageViews.length; ++i) {
				 this.imageViews[i].setBackgroundResource(0);
			 }
		 }

		 System.gc();
	 }

	private View init() {
		// A fresh image loader is made each time the view is built.
		this.loader = new AsynImageLoader();

		View view = View.inflate(getActivity(), R.layout.fragment_main, null);

		top = (ImageView) view.findViewById(R.id.top);
	    this.suspensionmenu = (ImageView) view.findViewById(R.id.suspensionmenu);
		this.menu = (LinearLayout) view.findViewById(R.id.menu);
		this.layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		pullToRefresh = (PullToRefreshBase<?>) view
				.findViewById(R.id.pulltorefreshlistview);
		// The list lives inside the pull-to-refresh widget, which supplies it.
		list = (ListView) pullToRefresh.getAdapterView();
		Drawable drawable = getResources().getDrawable(R.drawable.transparent);
		list.setSelector(drawable);
		header = LayoutInflater.from(getActivity()).inflate(
				R.layout.viewflow, null);
		// The carousel header is added here, before any adapter is set in message 92.
		list.addHeaderView(header);
		group = (ViewGroup) header.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) header.findViewById(R.id.guidePages);

		notice = (TextView) view.findViewById(R.id.notice);
		menu = (LinearLayout) view.findViewById(R.id.menu);
		rank = (TextView) view.findViewById(R.id.ranklist);
		share = (TextView) view.findViewById(R.id.share);
		help = (TextView) view.findViewById(R.id.help);
		suggesion = (TextView) view.findViewById(R.id.suggesion);

		// 4 is View.INVISIBLE. The back-to-top button stays hidden until the list scrolls past its
		// first row.
		top.setVisibility(4);
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);

		// The handler and both lists are created before initData starts its work, and listeners
		// are attached only after the data setup.
		handler = new GameHandler(this);
		adlist = new ArrayList<GameContact>();
		adidx = new ArrayList<String>();
		initData();
		initListener();
		return view;
	}

	private void initData() {
		this.top.setBackgroundResource(R.drawable.topmost);
		this.suspensionmenu.setBackgroundResource(R.drawable.suspensionmenu);
		this.menu.setBackgroundResource(R.drawable.backtopmenu);
		this.layout_bg.setBackgroundColor(0xfff0f0f0);

		actionbar.setTitle(getString(R.string.game));
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.Info, R.id.info);
		// Work starts only when online. Offline, a toast is shown instead and no wait dialog
		// appears.
		if (ToolsSystem.checkNetWork(getActivity())) {
			// This wait dialog is dismissed by handler cases 92, 95, 98 and 99.
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			A1009 task = new A1009();
			task.context = getActivity();
			task.start();
			
			M1001 task_1001 = new M1001();
			task_1001.menu_link = "33333";
			task_1001.context = getActivity();
			task_1001.start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		MainPageActvity._SlidingMenu.setTouchModeAbove(0);
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(this);
		top.setOnClickListener(this);
		this.suspensionmenu.setOnClickListener(this);
		notice.setOnClickListener(this);
		help.setOnClickListener(this);
		share.setOnClickListener(this);
		rank.setOnClickListener(this);
		suggesion.setOnClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Any action bar tap first hides the floating menu; 8 is View.GONE.
		if (menu.isShown()) {
			menu.setVisibility(8);
		}
		// Position -1 toggles the primary sliding menu. Other positions look up the item and
		// dispatch on its id.
		if (position == -1) {
			if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
				MainPageActvity._SlidingMenu.showMenu();
			} else {
				MainPageActvity._SlidingMenu.showContent();
			}
			// When LeftFragment_EX has no groups yet, message 93 is sent to its handler.
			if (LeftFragment_EX.Group == null
					|| LeftFragment_EX.Group.size() == 0) {
				LeftFragment_EX.handler.sendEmptyMessage(93);
			}
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				if (menu.isShown()) {
					menu.setVisibility(8);
				}
				if (getActivity() instanceof MainPageActvity) {
					MainPageActvity fca = (MainPageActvity) getActivity();
					fca.switchContent(0);
				}
				break;
			case R.id.login:
				if (menu.isShown()) {
					menu.setVisibility(8);
				}
				// U1020 runs only when online, but the secondary menu toggles whether or not the
				// network is up.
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

	@Override
	public void onRefresh() {
		if (ToolsSystem.checkNetWork(getActivity())) {
			// Resetting page to 1 makes the next message 92 replace the list rather than merge
			// into it.
			page =1;
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			A1009 task = new A1009();
			task.context = getActivity();
			task.start();
		} else {
			// No work is started offline, so the pull indicator is ended here rather than by the
			// handler.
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
		// Runs only when the scroll state changes. The top button shows (0, VISIBLE) once the
		// first visible row is past 0, and hides (4, INVISIBLE) at the top.
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if (FirstVisiblePosition == 0) {
			top.setVisibility(4);
		} else {
			top.setVisibility(0);
		}
		if (menu.isShown()) {
			menu.setVisibility(8);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			// Jumps to the first row and hides the button (GONE) until the next scroll state
			// change.
			list.setSelection(0);
			top.setVisibility(8);
			if (this.menu.isShown()) {
				this.menu.setVisibility(View.GONE);
			}
			break;
		case R.id.notice:
			startActivity(new Intent(getActivity(), NoticeActivity.class)
					.putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(8);
			}
			break;
		case R.id.help:
			startActivity(new Intent(getActivity(), HelpActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(8);
			}
			break;
		case R.id.ranklist:
			startActivity(new Intent(getActivity(), TopActivity.class)
					.putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(8);
			}
			break;
		case R.id.share:
			if (menu.isShown()) {
				menu.setVisibility(8);
			}
			// Share content is configured first, then the share panel is opened.
			UmengShare.Share(getActivity());
			UmengShare.mController.openShare(getActivity(), false);
			break;
		case R.id.suggesion:
			startActivity(new Intent(getActivity(), FeedbackListActivity.class)
					.putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(8);
			}
			break;
		case R.id.suspensionmenu:
			// Toggles the floating menu; every other menu action above hides it.
			if (this.menu.isShown()) {
				this.menu.setVisibility(View.GONE);
			} else {
				this.menu.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run two ahead of adlist, so position 3 reads adlist[1]. Positions up to
		// 2 do nothing.
		if (position > 2) {
			// The entry's idx is parsed as an int, so a non-numeric idx throws
			// NumberFormatException. Values 1 to 4 pick the replacement fragment.
			int temp = Integer.valueOf(adlist.get(position - 2).getIdx());
			Bundle bundle = new Bundle();
			bundle.putString("tag", "main");
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			// This fragment is removed, and the chosen one then replaces the content of
			// content_frame in the same transaction.
			transaction.remove(this);
			switch (temp) {
			case 1:
				// Each target is opened with Global.Game_type reset to -1 and tag "main" in its
				// arguments.
				Global.Game_type = -1;
				final KuaiFragment kf = new KuaiFragment();
				kf.setArguments(bundle);
				transaction.replace(R.id.content_frame, kf);
				break;
			case 2:
				Global.Game_type = -1;
				final ShuangFragment sf = new ShuangFragment();
				sf.setArguments(bundle);
				transaction.replace(R.id.content_frame, sf);
				break;
			case 3:
				Global.Game_type = -1;
				final CaiFragment cf = new CaiFragment();
				cf.setArguments(bundle);
				transaction.replace(R.id.content_frame, cf);
				break;
			case 4:
				Global.Game_type = -1;
				final XinFragment xf = new XinFragment();
				xf.setArguments(bundle);
				transaction.replace(R.id.content_frame, xf);
				break;
			}
			// commitAllowingStateLoss lets the swap run even after the activity has saved its
			// state.
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * On back this clears instance and switches the activity content to 0. It returns false for
	 * every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameFragment.instance = null;
			MainPageActvity fca = (MainPageActvity) getActivity();
			fca.switchContent(0);

		}
		return false;
	}
	 /**
     * 通过反射清空Fragment的mChildFragmentManager
     */
    @Override
    public void onDetach() {
        // If the private field is absent or inaccessible, the reflection error is rethrown as a
        // RuntimeException and the detach fails.
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

	/**
	 * Keeps only a weak reference to the fragment, so pending messages do not keep it alive. Cases
	 * 95 and 98 check for null, while the other cases dereference it, and the outer catch swallows
	 * any exception they throw.
	 */
	public static class GameHandler extends Handler {
		WeakReference<GameFragment> fragment;

		GameHandler(GameFragment activity) {
			fragment = new WeakReference<GameFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GameFragment gameFragment = fragment.get();
			try {
				switch (msg.what) {
				
				case 100:
					//执行轮播   
		            gameFragment.page_no++; 
		            if (gameFragment.page_no>=gameFragment.pageViews.size()) {
		            	gameFragment.page_no = 0;    
					}
		           
		            //设置Viewpager切换时的速度
					try{
						// Swaps ViewPager's private scroller for a FixedSpeedScroller with a 1000
						// ms duration, so each auto-advance animates over one second. This runs on
						// every tick; if the reflection fails, the default scroller stays in
						// place.
						Field field = ViewPager.class.getDeclaredField("mScroller");  
						field.setAccessible(true);  
						FixedSpeedScroller scroller = new FixedSpeedScroller(gameFragment.viewPager.getContext(),new AccelerateInterpolator());  
						field.set(gameFragment.viewPager, scroller);  
						scroller.setmDuration(1000);
					}       
					catch(Exception e){
						
					}
		            
		            // Changing the page triggers onPageSelected, which updates the dots and
		            // page_no.
		            gameFragment.viewPager.setCurrentItem(gameFragment.page_no);   
		            break; 
				case 92:
					gameFragment.pullToRefresh.onRefreshComplete();
					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					// The old carousel timer stops before the new one is scheduled at the end of
					// this case, and page_no restarts at 0.
					if (gameFragment.timer != null) {
						gameFragment.timer.cancel();
						gameFragment.page_no = 0;
					}
					// On the first load, every idx is recorded and the payload's game list becomes
					// the adapter's data.
					if (gameFragment.adlist.size() == 0) {
						for (int i = 0; i < gameFragment.contact.getGame().size(); i++) {
							gameFragment.adidx.add(gameFragment.contact.getGame().get(i).getIdx());
						}
						gameFragment.adlist = gameFragment.contact.getGame();
						gameFragment.adapter = new GameAdapter(
								gameFragment.getActivity(), gameFragment.adlist
										, gameFragment.contact.getContact());
						gameFragment.list.setAdapter(gameFragment.adapter);
					} else {
						if(gameFragment.page ==1){
							gameFragment.adidx.clear();
							for (int i = 0; i < gameFragment.contact.getGame().size(); i++) {
								gameFragment.adidx.add(gameFragment.contact.getGame().get(i).getIdx());
							}
							gameFragment.adlist = gameFragment.contact.getGame();
							gameFragment.adapter = new GameAdapter(
									gameFragment.getActivity(), gameFragment.adlist
											, gameFragment.contact.getContact());
							gameFragment.list.setAdapter(gameFragment.adapter);
						}else{
							// Merges by idx. With adidx [a, b] and a new page [b, c], only c is
							// appended, and the existing adapter is told to refresh.
							for (int i = 0; i < gameFragment.contact.getGame().size(); i++) {
								if (!gameFragment.adidx.contains(gameFragment.contact.getGame().get(i).getIdx())) {
									gameFragment.adlist.add(gameFragment.contact.getGame().get(i));
									gameFragment.adidx.add(gameFragment.contact.getGame().get(i).getIdx());
								}
							}
							gameFragment.adapter.notifyDataSetChanged();
						}
					}
					// The default pager height scales 240 out of an 800 reference height; a
					// windowHeight of 1280 gives 384.
					int viewPager_height = Global.windowHeight * 240 / 800;
					// The dots are always removed. If the payload has no top entries, the pager
					// and pageViews keep their previous content.
					gameFragment.group.removeAllViews();
					if (gameFragment.contact.getTop().size() != 0) {
						gameFragment.pageViews = new ArrayList<View>();
						for (int i = 0; i < gameFragment.contact.getTop().size(); i++) {
							// 定义ImageView的属性
							ImageView page_game = new ImageView(gameFragment.getActivity());
							// Each page image is loaded asynchronously into its ImageView from the
							// top entry's URL.
							gameFragment.loader.showImageAsyn(gameFragment.getActivity(),
									page_game, String.valueOf(FilePath.smallImgFolder), 0,
									gameFragment.contact.getTop().get(i).getUrl(), false, true);
							gameFragment.pageViews.add(page_game);
						}
						// One 15×15 dot per page; the first starts focused.
						gameFragment.imageViews = new ImageView[gameFragment.pageViews.size()];
						for (int i = 0; i < gameFragment.pageViews.size(); i++) {
							gameFragment.imageView = new ImageView(gameFragment.getActivity());
							gameFragment.imageView.setLayoutParams(new ViewGroup.LayoutParams(15,
									15));
							ViewGroup.MarginLayoutParams mparams = new ViewGroup.MarginLayoutParams(
									(ViewGroup.LayoutParams) gameFragment.imageView.getLayoutParams());
							mparams.setMargins(30, 50, 30, 0);
							gameFragment.imageView.setLayoutParams(mparams);
							gameFragment.imageView.setPadding(20, 200, 10, 0);
							gameFragment.imageViews[i] = gameFragment.imageView;
							if (i == 0) {
								gameFragment.imageViews[i]
										.setBackgroundResource(R.drawable.page_indicator_focused);
							} else {
								gameFragment.imageViews[i]
										.setBackgroundResource(R.drawable.page_indicator);
							}

							gameFragment.group.addView(gameFragment.imageViews[i]);
						}
						try {
							// Uses the height of the cached bitmap for the last top entry. If the
							// cache lookup yields null, getHeight throws, the exception is caught,
							// and the scaled default is kept.
							viewPager_height = ImageMemoryCache.getCache(
									gameFragment.getActivity())
									.getBitmapFromCache(
											FilePath.smallImgFolder
													+ "/"
													+ gameFragment.contact.getTop()
															.get(gameFragment.contact.getTop().size() - 1)
															.getImage_name())
									.getHeight();
						} catch (NullPointerException e) {
						}
						DisplayMetrics dm = new DisplayMetrics();
						gameFragment.getActivity().getWindowManager()
								.getDefaultDisplay()
								.getMetrics(dm);
						android.view.ViewGroup.LayoutParams lp = gameFragment.viewPager
								.getLayoutParams();
						lp.height = viewPager_height;
						gameFragment.viewPager.setLayoutParams(lp);
						gameFragment.viewPager.setAdapter(new GuidePageAdapter(
								gameFragment.pageViews));
						// The listener is an inner instance bound to this fragment. It is called
						// once for page 0 by hand so the dots, page_no and the first page's click
						// listener are set up without a swipe.
						GuidePageChangeListener pageListener = Objects.requireNonNull(gameFragment)
								.new GuidePageChangeListener();
						gameFragment.viewPager.setOnPageChangeListener(pageListener);
						pageListener.onPageSelected(0);
					}
					
					// Waits 5 s and then posts 100 every 5 s from the timer thread, through the
					// static handler.
					gameFragment.timer = new Timer();
					gameFragment.timer.schedule(new TimerTask() {

						@Override
						public void run() {
							handler.sendEmptyMessage(top_refresh);
						}
					}, 5000, 5000);
					break;
				case 95:
					// Failure path: the refresh indicator ends, the failmsg string from the
					// message bundle is shown, and the wait dialog closes. The application context
					// is used when the fragment is gone.
					if (gameFragment == null) {
						Toast.makeText(AppStartApplication.getInstance(),
								msg.getData().getString("failmsg"),
								Toast.LENGTH_SHORT).show();
					} else {
						gameFragment.pullToRefresh.onRefreshComplete();
						Toast.makeText(gameFragment.getActivity(), msg.getData()
								.getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					

					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 98:
					// Same as 95, but the toast shows the fixed resolve string.
					if (gameFragment == null) {
						Toast.makeText(AppStartApplication.getInstance(),
								AppStartApplication.getInstance().getString(R.string.resolve),
								Toast.LENGTH_SHORT).show();
					} else {
						gameFragment.pullToRefresh.onRefreshComplete();
						Toast.makeText(gameFragment.getActivity(),
								gameFragment.getString(R.string.resolve),
								Toast.LENGTH_SHORT).show();
					}
					

					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 99:
					gameFragment.pullToRefresh.onRefreshComplete();
					// Timeout path; when the fragment is detached, the toast falls back to the
					// application context.
					if (gameFragment.getActivity() == null) {
						Toast.makeText(AppStartApplication.getInstance(),
								AppStartApplication.getInstance().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(gameFragment.getActivity(),
								gameFragment.getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
					}

					if (ToolsSystem.wait_Dialog != null
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				case 94:
					// The payload is kept, and a one-shot timer posts 92 after 1.5 s and then
					// cancels itself. A second 94 within that window overwrites contact before 92
					// reads it.
					gameFragment.contact = (CollectionContact) msg.obj;
					final Timer timer_succ = new Timer();
					timer_succ.schedule(new TimerTask() {

						@Override
						public void run() {
							handler.sendEmptyMessage(92);
							timer_succ.cancel();
						}
					}, 1500);
					break;
				case 96:
					// The notice dialog opens only when the activity's notice list is non-empty.
					if (MainPageActvity.NoticeList.size() != 0) {
						NoticeDialog.Notice(gameFragment.getActivity());
					}
					break;
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Keeps the dots and page_no in step with the pager and gives the selected page its click
	 * action, using the outer fragment's fields.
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

			// Focuses the dot at position and resets every other dot. Setting page_no here makes
			// the timer continue from a page the user swiped to.
			for (int i = 0; i < imageViews.length; i++) {
				if (position == i) {
					imageViews[position]
							.setBackgroundResource(R.drawable.page_indicator_focused);
						page_no = i;//若是用户操作Viewpager
				}
				if (position != i) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
			View view = pageViews.get(position);
			// A click listener is attached to a page each time that page is selected.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String cpx = contact.getTop().get(position).getCpx();
					if (menu.isShown()) {
						menu.setVisibility(View.GONE);
					}
					// Only cpx "5" navigates. Its idx values 1 to 4 choose the fragment, and any
					// other idx returns before commit, so the queued removal is never committed.
					if(cpx.equals("5")){
						int temp = Integer.valueOf(contact.getTop().get(position).getIdx());
						Bundle bundle = new Bundle();
						bundle.putString("tag", "main");
						FragmentTransaction transaction = getFragmentManager()
								.beginTransaction();
						transaction.remove(GameFragment.this);
						switch (temp) {
						case 1:
							Global.Game_type = -1;
							KuaiFragment kf = new KuaiFragment();
							kf.setArguments(bundle);
							transaction.replace(R.id.content_frame, kf);
							break;
						case 2:
							Global.Game_type = -1;
							ShuangFragment sf = new ShuangFragment();
							sf.setArguments(bundle);
							transaction.replace(R.id.content_frame, sf);
							break;
						case 3:
							Global.Game_type = -1;
							CaiFragment cf = new CaiFragment();
							cf.setArguments(bundle);
							transaction.replace(R.id.content_frame, cf);
							break;
						case 4:
							Global.Game_type = -1;
							XinFragment xf = new XinFragment();
							xf.setArguments(bundle);
							transaction.replace(R.id.content_frame, xf);
							break;
						default:
							return;
						}
						transaction.commitAllowingStateLoss();
					}
				}
			});
		}
	}

}
