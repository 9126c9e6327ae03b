/*
 * Shows a pull-to-refresh list of mini games with a header row, a back-to-top button and a popup
 * menu of shortcuts to other screens. initComponent builds the view and sets the static instance,
 * handler and MiniList, then initData starts the G1000 and M1001 tasks, and onRefresh or a what-93
 * message starts G1000 again. MiniHandler reacts to message codes: 94 replaces MiniList and
 * rebuilds the adapter; 95, 98 and 99 end the refresh and show a toast; 96 shows the notice
 * dialog. onItemClick maps a list position to MiniList, offset by two, and opens an activity
 * chosen by the game id.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ALVOLIO.Qpaile.Adapter.MiniGameAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.NoticeDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameContact;
import com.ALVOLIO.Qpaile.Mini.View.CasualActivity;
import com.ALVOLIO.Qpaile.Mini.View.GuessActivity;
import com.ALVOLIO.Qpaile.Mini.View.UndercoverActivity;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.G1000;
import com.ALVOLIO.Qpaile.Task.M1001;
import com.ALVOLIO.Qpaile.Task.U1020;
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

/**
 * 小游戏列表页面
 */
public class MiniGameFragment extends Fragment implements ActionBar.OnActionBarListener, PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {

	private ActionBar actionbar;
	private PullToRefreshBase<?> pullToRefresh;
	private ListView list;
	private View header;
	private ImageView suspensionmenu, top;
	private LinearLayout menu;
	private RelativeLayout layout_bg;
	private TextView notice, rank, share, help, suggesion;
	private MiniGameAdapter adapter;
	/**
	 * Static and shared: reset to an empty list in initComponent, replaced as a whole on message
	 * 94, and read by onItemClick at list position minus 2.
	 */
	public static ArrayList<MiniGameContact> MiniList;

	/**
	 * Set in initComponent each time a view is built and cleared in onDestroy.
	 */
	public static MiniGameFragment instance = null;

	/**
	 * Rebuilt in initComponent, so a new view gets a handler that points at the current fragment.
	 */
	public static MiniHandler handler;

	public static class MiniHandler extends Handler {

		/**
		 * A weak reference, so the handler does not hold the fragment alive. If get() returns
		 * null, the dereferences below throw, and the outer catch swallows the exception.
		 */
		WeakReference<MiniGameFragment> minigame;

		MiniHandler(final MiniGameFragment acti) {
			minigame = new WeakReference<MiniGameFragment>(acti);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final MiniGameFragment minigamefragment = minigame.get();
			try {
				G1000 task = null;
				switch (msg.what) {
				// Reloads only when a network is present. Unlike onRefresh, this path shows no
				// wait dialog.
				case 93:
					ToolsSystem.debug("V", "qpaile", "MiniFragment Refresh");
					if (ToolsSystem.checkNetWork(minigamefragment.getActivity())) {
						task = new G1000();
						task.uesr_name = UserContact.getUser().getUsername();
						task.context = minigamefragment.getActivity();
						task.start();
					}
					break;
				// msg.obj is cast unchecked to a list of MiniGameContact. A new adapter is built
				// and set on every result rather than updating the old one.
				case 94:
					minigamefragment.pullToRefresh.onRefreshComplete();
					if (ToolsSystem.wait_Dialog != null&&ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					MiniList = (ArrayList<MiniGameContact>) msg.obj;
					minigamefragment.adapter = new MiniGameAdapter(minigamefragment.getActivity(), MiniList);
					minigamefragment.list.setAdapter(minigamefragment.adapter);
					break;
				// The failure text comes from the message bundle key "failmsg". The application
				// context is used for the toast when the fragment is no longer attached to an
				// activity.
				case 95:
					minigamefragment.pullToRefresh.onRefreshComplete();
					if (minigamefragment.getActivity() == null) {
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(minigamefragment.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null&&ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// Same pattern as 95, but with the fixed resolve string resource.
				case 98:
					minigamefragment.pullToRefresh.onRefreshComplete();
					if (minigamefragment.getActivity() == null) {
						Toast.makeText(AppStartApplication.getInstance(), (AppStartApplication.getInstance().getString(R.string.resolve)), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(minigamefragment.getActivity(), minigamefragment.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null&&ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// Same pattern as 95, but with the fixed timeout string resource.
				case 99:
					minigamefragment.pullToRefresh.onRefreshComplete();
					if (minigamefragment.getActivity() == null) {
						Toast.makeText(AppStartApplication.getInstance(), (AppStartApplication.getInstance().getString(R.string.timeout)), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(minigamefragment.getActivity(), minigamefragment.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null&&ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// Shows the notice dialog only when MainPageActvity.NoticeList is non-empty.
				case 96:
					if (MainPageActvity.NoticeList.size() != 0) {
						NoticeDialog.Notice(minigamefragment.getActivity());
					}
					break;
				}

			} catch (Exception e) {
			}

		}
	};

	/**
	 * Because the instance is retained, onCreate does not run again when the activity is
	 * recreated. onCreateView still does, so initComponent rebuilds the view and reloads the data.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保留Fragment实例
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initComponent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// initData adds GoHome and then Info, so index 1 holds the info item. When logged in, that
		// item is removed and a login item is added, which routes later clicks to the R.id.login
		// case.
		if (Global.isLogin) {
			if (actionbar.getItem(1) != null) {
				actionbar.removeItem(1);
			}
			actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the backgrounds that initData set, so the views drop their drawable resources.
		instance = null;
		top.setBackgroundResource(0);
		suspensionmenu.setBackgroundResource(0);
		menu.setBackgroundResource(0);
		layout_bg.setBackgroundColor(0);
		System.gc();
	}

	private View initComponent() {
		instance = this;
		View view = View.inflate(getActivity(), R.layout.fragment_main, null);
		pullToRefresh = (PullToRefreshBase<?>) view.findViewById(R.id.pulltorefreshlistview);
		// The ListView is the adapter view owned by the pull-to-refresh widget, so the header,
		// selector and listeners below all go on it.
		list = (ListView) pullToRefresh.getAdapterView();
		Drawable drawable = getResources().getDrawable(R.drawable.transparent);
		list.setSelector(drawable);// 去除选中Item的背景和阴影
		header = LayoutInflater.from(getActivity()).inflate(R.layout.viewflow, null);
		// onItemClick treats the first two positions as non-game rows and ignores them.
		list.addHeaderView(header);
		top = (ImageView) view.findViewById(R.id.top);
		suspensionmenu = (ImageView) view.findViewById(R.id.suspensionmenu);
		menu = (LinearLayout) view.findViewById(R.id.menu);
		layout_bg = (RelativeLayout) view.findViewById(R.id.layout_bg);
		notice = (TextView) view.findViewById(R.id.notice);
		menu = (LinearLayout) view.findViewById(R.id.menu);
		rank = (TextView) view.findViewById(R.id.ranklist);
		share = (TextView) view.findViewById(R.id.share);
		help = (TextView) view.findViewById(R.id.help);
		suggesion = (TextView) view.findViewById(R.id.suggesion);
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		// Hidden at first because the list starts at position 0. This matches the rule in
		// onScrollStateChanged.
		top.setVisibility(View.INVISIBLE);
		// The handler and an empty MiniList are created before initData starts any task.
		handler = new MiniHandler(this);
		MiniList = new ArrayList<MiniGameContact>();
		initData();
		initListener();
		return view;
	}

	private void initData() {
		// These backgrounds are reset to 0 in onDestroy.
		top.setBackgroundResource(R.drawable.topmost);
		suspensionmenu.setBackgroundResource(R.drawable.suspensionmenu);
		menu.setBackgroundResource(R.drawable.backtopmenu);
		layout_bg.setBackgroundColor(0xFFF0F0F0);
		actionbar.setTitle(getString(R.string.Minigame));
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.Info, R.id.info);
		// With a network, shows the wait dialog and starts both tasks; M1001 is given the menu
		// link "minigame". The handler's result cases dismiss ToolsSystem.wait_Dialog if it is
		// showing. Without a network, only a toast is shown and the list stays empty.
		if (ToolsSystem.checkNetWork(getActivity())) {
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			G1000 task = new G1000();
			task.uesr_name = UserContact.getUser().getUsername();
			task.context = getActivity();
			task.start();
			M1001 task1 = new M1001();
			task1.menu_link = "minigame";
			task1.context = getActivity();
			task1.start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}

	}

	private void initListener() {
		// The fragment itself handles every listener, and each callback below switches on the id
		// or position.
		actionbar.setOnActionBarListener(this);
		pullToRefresh.setOnRefreshListener(this);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(this);
		top.setOnClickListener(this);
		suspensionmenu.setOnClickListener(this);
		rank.setOnClickListener(this);
		share.setOnClickListener(this);
		help.setOnClickListener(this);
		suggesion.setOnClickListener(this);
		notice.setOnClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Every action bar click closes the popup menu first.
		if (menu.isShown()) {
			menu.setVisibility(View.GONE);
		}
		// Position -1 toggles the sliding menu's primary side. It also sends message 93 to
		// LeftFragment_EX when that class's Group is null or empty.
		if (position == -1) {
			if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
				MainPageActvity._SlidingMenu.showMenu();
			} else {
				MainPageActvity._SlidingMenu.showContent();
			}
			if (LeftFragment_EX.Group == null || LeftFragment_EX.Group.size() == 0) {
				LeftFragment_EX.handler.sendEmptyMessage(93);
			}

		} else {
			// Other positions are looked up and dispatched by item id. R.id.info has no case, so
			// clicking it only closes the popup menu.
			ActionBarItem item = actionbar.getItem(position);

			switch (item.getItemId()) {
			case R.id.login:
				if (menu.isShown()) {
					menu.setVisibility(View.GONE);
				}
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
			case R.id.home:
				if (menu.isShown()) {
					menu.setVisibility(View.GONE);
				}
				if (getActivity() != null && getActivity() instanceof MainPageActvity) {
					((MainPageActvity) getActivity()).switchContent(0);
				}

				break;
			}
		}

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// With no network, the refresh is completed at once so the pull indicator does not stay
		// open. Otherwise the handler's result messages complete it.
		if (ToolsSystem.checkNetWork(getActivity())) {
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			G1000 task = new G1000();
			task.uesr_name = UserContact.getUser().getUsername();
			task.context = getActivity();
			task.start();
		} else {
			pullToRefresh.onRefreshComplete();
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	// ListView滚动事件
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	// 滚动状态改变事件
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The back-to-top button shows whenever the first visible row is past 0. For example, a
		// first visible position of 3 makes it VISIBLE, and a return to 0 hides it.
		int postion = list.getFirstVisiblePosition();
		if (postion == 0) {
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}
		if (menu.isShown()) {
			menu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are not games. For example, position 2 maps to MiniList.get(0).
		if (position < 2) {
			return;
		}
		// The id and count strings are parsed with Integer.valueOf, so a non-numeric value throws
		// NumberFormatException.
		int minigamelink = Integer.valueOf(MiniList.get(position - 2).getId());
		// A game opens only when its count is above 0. Ids 1, 2 and 3 each pass the game's help
		// URL as the "url" extra, and any other id opens nothing.
		if (Integer.valueOf(MiniList.get(position - 2).getCount()) > 0) {
			switch (minigamelink) {
			case 1:
				startActivity(new Intent(getActivity(), GuessActivity.class).putExtra("url", MiniList.get(position - 2).getHelp_url()));
				break;
			case 2:
				startActivity(new Intent(getActivity(), UndercoverActivity.class).putExtra("url", MiniList.get(position - 2).getHelp_url()));
				break;
			case 3:
				startActivity(new Intent(getActivity(), CasualActivity.class).putExtra("url", MiniList.get(position - 2).getHelp_url()));
				break;
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.mini_end_point), Toast.LENGTH_SHORT).show();
		}

		if (menu.isShown()) {
			menu.setVisibility(View.GONE);
		}
		// The slide transition runs even when no activity was started.
		getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			// Jumps to the first row and hides the button with GONE. A later scroll-state change
			// sets it back to VISIBLE or INVISIBLE.
			list.setSelection(0);
			top.setVisibility(View.GONE);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		// Toggles the popup menu between shown and gone.
		case R.id.suspensionmenu:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			} else {
				menu.setVisibility(View.VISIBLE);
			}
			break;
		// The notice, rank list and feedback screens are each opened with the extra "tag" set to
		// 0.
		case R.id.notice:
			startActivity(new Intent(getActivity(), NoticeActivity.class).putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.ranklist:
			startActivity(new Intent(getActivity(), TopActivity.class).putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.share:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// Sets up the share helper with the current activity before opening its share panel.
			UmengShare.Share(getActivity());
			UmengShare.mController.openShare(getActivity(), false);
			break;
		case R.id.suggesion:
			startActivity(new Intent(getActivity(), FeedbackListActivity.class).putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.help:
			startActivity(new Intent(getActivity(), HelpActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// 清除子Fragment管理器
		try {
			// Reflection sets the support Fragment's private mChildFragmentManager field to null.
			// If that field is absent or not writable, the exception is rethrown as a
			// RuntimeException, so detach fails loudly.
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
