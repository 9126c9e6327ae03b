/*
 * Shows a pull-to-refresh list of classic-movie entries with a floating menu, an action bar and a
 * back-to-top button. When the view is built, init wires the views, and initData starts background
 * tasks (A3001 with type "2" and M1001) if a network is available. Their outcomes arrive as
 * numbered messages on the static ClassicsHandler, which fills the list, ends the refresh
 * animation, shows toasts or opens a detail screen. Tapping a row starts an A3002 task, and a
 * message with what 0 then opens ClassicsADVideoActivity. Most user actions also hide the floating
 * menu.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.ClassicsAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.NoticeDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.ClassicsContact;
import com.ALVOLIO.Qpaile.Mode.ClassicsDetailContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A3001;
import com.ALVOLIO.Qpaile.Task.A3002;
import com.ALVOLIO.Qpaile.Task.M1001;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.UmengShare;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.ClassicsADVideoActivity;
import com.ALVOLIO.Qpaile.View.FeedbackListActivity;
import com.ALVOLIO.Qpaile.View.HelpActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.NoticeActivity;
import com.ALVOLIO.Qpaile.View.TopActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ClassicsMovieFragment extends Fragment implements PullToRefreshBase.OnRefreshListener,
		AbsListView.OnScrollListener, ActionBar.OnActionBarListener, AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ClassicsAdapter adapter;
	private View footer;
	private View header;
	private ActionBar actionbar;
	private TextView loading;
	private PullToRefreshBase<?> pullToRefresh;
	private TextView notice;
	private LinearLayout menu;
	private TextView rank;
	private TextView share;
	private TextView help;
	private TextView suggesion;
	/**
	 * Public and static so it can be reached without a fragment reference; each call to init
	 * replaces it with a handler bound to the current fragment.
	 */
	public static ClassicsHandler handler;
	private ImageView top;
	private ListView list;
	private ImageView suspensionmenu;
	private ArrayList<ClassicsContact> adlist;
	/**
	 * Set on every onCreateView, so it points at the most recent fragment whose view was built.
	 */
	public static ClassicsMovieFragment instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment object survives configuration changes, but onCreateView still runs init
		// again, which rebuilds every view, the handler and an empty adlist.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		instance = this;
		return init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// When logged in, the last action bar item is swapped for an Info item with the login id.
		// For example, after initData the items are [home, info], so temp is 2, index 1 is removed
		// and login is added, giving [home, login]. Later resumes replace login with login again,
		// so the count stays at two.
		int temp = actionbar.ItemSize();
		if (Global.isLogin) {
			if (actionbar.getItem(temp - 1) != null) {
				actionbar.removeItem(temp - 1);
			}
			actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@SuppressWarnings("unchecked")
	private View init() {
		View view = View.inflate(getActivity(), R.layout.fragment_main, null);
		pullToRefresh = (PullToRefreshBase<ListView>) view.findViewById(R.id.pulltorefreshlistview);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		list = (ListView) pullToRefresh.getAdapterView();
		header = inflater.inflate(R.layout.viewflow, null);
		// The header and footer are added before any adapter is set, because older platform
		// versions reject header views added after setAdapter.
		list.addHeaderView(header);
		footer = inflater.inflate(R.layout.footerview, null);
		loading = (TextView) footer.findViewById(R.id.title);
		list.addFooterView(footer);
		top = (ImageView) view.findViewById(R.id.top);
		// Hidden until a scroll leaves the first position, as handled in onScrollStateChanged.
		top.setVisibility(View.GONE);
		actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		notice = (TextView) view.findViewById(R.id.notice);
		menu = (LinearLayout) view.findViewById(R.id.menu);
		rank = (TextView) view.findViewById(R.id.ranklist);
		share = (TextView) view.findViewById(R.id.share);
		help = (TextView) view.findViewById(R.id.help);
		suggesion = (TextView) view.findViewById(R.id.suggesion);
		suspensionmenu = (ImageView) view.findViewById(R.id.suspensionmenu);
		// Created before initData starts the tasks. It refers to this fragment only weakly.
		handler = new ClassicsHandler(this);
		// Stays empty until message 94 replaces it with the loaded list.
		adlist = new ArrayList<ClassicsContact>();
		initData();
		initListener();
		return view;
	}

	private void initListener() {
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

	private void initData() {
		top.setBackgroundResource(R.drawable.topmost);
		suspensionmenu.setBackgroundResource(R.drawable.suspensionmenu);
		menu.setBackgroundResource(R.drawable.backtopmenu);
		// Offline, no task starts and only a toast appears. The action bar items below are added
		// either way.
		if (ToolsSystem.checkNetWork(getActivity())) {
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			A3001 task = new A3001();
			task.context = getActivity();
			task.type = "2";
			task.start();
			M1001 mtask = new M1001();
			mtask.menu_link = "classic_movie";
			mtask.context = getActivity();
			mtask.start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
		actionbar.setTitle(getString(R.string.classics_mv));
		// These two items supply the last item that onResume swaps for the login item.
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.Info, R.id.info);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Every action bar click closes the floating menu first.
		if (menu.isShown()) {
			menu.setVisibility(View.GONE);
		}
		// Position -1 toggles the left sliding menu. When LeftFragment_EX has no group data yet,
		// message 93 is sent to its handler.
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
				// Toggles the secondary sliding menu whether or not the network check allowed
				// U1020 to start.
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
				// Only switches content when attached to a MainPageActvity. Otherwise the click
				// does nothing beyond hiding the menu.
				if (getActivity() != null && getActivity() instanceof MainPageActvity) {
					((MainPageActvity) getActivity()).switchContent(0);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds the fragment through a WeakReference so that queued messages do not keep it alive. If
	 * it has been collected, fragment.get() returns null, the first field access throws, and the
	 * empty catch drops the message.
	 */
	public static class ClassicsHandler extends Handler {
		WeakReference<ClassicsMovieFragment> fragment;

		ClassicsHandler(ClassicsMovieFragment activity) {
			this.fragment = new WeakReference<ClassicsMovieFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ClassicsMovieFragment this_fragment = fragment.get();
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				// Message codes 99, 98 and 95 each stop the refresh animation and show a toast.
				// They use the application context when the fragment is detached, so the toast
				// still appears.
				case 99:
					this_fragment.pullToRefresh.onRefreshComplete();
					if (this_fragment.getActivity() == null) {
						Toast.makeText(AppStartApplication.getInstance(),
								AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(this_fragment.getActivity(),
								this_fragment.getActivity().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					break;
				case 98:
					this_fragment.pullToRefresh.onRefreshComplete();
					if (this_fragment.getActivity() == null) {
						Toast.makeText(AppStartApplication.getInstance(),
								AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.resolve), Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 95:
					this_fragment.pullToRefresh.onRefreshComplete();
					if (this_fragment.getActivity() == null) {
						// The text comes from the "failmsg" string in the message's data bundle.
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(this_fragment.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					break;
				case 96:
					// A notice dialog is shown only when MainPageActvity.NoticeList is not empty.
					if (MainPageActvity.NoticeList.size() != 0) {
						NoticeDialog.Notice(this_fragment.getActivity());
					}
					break;
				case 94:
					this_fragment.pullToRefresh.onRefreshComplete();
					// msg.obj must be an ArrayList of ClassicsContact. A new adapter replaces the
					// old one, and the footer's loading text is hidden once data exists.
					this_fragment.adlist = (ArrayList<ClassicsContact>) msg.obj;
					this_fragment.adapter = new ClassicsAdapter(this_fragment.getActivity(), this_fragment.adlist);
					this_fragment.list.setAdapter(this_fragment.adapter);
					this_fragment.footer.setVisibility(View.GONE);
					break;
				case 0:
					// msg.obj must be a ClassicsDetailContact. It is passed under the "details"
					// extra.
					ClassicsDetailContact contact = (ClassicsDetailContact) msg.obj;
					Intent intent = new Intent();
					intent.putExtra("details", contact);
					intent.setClass(this_fragment.getActivity(), ClassicsADVideoActivity.class);
					this_fragment.startActivity(intent);
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each screen launch slides in from the right and then closes the floating menu.
		switch (v.getId()) {
		case R.id.help:
			startActivity(new Intent(getActivity(), HelpActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.suspensionmenu:
			// The floating-menu button only toggles the menu's visibility.
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			} else {
				menu.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.notice:
			startActivity(new Intent(getActivity(), NoticeActivity.class).putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.ranklist:
			startActivity(new Intent(getActivity(), TopActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.share:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// UmengShare.Share is called before mController.openShare, so the share panel opens
			// after that setup call.
			UmengShare.Share(getActivity());
			UmengShare.mController.openShare(getActivity(), false);
			break;
		case R.id.suggesion:
			startActivity(new Intent(getActivity(), FeedbackListActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.top:
			// Jumps to the first row and hides the button at once, without waiting for a
			// scroll-state change.
			list.setSelection(0);
			top.setVisibility(View.GONE);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		try {
			if (ToolsSystem.checkNetWork(getActivity())) {
				ToolsSystem.checkNetWork(getActivity());
				A3002 task = new A3002();
				// Two rows come before the data, so the row at position 2 maps to adlist.get(0).
				// Tapping the header or footer gives an out-of-range index, which the catch below
				// swallows, so nothing is requested.
				task.adidx = adlist.get(position - 2).getAdidx();
				task.context = getActivity();
				task.type = 2;
				task.start();
			} else {
				Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
		// Runs after the try, so the menu closes even when the request was skipped or failed.
		if (menu.isShown()) {
			menu.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		// Reads the position only when the scroll state changes, not on every onScroll call.
		// INVISIBLE at the top keeps the button's layout space, unlike the initial GONE.
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if (FirstVisiblePosition == 0) {
			top.setVisibility(View.INVISIBLE);
		} else {
			top.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh reloads only the A3001 list, not the M1001 menu data.
		if (ToolsSystem.checkNetWork(getActivity())) {
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			A3001 task = new A3001();
			task.type = "2";
			task.context = getActivity();
			task.start();
		} else {
			// Offline, the refresh is ended here, because no task will send a message that
			// completes it.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's private child fragment manager through reflection
		try {
			// The field is looked up by name on the support Fragment class. If the library has no
			// such field, the NoSuchFieldException becomes a RuntimeException and detaching fails.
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
