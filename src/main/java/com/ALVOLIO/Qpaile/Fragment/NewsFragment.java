/*
 * Shows a paged news list with a carousel of top images above it, a pull-to-refresh gesture, a
 * back-to-top button and a floating menu. initData, onRefresh and onScrollStateChanged start
 * background tasks with the current page number. Their replies arrive as messages on the static
 * NewsHandler: code 94 stores the CollectionContact and posts 92 one second later, and 92 rebuilds
 * or extends adlist and adidx, rebuilds the carousel and restarts its five-second auto-advance
 * timer. Row and carousel clicks start detail tasks, whose reply (code 0) hands the result to
 * ToolsFragment.Jump.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.ALVOLIO.Qpaile.Adapter.NewsAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.NoticeDialog;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.ADContact;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.CollectionContact;
import com.ALVOLIO.Qpaile.Mode.TopADContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1001;
import com.ALVOLIO.Qpaile.Task.A3000;
import com.ALVOLIO.Qpaile.Task.A4000;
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

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewsFragment extends Fragment implements PullToRefreshBase.OnRefreshListener,AbsListView.OnScrollListener, ActionBar.OnActionBarListener, AdapterView.OnItemClickListener, View.OnClickListener
{
	/**
	 * Set in onCreateView and cleared in onDestroy, so it is non-null only while a view has been
	 * built and not yet destroyed.
	 */
	public static NewsFragment instance;
	/**
	 * Replaced with a new NewsHandler each time the view is built; the timer tasks below post
	 * through this static field, so they always reach the newest handler.
	 */
	public static NewsHandler handler;
	private ActionBar actionbar;
	private ListView list;
	private NewsAdapter adapter;
	/**
	 * One-based page number sent with each list request. onRefresh resets it to 1, reaching the
	 * end of the list increments it, and message 98 steps it back when it is above 1. In case 92,
	 * a value of 1 means replace the list and anything higher means append.
	 */
	private int page =1;
	private PullToRefreshBase<?> pullToRefresh;
	private TextView loading;
	private TextView share,help,suggesion,notice,rank;
	private View header,footer;
	private ViewPager viewPager;
	/**
	 * One dot indicator per carousel page, at the same index as its page in pageViews.
	 */
	private ImageView [] imageViews;
	private ImageView imageView;
	private ArrayList<View> pageViews;
	private Timer timer;
	/**
	 * Index of the carousel page on show. top_refresh advances it and wraps it to 0,
	 * onPageSelected syncs it after a swipe, and case 92 resets it when the old timer is
	 * cancelled.
	 */
	private int page_no = 0;
	private ViewGroup group;
	/**
	 * What-code the carousel timer posts every five seconds to advance the pager.
	 */
	private static final int top_refresh=100;
	private ImageView top,suspensionmenu;
	private RelativeLayout layout_bg;
	private LinearLayout menu;
	/**
	 * Ids of the entries in adlist, used to skip duplicates when a later page is appended. It is
	 * rebuilt whenever the list is replaced.
	 */
	private ArrayList<String> adidx;
	private ArrayList<ADContact> adlist ;
	/**
	 * Copied into the task started by message 10; that task runs only when this value is not
	 * empty.
	 */
	public static String impUrlGw;
	public static String cid,get_log_id;
	private AsynImageLoader loader;
	/**
	 * Latest result delivered by message 94; case 92 and the carousel click listeners read it.
	 */
	private CollectionContact contact;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        // Keeps this object across configuration changes, so fields such as page and adlist
        // outlive a view rebuilt in onCreateView.
        setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		instance = this;
		return init();
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// When logged in, the last action bar item is dropped and a login Info item is added in
		// its place. For example, initData adds GoHome and Info, so temp is 2, index 1 is removed
		// and login is added, and the count stays at 2 on every later resume.
		final int temp = actionbar.ItemSize();
		if(Global.isLogin)
		{
			if(actionbar.getItem(temp-1)!=null)
				actionbar.removeItem(temp-1);
			actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
		}
		ToolsSystem.debug("E", "qpaile", "NewsFragment onResume");
	}
	@Override
	public void onPause() 
	{
		super.onPause();
		ToolsSystem.debug("E", "qpaile", "NewsFragment onPause");
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the auto-advance task so it no longer posts top_refresh after destroy.
		if(timer!=null)
		{
			timer.cancel();
        }
		instance = null;
		// Clears the backgrounds and views set up in initData and case 92 so their drawables are
		// no longer referenced by this fragment.
		top.setBackgroundResource(0);
		suspensionmenu.setBackgroundResource(0);
		menu.setBackgroundResource(0);
		layout_bg.setBackgroundColor(0);
		if(pageViews !=null)
		{
			pageViews.clear();
		}
		group.removeAllViews();
		viewPager.removeAllViews();
		if(imageViews!=null)
		{
			for(int i=0; i<imageViews.length; i++)
			{
				imageViews[i].setBackgroundResource(0);
			}
		}
		System.gc();
	}
	private View init() 
	{
		loader = new AsynImageLoader();
		View view = View.inflate(getActivity(), R.layout.fragment_main, null);
		top = (ImageView)view.findViewById(R.id.top);
		suspensionmenu= (ImageView)view.findViewById(R.id.suspensionmenu);
		layout_bg = (RelativeLayout)view.findViewById(R.id.layout_bg);
		pullToRefresh = (PullToRefreshBase<?>) view.findViewById(R.id.pulltorefreshlistview);
		// The list is the adapter view held inside the pull-to-refresh container; rows, header and
		// footer all go into it.
		list = (ListView) pullToRefresh.getAdapterView();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		header = inflater.inflate(R.layout.viewflow, null);
        // onItemClick and onScrollStateChanged subtract 2 from list positions to get adlist
        // indices. Views placed ahead of the rows must stay in step with that offset.
        list.addHeaderView(header);
        footer = inflater.inflate(R.layout.footerview, null);
		loading = (TextView)footer.findViewById(R.id.title);
        list.addFooterView(footer);
        group = (ViewGroup)header.findViewById(R.id.viewGroup);
        viewPager = (ViewPager)header.findViewById(R.id.guidePages);
        notice = (TextView)view.findViewById(R.id.notice);
		menu=(LinearLayout)view.findViewById(R.id.menu);
		rank=(TextView)view.findViewById(R.id.ranklist);
		share=(TextView)view.findViewById(R.id.share);
		help=(TextView)view.findViewById(R.id.help);
		suggesion = (TextView)view.findViewById(R.id.suggesion);
		// The back-to-top button stays hidden until onScrollStateChanged sees the first visible
		// position move past 0.
		top.setVisibility(View.INVISIBLE);
		// Created before initData starts any task, so the replies are handled by a handler that
		// points at this fragment.
		handler = new NewsHandler(this);
		// An empty adlist is how case 92 recognises the first load.
		adlist = new ArrayList<ADContact>();
		adidx = new ArrayList<String>();
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		initData();
		initListener();
		return view;
	}
	private void initData() 
	{
		// These backgrounds are set here and cleared again in onDestroy.
		top.setBackgroundResource(R.drawable.topmost);
		suspensionmenu.setBackgroundResource(R.drawable.suspensionmenu);
		menu.setBackgroundResource(R.drawable.backtopmenu);
		// Opaque light grey behind the list.
		layout_bg.setBackgroundColor(0xfff0f0f0);
		// Without a network only a toast appears and no request starts; the list stays empty until
		// a pull refresh.
		if(ToolsSystem.checkNetWork(getActivity()))
		{
			// The wait dialog shown here is dismissed by the handler cases that end a request (0,
			// 92, 95, 98, 99).
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			A3000 task_ad = new A3000();
			task_ad.cpx = "3";
			task_ad.page = page;
			task_ad.path = "news";
			task_ad.context = getActivity();
			task_ad.start();
			M1001 task_1001=new M1001();
			task_1001.menu_link = "44444";
			task_1001.context = getActivity();
			task_1001.start();
		}
		else
		{
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		actionbar.setTitle(getString(R.string.news));
		// Items are added in this order so that Info is last, which onResume relies on when it
		// swaps in the login item.
		actionbar.addItem(ActionBarItem.Type.GoHome,R.id.home);
		actionbar.addItem(ActionBarItem.Type.Info,R.id.info);
	}
	/**
	 * Keeps the dot indicators and page_no in step with the pager, and gives the selected page its
	 * click action.
	 */
	public class GuidePageChangeListener implements ViewPager.OnPageChangeListener 
	{
		@Override
		public void onPageScrollStateChanged(int state) 
		{
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) 
		{
		}
		@Override
		public void onPageSelected(final int position) 
		{
			// The selected dot gets the focused drawable and all others the normal one. page_no is
			// updated so that the timer continues from a page the user swiped to.
			for (int i = 0; i < imageViews.length; i++) 
			{
				if (position == i) 
				{
					imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
					page_no = i;
				}
				if (position != i) 
				{
					imageViews[i].setBackgroundResource(R.drawable.page_indicator);
				}
			}
			// A page gets its click listener only once it has been selected; case 92 selects page
			// 0 by hand so the first page has one at once.
			View view = pageViews.get(position);
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// position is captured by the listener, but contact is read at click time, so
					// a newer result can change what the page opens.
					final String cpx = contact.getTop().get(position).getCpx();
					if(menu.isShown())
					{
						menu.setVisibility(View.GONE);
					}
					// Only pages whose cpx is "3" open a detail request; for any other value the
					// click only closes the menu.
					if(cpx.equals("3"))
					{
						try 
						{
							if(ToolsSystem.checkNetWork(getActivity()))
							{
								ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
								A1001 task = new A1001();
								task.cpx = contact.getTop().get(position).getCpx();
								task.adidx = contact.getTop().get(position).getIdx();
								task.returnView = "3";
								task.context = getActivity();
								task.start();
							}
							else
							{
								Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
							}
						}
						catch (Exception e) 
						{
							// On any failure the wait dialog is closed so it is not left on
							// screen.
							if(ToolsSystem.wait_Dialog!=null && ToolsSystem.wait_Dialog.isShowing())
								ToolsSystem.wait_Dialog.dismiss();
						}
					}
				}
			});
		}
	}
	private void initListener() 
	{
		pullToRefresh.setOnRefreshListener(this);
		list.setOnScrollListener(this);
		actionbar.setOnActionBarListener(this);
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
	 * Static, holding the fragment only through a WeakReference, so queued messages do not keep
	 * the fragment alive. Every case runs inside a try whose catch ignores exceptions, so a
	 * failing step silently ends handling of that message and leaves the later steps undone.
	 */
	public static class NewsHandler extends Handler
	{
		WeakReference<NewsFragment> fragment;
		NewsHandler(NewsFragment activity)
		{
			fragment = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg)
		{
			final NewsFragment this_fragment = fragment.get();
			super.handleMessage(msg);
			try
			{
				switch (msg.what) 
				{
				// Reply to a detail request: opens the result through ToolsFragment.Jump, then
				// closes the wait dialog.
				case 0:
					ADDetailsContact details = (ADDetailsContact) msg.obj;
					ToolsFragment.Jump(details, this_fragment.getActivity());
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
						ToolsSystem.wait_Dialog.dismiss();
					break;
				// Posted by case 92 for each entry whose idx is "-1". It starts A4000 with the
				// static impUrlGw, cid and get_log_id, but only when a network is present and
				// impUrlGw is not empty.
				case 10:
					if(ToolsSystem.checkNetWork(this_fragment.getActivity()))
					{
						if(!impUrlGw.equals(""))
						{
							A4000 task = new A4000();
							task.context = this_fragment.getActivity();
							task.impUrlGw = impUrlGw;
							task.cid = cid;
							task.get_log_id = get_log_id;
							task.start();
						}
					}
					else
					{
						Toast.makeText(this_fragment.getActivity(),this_fragment.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					break;
				// Main rebuild after a list reply. The old carousel timer is cancelled first, so
				// only the timer created below keeps posting.
				case 92:
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
						ToolsSystem.wait_Dialog.dismiss();
					this_fragment.pullToRefresh.onRefreshComplete();
					if(this_fragment.timer!=null)
					{
						this_fragment.timer.cancel();
						this_fragment.page_no = 0;
					}
					// The footer reads "no more" when the page just fetched has no entries.
					if(this_fragment.contact.getAd().size()==0)
					{
						this_fragment.loading.setText(this_fragment.getString(R.string.nomore));
					}
					else
					{
						this_fragment.loading.setText(this_fragment.getString(R.string.acting_lode));
					}
					// First load: record every id, then adopt the contact's list as adlist under a
					// new adapter.
					if(this_fragment.adlist.size()==0)
					{
						for(int i=0; i<this_fragment.contact.getAd().size(); i++)
						{
							this_fragment.adidx.add(this_fragment.contact.getAd().get(i).getIdx());
							if(this_fragment.contact.getAd().get(i).getIdx().equals("-1"))
							{
								handler.sendEmptyMessage(10);
							}
						}
						// adlist now refers to the contact's own list, so later appends add to
						// that same list object.
						this_fragment.adlist = this_fragment.contact.getAd();
						this_fragment.adapter = new NewsAdapter(this_fragment.getActivity(), this_fragment.adlist);
						this_fragment.list.setAdapter(this_fragment.adapter);
					}
					else
					{
						// Page 1 with data already shown means a refresh, so ids and the list are
						// replaced rather than merged.
						if(this_fragment.page ==1)
						{
							this_fragment.adidx.clear();
							for(int i=0; i<this_fragment.contact.getAd().size();i++)
							{
								this_fragment.adidx.add(this_fragment.contact.getAd().get(i).getIdx());
								if(this_fragment.contact.getAd().get(i).getIdx().equals("-1"))
								{
									handler.sendEmptyMessage(10);
								}
							}
							this_fragment.adlist = this_fragment.contact.getAd();
							this_fragment.adapter = new NewsAdapter(this_fragment.getActivity(), this_fragment.adlist);
							this_fragment.list.setAdapter(this_fragment.adapter);
						}
						else
						{
							// Later pages append only entries whose idx is not already in adidx.
							// For example, if "7" is present and page 2 brings "7" and "8", only
							// "8" is added.
							for(int i=0; i<this_fragment.contact.getAd().size(); i++)
							{
								if(!this_fragment.adidx.contains(this_fragment.contact.getAd().get(i).getIdx()))
								{
									this_fragment.adlist.add(this_fragment.contact.getAd().get(i));
									this_fragment.adidx.add(this_fragment.contact.getAd().get(i).getIdx());
									if(this_fragment.contact.getAd().get(i).getIdx().equals("-1"))
									{
										handler.sendEmptyMessage(10);
									}
								}
							}
							this_fragment.adapter.notifyDataSetChanged();
						}
					}

					// Default carousel height scaled from the window height; for a 1280-pixel
					// window this is 1280*240/800 = 384.
					final int height2 = Global.windowHeight*240/800;
					// Dots are cleared on every rebuild and recreated below only when there are
					// top items.
					this_fragment.group.removeAllViews();
					if(this_fragment.contact.getTop().size()!=0)
					{
						this_fragment.pageViews = new ArrayList<View>();
						for(int i=0; i<this_fragment.contact.getTop().size(); i++)
						{
							ImageView page_game = new ImageView(this_fragment.getActivity());
							// Each page image loads asynchronously into its own ImageView, one per
							// top entry.
							this_fragment.loader.showImageAsyn(this_fragment.getActivity(), page_game, String.valueOf(FilePath.smallImgFolder), 0, this_fragment.contact.getTop().get(i).getUrl(), false,true);
							this_fragment.pageViews.add(page_game);
						}
						this_fragment.imageViews = new ImageView[this_fragment.pageViews.size()];
						for (int i = 0; i < this_fragment.pageViews.size(); i++) 
						{ 
							this_fragment.imageView = new ImageView(this_fragment.getActivity()); 
							// Each dot is a 15x15 view; the margins and padding set here space the
							// dots inside group.
							this_fragment.imageView.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
							ViewGroup.MarginLayoutParams mparams = new ViewGroup.MarginLayoutParams(this_fragment.imageView.getLayoutParams());
							mparams.setMargins(30, 50, 30, 0);
							this_fragment.imageView.setLayoutParams(mparams);
							this_fragment.imageView.setPadding(20, 200, 10, 0); 
							this_fragment.imageViews[i] = this_fragment.imageView;
							if (i == 0) 
							{ 
								this_fragment.imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
							} 
							else 
							{ 
								this_fragment.imageViews[i].setBackgroundResource(R.drawable.page_indicator); 
							} 
							this_fragment.group.addView(this_fragment.imageViews[i]);
						}
						Bitmap bitmap = null;
						int height=height2;
						try
						{
							// The pager height is taken from the cached bitmap of the last top
							// entry. If any step yields null, the NullPointerException is caught
							// and height keeps the height2 default.
							bitmap = ImageMemoryCache.getCache(this_fragment.getActivity()).getBitmapFromCache(String.valueOf(FilePath.smallImgFolder + "/"+this_fragment.contact.getTop().get(this_fragment.contact.getTop().size()-1).getImage_name()));
							height = bitmap.getHeight();
						} 
						catch (NullPointerException localNullPointerException)
						{
						}
						DisplayMetrics dm = new DisplayMetrics();
						this_fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
						android.view.ViewGroup.LayoutParams lp = this_fragment.viewPager.getLayoutParams(); 
						lp.height = height;
						this_fragment.viewPager.setLayoutParams(lp);
						this_fragment.viewPager.setAdapter(new GuidePageAdapter(this_fragment.pageViews));
						GuidePageChangeListener pageListener = this_fragment.new GuidePageChangeListener();
						this_fragment.viewPager.setOnPageChangeListener(pageListener);
						// Called by hand so the first dot is focused and page 0 gets its click
						// listener without waiting for a swipe.
						pageListener.onPageSelected(0);
					}
					if(this_fragment.pageViews!=null && this_fragment.pageViews.size()>0)
					{
						// The first tick comes after 5000 ms and then every 5000 ms, each one
						// posting top_refresh through the static handler.
						this_fragment.timer = new Timer();
						this_fragment.timer.schedule(new TimerTask()
						{
							@Override
							public void run()
							{
								handler.sendEmptyMessage(top_refresh);
							}
						}, 5000, 5000);
					}
					// The footer is hidden while the adapter reports fewer than 5 rows, and shown
					// otherwise.
					int footer_count = this_fragment.adapter.getCount();
					if(footer_count<5)
					{
						this_fragment.footer.setVisibility(View.GONE);
					}
					else
					{
						this_fragment.footer.setVisibility(View.VISIBLE);
					}
					break;
				// Failed page: page is stepped back when above 1, so the next scroll to the end
				// asks for the same page again. When detached, the toast uses the application
				// context because getActivity is null.
				case 98:
					this_fragment.pullToRefresh.onRefreshComplete();
					if(this_fragment.page>1)
					{
						this_fragment.page--;
					}
					if(this_fragment.getActivity() == null)
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
						ToolsSystem.wait_Dialog.dismiss();
					break;
				// Timeout: ends the refresh gesture, shows a toast (with the application context
				// if detached) and closes the wait dialog.
				case 99:
					this_fragment.pullToRefresh.onRefreshComplete();
					if(this_fragment.getActivity() == null)
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
						ToolsSystem.wait_Dialog.dismiss();
					break;
				// Failure with a server text: the toast shows the "failmsg" string from the
				// message bundle.
				case 95:
					this_fragment.pullToRefresh.onRefreshComplete();
					if(this_fragment.getActivity() == null)
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this_fragment.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
						ToolsSystem.wait_Dialog.dismiss();
					break;
				// Shows the notice dialog only when MainPageActvity.NoticeList has entries.
				case 96:
					if(MainPageActvity.NoticeList.size()!=0)
						NoticeDialog.Notice(this_fragment.getActivity());
					break;
				case top_refresh:
					// Wraps around; with 3 pages, page_no goes 1, 2, then back to 0.
					this_fragment.page_no++;
					if (this_fragment.page_no >= this_fragment.pageViews.size()) 
					{ 
						this_fragment.page_no = 0;
					}
					try 
					{
						// Replaces ViewPager's private mScroller through reflection with a
						// FixedSpeedScroller set to 1000 ms, so each auto-advance slides over one
						// second. This runs on every tick. If it fails, the exception is ignored
						// and the pager still moves with its existing scroller.
						Field mScroller = null;
						mScroller = ViewPager.class.getDeclaredField("mScroller");
						mScroller.setAccessible(true);
						FixedSpeedScroller scroller = new FixedSpeedScroller(this_fragment.viewPager.getContext(),new AccelerateInterpolator());
						mScroller.set(this_fragment.viewPager, scroller);
						scroller.setmDuration(1000);
					} 
					catch (Exception e) 
					{
					}
					this_fragment.viewPager.setCurrentItem(this_fragment.page_no);
					break;
				// Stores the result, then posts 92 from a one-shot Timer after 1000 ms; the task
				// cancels its own timer once it has posted.
				case 94:
					this_fragment.contact = (CollectionContact)msg.obj;
					final Timer timer_succ = new Timer();
					timer_succ.schedule(new TimerTask()
					{
						@Override
						public void run() 
						{
							handler.sendEmptyMessage(92);
							timer_succ.cancel();
						}
					}, 1000);
					break;
				// Marks every entry whose idx matches the given id as read ("1"), then redraws the
				// list.
				case 93:
					String adidx = (String) msg.obj;
					for(int i=0; i<this_fragment.adlist.size(); i++)
					{
						ADContact ad = this_fragment.adlist.get(i);
						if(ad.getIdx().equals(adidx))
						{
							ad.setIs_read("1");
						}
					}
					this_fragment.adapter.notifyDataSetChanged();
					break;
				}
			}
			catch(Exception e)
			{

			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Every action here also hides the floating menu if it is open.
		switch (v.getId()) 
		{
		case R.id.suspensionmenu:
			if(menu.isShown())
			{
				menu.setVisibility(View.GONE);
			}
			else
			{
				menu.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.top:
			// Jumps to the first position and hides the button; onScrollStateChanged shows it
			// again once the list is scrolled.
			list.setSelection(0);
			top.setVisibility(View.GONE);
			if(menu.isShown())
			{
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.notice:
			startActivity(new Intent(getActivity(), NoticeActivity.class).putExtra("tag", 0));
			(getActivity()).overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			if(menu.isShown())
			{
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.help:
			startActivity(new Intent(getActivity(),HelpActivity.class));
			(getActivity()).overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			if(menu.isShown())
			{
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.suggesion:
			startActivity(new Intent(getActivity(), FeedbackListActivity.class).putExtra("tag", 0));
			(getActivity()).overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			if(menu.isShown())
			{
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.share:
			if(menu.isShown())
			{
				menu.setVisibility(View.GONE);
			}
			// Prepares the share content through UmengShare, then opens its share panel.
			UmengShare.Share(getActivity());
			UmengShare.mController.openShare(getActivity(), false);
			break;
		case R.id.ranklist:
			startActivity(new Intent(getActivity(),TopActivity.class).putExtra("tag", 0));
			(getActivity()).overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			if(menu.isShown())
			{
				menu.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		try 
		{
			if(ToolsSystem.checkNetWork(getActivity()))
			{
				ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
				// position-2 maps a list row to its adlist index. A click that maps outside adlist
				// throws, and the catch below only closes the wait dialog.
				if(adlist.get(position-2).getIdx().equals("-1"))
				{
					// For entries with idx "-1", the extras sent to ADHubActivity are read from
					// these getters under the names shown.
					final String cid = adlist.get(position-2).getTotle_point();
					final String creativeUrl = adlist.get(position-2).getImage_url();
					final String impUrlGw = adlist.get(position-2).getDatetime();
					final String clickUrl = adlist.get(position-2).getView_count();
					final String rdUrl = adlist.get(position-2).getCpx();
					if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
						ToolsSystem.wait_Dialog.dismiss();
					// A title of "0" means nothing is opened for this entry.
					if(adlist.get(position-2).getTitle().equals("0"))
					{
					}
					else
					{
						Intent intent = new Intent();
						intent.setClass(getActivity(), ADHubActivity.class);
						intent.putExtra("cid", cid);
						intent.putExtra("creativeUrl", creativeUrl);
						intent.putExtra("impUrlGw", impUrlGw);
						intent.putExtra("clickUrl", clickUrl);
						intent.putExtra("rdUrl", rdUrl);
						startActivity(intent);
						// After opening ADHubActivity, A3000 is started with cpx "1", path "ad"
						// and the current page.
						A3000 task_ad = new A3000();
						task_ad.cpx = "1";
						task_ad.page = page;
						task_ad.path = "ad";
						task_ad.context = getActivity();
						task_ad.start();
					}
				}
				else
				{
					// Ordinary entries start A1001 with the entry's cpx and idx and returnView
					// "3"; its reply arrives as message 0.
					A1001 task = new A1001();
					task.cpx = this.adlist.get(position-2).getCpx();
					task.adidx = this.adlist.get(position-2).getIdx();
					task.returnView = "3";
					task.context = getActivity();
					task.start();
				}
			}
			else
			{
				Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}

		} 
		catch (Exception e) 
		{
			if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
				ToolsSystem.wait_Dialog.dismiss();
		}
		// The floating menu is closed after any row click, whatever happened above.
		if(menu.isShown())
		{
			menu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// The back-to-top button is shown whenever the first visible position is past 0.
		final int FirstVisiblePosition = list.getFirstVisiblePosition();
		if(FirstVisiblePosition==0)
		{
			top.setVisibility(View.INVISIBLE);
		}
		else
		{
			top.setVisibility(View.VISIBLE);
		}
		final int visiblePosition = list.getLastVisiblePosition();
		if(adlist.size()>0)
		{
			// Loads the next page when the list is idle (scrollState 0) and the last visible
			// position minus 2 equals the entry count. For example, with 10 entries this fires
			// when the last visible position is 12.
			if(visiblePosition-2==adlist.size() && scrollState==0 )
			{
				page++;
				A3000 getList = new A3000();
				getList.cpx = "3";
				getList.page = page;
				getList.path = "news";
				getList.context = getActivity();
				getList.start();
			}
		}
		else
		{
			// With an empty list, the check fires when the last visible position is 0.
			if(visiblePosition==adlist.size() && scrollState==0)
			{
				page++;
				A3000 getList = new A3000();
				getList.cpx = "3";
				getList.page = page;
				getList.path = "news";
				getList.context = getActivity();
				getList.start();
			}
		}
	}

	@Override
	public void onRefresh()
	{
		// Resetting to page 1 makes case 92 replace the list instead of appending.
		page=1;
		ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
		A3000 task_ad = new A3000();
		task_ad.cpx = "3";
		task_ad.page = page;
		task_ad.path = "news";
		task_ad.context = getActivity();
		task_ad.start();
	}
	@Override
	public void onDetach()
	{
		super.onDetach();
		try 
		{
			// Sets Fragment's private mChildFragmentManager to null through reflection on every
			// detach. A missing or inaccessible field is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} 
		catch (NoSuchFieldException e) 
		{
			throw new RuntimeException(e);
		} 
		catch (IllegalAccessException e) 
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onActionBarItemClicked(int position)
	{
		if(menu.isShown())
		{
			menu.setVisibility(View.GONE);
		}
		// Position -1 toggles the sliding menu, and asks LeftFragment_EX to load (message 93) when
		// its Group is null or empty.
		if(position==-1)
		{
			if(!MainPageActvity._SlidingMenu.isMenuShowing())
				MainPageActvity._SlidingMenu.showMenu();
			else 
				MainPageActvity._SlidingMenu.showContent();
			if(LeftFragment_EX.Group==null||LeftFragment_EX.Group.size()==0)
				LeftFragment_EX.handler.sendEmptyMessage(93);
		}
		else
		{
			// Any other position is looked up as an action bar item and handled by its id.
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) 
			{
			case R.id.home:
				if(menu.isShown())
				{
					menu.setVisibility(View.GONE);
				}
				// Switches to content 0 only when the host activity is a MainPageActvity.
				if(getActivity()!=null && getActivity() instanceof MainPageActvity)
				{
					((MainPageActvity) getActivity()).switchContent(0);
				}
				break;
			case R.id.login:
				if(menu.isShown())
				{
					menu.setVisibility(View.GONE);
				}
				if(ToolsSystem.checkNetWork(getActivity()))
				{
					// U1020 starts only with a network, but the secondary menu is toggled either
					// way.
					U1020 task = new U1020();
					task.context = getActivity();
					task.start();
				}
				if (!MainPageActvity._SlidingMenu.isSecondaryMenuShowing())
					MainPageActvity._SlidingMenu.showSecondaryMenu();
				else 
					MainPageActvity._SlidingMenu.showContent();
				break;
			}
		}
	}
}
