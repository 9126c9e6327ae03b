/*
 * Builds the side menu for MainPageActvity's sliding menu: a top banner, an expandable list of
 * menu groups and their children, and a one-time guide overlay drawn over the list. initComponent
 * finds the views, creates the static handler and overlay views, then initData starts an M1002
 * task. Results come back as messages to LeftHandler, which fills Group and Child, attaches the
 * adapter and may add the overlay. A child click matches the child's link string and either passes
 * a content index to MainPageActvity.switchContent, puts a new fragment into content_frame, starts
 * an A105 task, or shows a toast.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.Adapter.LeftFragmentAdapter_EX;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.GameDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Login.View.LoginActivity;
import com.ALVOLIO.Qpaile.Mode.LeftFragmentContact_EX;
import com.ALVOLIO.Qpaile.Mode.LeftMenuContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.MainShopActivity;
import com.ALVOLIO.Qpaile.Task.A105;
import com.ALVOLIO.Qpaile.Task.M1002;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.LookBackActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 左边侧栏FRAGMENT
 */
public class LeftFragment_EX extends Fragment implements OnClickListener, OnGroupClickListener, OnChildClickListener {

	/**
	 * Top banner image; tapping it opens LookBackActivity through onClick.
	 */
	private ImageView begin_ad;

	private View _RootView;

	/**
	 * Static, so it is replaced as a whole when a menu result arrives, and the group-expand
	 * listener reads it by the clicked group's position.
	 */
	public static ArrayList<LeftMenuContact> Group;

	/**
	 * Child lists indexed by group position, parallel to Group; onChildClick reads an entry as
	 * Child.get(groupPosition).get(childPosition).
	 */
	private ArrayList<ArrayList<LeftMenuContact>> Child;

	private ExpandableListView listView;

	private LeftFragmentAdapter_EX adapter;

	/**
	 * Index of the group expanded once the menu loads; it stays 0, so the first group opens.
	 */
	private int Group_num = 0;

	private ProgressBar progressbar;

	private static final int Refresh_list = 100;

	private RelativeLayout layout_bg;

	/**
	 * Static and replaced on every view creation, so it always holds a weak reference to the
	 * newest fragment instance.
	 */
	public static LeftHandler handler;

	/**
	 * Guide and bg are recreated with each view; the parent checks in the handler keep them from
	 * being added to layout_bg twice.
	 */
	public static ImageView Guide;

	public static ImageView bg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initComponent(inflater);
	}

	private View initComponent(LayoutInflater inflater) {
		// Inflated with a null parent, so the layout's root params are not resolved against the
		// container, and the view is returned to the framework rather than attached here.
		_RootView = inflater.inflate(R.layout.left_fragment_ex, null);
		layout_bg = (RelativeLayout) _RootView.findViewById(R.id.layout_bg);
		begin_ad = (ImageView) _RootView.findViewById(R.id.begin_ad);
		progressbar = (ProgressBar) _RootView.findViewById(R.id.progressbar);
		listView = (ExpandableListView) _RootView.findViewById(R.id.exlistview);
		Group = new ArrayList<LeftMenuContact>();
		Child = new ArrayList<ArrayList<LeftMenuContact>>();
		// The handler is created before initData starts M1002, so replies from that task reach
		// this instance.
		handler = new LeftHandler(this);
		Guide = new ImageView(getActivity());
		bg = new ImageView(getActivity());
		// Tapping the overlay toggles the sliding menu and hides both overlay views.
		Guide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
					MainPageActvity._SlidingMenu.showMenu();
				} else {
					MainPageActvity._SlidingMenu.showContent();
				}
				Guide.setVisibility(View.GONE);
				bg.setVisibility(View.GONE);
			}
		});
		// initData runs after every view has been found, since it sets backgrounds on layout_bg
		// and begin_ad.
		initData();
		initListener();
		return _RootView;
	}

	private void initData() {
		layout_bg.setBackgroundResource(R.drawable.left_bg);
		begin_ad.setBackgroundResource(R.drawable.left_topad);
		// Without a network connection only a toast is shown, the list stays empty and the
		// progress bar stays visible.
		if (ToolsSystem.checkNetWork(getActivity())) {
			M1002 task = new M1002();
			task.context = getActivity();
			task.start();
		} else {
			Toast.makeText(getActivity(), getString(R.string.wait), Toast.LENGTH_SHORT).show();
		}
	}

	private void initListener() {
		begin_ad.setOnClickListener(this);
		listView.setOnGroupClickListener(this);
		listView.setOnChildClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.begin_ad:
			startActivity(new Intent(getActivity(), LookBackActivity.class));
			getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case R.id.Guide:
			if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
				MainPageActvity._SlidingMenu.showMenu();
			} else {
				MainPageActvity._SlidingMenu.showContent();
			}
			Guide.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Does nothing once the fragment is detached or when it is hosted by an activity other than
	 * MainPageActvity.
	 */
	private void switchFragment(int fragmentIndex) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof MainPageActvity) {
			MainPageActvity fca = (MainPageActvity) getActivity();
			fca.switchContent(fragmentIndex);
		}
	}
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

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		listView.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				if (Group.get(groupPosition).getLink().equals("shangpinguangchang")) {
					startActivity(new Intent(getActivity(), MainShopActivity.class));
				} else {
					// Collapses each group other than the clicked one while the clicked group is
					// expanded.
					for (int i = 0; i < adapter.getGroupCount(); i++) {
						if (i != groupPosition && listView.isGroupExpanded(groupPosition)) {
							listView.collapseGroup(i);
						}
					}
				}
			}
		});
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// A group with no children, or a null Child, goes to the else branch, which starts M1002
		// again to reload the menu.
		if (Child != null && Child.get(groupPosition).size() != 0) {
			// Each of these four fragments is removed from the manager through its static instance
			// before new content is chosen.
			if (ShuangFragment.instance != null) {
				FragmentTransaction mTransaction2 = getFragmentManager().beginTransaction();
				mTransaction2.remove(ShuangFragment.instance).commitAllowingStateLoss();
			}

			if (KuaiFragment.instance != null) {
				FragmentTransaction mTransaction2 = getFragmentManager().beginTransaction();
				mTransaction2.remove(KuaiFragment.instance).commitAllowingStateLoss();
			}

			if (CaiFragment.instance != null) {
				FragmentTransaction mTransaction2 = getFragmentManager().beginTransaction();
				mTransaction2.remove(CaiFragment.instance).commitAllowingStateLoss();
			}

			if (XinFragment.instance != null) {
				FragmentTransaction mTransaction2 = getFragmentManager().beginTransaction();
				mTransaction2.remove(XinFragment.instance).commitAllowingStateLoss();
			}

			// Links are matched in order against fixed strings; for example, a link of "22222"
			// sets Global.currentFragment to 1 and calls switchFragment(1), which passes 1 to
			// MainPageActvity.switchContent.
			if (Child.get(groupPosition).get(childPosition).getLink().equals("11111")) {
				Global.currentFragment = 6;
				switchFragment(Global.currentFragment);
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("22222")) {
				Global.currentFragment = 1;
				switchFragment(Global.currentFragment);
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("33333")) {
				Global.currentFragment = 5;
				switchFragment(Global.currentFragment);
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("44444")) {
				Global.currentFragment = 2;
				switchFragment(Global.currentFragment);
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("55555")) {
				Global.currentFragment = 0;
				switchFragment(Global.currentFragment);
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("88888")) {
				Global.currentFragment = 3;
				switchFragment(Global.currentFragment);
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("minigame")) {
				Global.currentFragment = 4;
				switchFragment(Global.currentFragment);
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("classic_ad")) {
				Global.currentFragment = 7;
				switchFragment(Global.currentFragment);
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("classic_movie")) {
				Global.currentFragment = 8;
				switchFragment(Global.currentFragment);
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("wenjuan")) {
				Global.currentFragment = 13;
				switchFragment(Global.currentFragment);
			}

			else if (Child.get(groupPosition).get(childPosition).getLink().equals("ssq")) {
				// Sets Game_type to -1, then replaces content_frame with a new ShuangFragment
				// tagged "left". commitAllowingStateLoss lets the commit run even after the
				// activity has saved its state, at the cost of that change not being restored.
				Global.Game_type = -1;
				ShuangFragment sf = new ShuangFragment();
				Bundle bundle = new Bundle();
				bundle.putString("tag", "left");
				sf.setArguments(bundle);
				FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
				mTransaction.replace(R.id.content_frame, sf);
				mTransaction.commitAllowingStateLoss();
				// The sliding menu is toggled after the replacement: opened if hidden, otherwise
				// closed to show the content.
				if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
					MainPageActvity._SlidingMenu.showMenu();
				} else {
					MainPageActvity._SlidingMenu.showContent();
				}
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("kuaisan")) {
				KuaiFragment kf = new KuaiFragment();
				Bundle bundle = new Bundle();
				bundle.putString("tag", "left");
				kf.setArguments(bundle);
				FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
				mTransaction.replace(R.id.content_frame, kf);
				mTransaction.commitAllowingStateLoss();
				if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
					MainPageActvity._SlidingMenu.showMenu();
				} else {
					MainPageActvity._SlidingMenu.showContent();
				}
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("shiliucai")) {
				CaiFragment cf = new CaiFragment();
				Bundle bundle = new Bundle();
				bundle.putString("tag", "left");
				cf.setArguments(bundle);
				FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
				mTransaction.replace(R.id.content_frame, cf);
				mTransaction.commitAllowingStateLoss();
				if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
					MainPageActvity._SlidingMenu.showMenu();
				} else {
					MainPageActvity._SlidingMenu.showContent();
				}
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("xinhuacaipiao")) {
				XinFragment xf = new XinFragment();
				Bundle bundle = new Bundle();
				bundle.putString("tag", "left");
				xf.setArguments(bundle);
				FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
				mTransaction.replace(R.id.content_frame, xf);
				mTransaction.commitAllowingStateLoss();
				if (!MainPageActvity._SlidingMenu.isMenuShowing()) {
					MainPageActvity._SlidingMenu.showMenu();
				} else {
					MainPageActvity._SlidingMenu.showContent();
				}
			} else if (Child.get(groupPosition).get(childPosition).getLink().equals("slot")) {
				// Starts an A105 task without assigning a context.
				A105 task = new A105();
				task.start();
			} else {
				// Any link not matched above shows the no_open toast.
				Toast.makeText(getActivity(), R.string.no_open, Toast.LENGTH_SHORT).show();
			}
		} else {
			M1002 task = new M1002();
			task.context = getActivity();
			task.start();
		}

		return false;
	}

	/**
	 * Holds the fragment only through a WeakReference, so queued messages do not keep it alive;
	 * this_leftview can be null, and only cases 95, 98 and 99 check for that. Any exception in any
	 * case is caught and dropped by the outer catch.
	 */
	public static class LeftHandler extends Handler {
		WeakReference<LeftFragment_EX> leftview;

		LeftHandler(LeftFragment_EX activity) {
			leftview = new WeakReference<LeftFragment_EX>(activity);
		}

		public void handleMessage(Message msg) {
			LeftFragment_EX this_leftview = leftview.get();
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 0:
					// Case 0 compares the versionCode in the message with the installed external
					// game package's versionCode. If they match and the user is logged in, it
					// launches that package's main activity with the user's username and password
					// as extras. If they match and the user is not logged in, it opens
					// LoginActivity tagged "left". Otherwise it calls GameDialog.Game with 1 and
					// the url.
					String Solt_url = msg.getData().getString("url");
					int versionCode = msg.getData().getInt("versionCode");
					try {
						if (versionCode == this_leftview.getActivity().getPackageManager().getPackageInfo("com.aruba.game.solt", 0).versionCode) {
							if (Global.isLogin) {
								Intent test = new Intent("android.intent.action.MAIN");
								ComponentName comp = new ComponentName("com.aruba.game.solt", "com.aruba.game.solt.Solt");
								test.setComponent(comp);
								test.putExtra("Username", UserContact.getUser().getUsername());
								test.putExtra("Password", UserContact.getUser().getPassword());
								test.addCategory("android.intent.category.LAUNCHER");
								test.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								this_leftview.startActivity(test);
							} else {
								this_leftview.startActivity(new Intent(this_leftview.getActivity(), LoginActivity.class).putExtra("tag", "left"));
								this_leftview.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							}
						} else {
							GameDialog.Game(this_leftview.getActivity(), 1, Solt_url);
						}
					} catch (Exception e) {
						GameDialog.Game(this_leftview.getActivity(), 0, "");
					}
					break;
				// Case 93 starts a new M1002 task with the fragment's activity.
				case 93:
					M1002 task2 = new M1002();
					task2.context = this_leftview.getActivity();
					task2.start();
					break;
				case 94:
					ToolsSystem.debug("E", "qpaile", "Succ--->");
					// Case 94 hides the progress bar, takes the menu data from msg.obj, and
					// replaces both Group and Child even if they are empty.
					this_leftview.progressbar.setVisibility(View.INVISIBLE);
					LeftFragmentContact_EX ex = (LeftFragmentContact_EX) msg.obj;
					Group = ex.getGroup();
					this_leftview.Child = ex.getChild();
					// The adapter is built and group Group_num expanded only when Group has items;
					// otherwise the previous adapter stays on the list.
					if (Group != null && Group.size() > 0) {
						this_leftview.adapter = new LeftFragmentAdapter_EX(this_leftview.getActivity(), Group, this_leftview.Child);
						this_leftview.listView.setAdapter(this_leftview.adapter);
						this_leftview.listView.expandGroup(this_leftview.Group_num);
					}

					if (ADFragment.instance != null) {
						// The overlay is added only while ADFragment.instance exists, its activity
						// has not been marked as guided, and neither overlay view has a parent.
						if (!ToolsSystem.activityIsGuided(ADFragment.instance.getActivity(), ADFragment.instance.getActivity().getClass().getName()) && Guide.getParent() == null && bg.getParent() == null) {
							int totalHeight = 0;
							int lastheight = -1;
							ListAdapter mAdapter = this_leftview.listView.getAdapter();
							// ExpandableListView.getAdapter returns the flattened list adapter, so
							// expanded children are counted too. Each row is measured
							// unconstrained and the divider height is added to it.
							for (int i = 0, len = mAdapter == null ? 0 : mAdapter.getCount(); i < len; i++) {
								View listItem = mAdapter.getView(i, null, this_leftview.listView);
								listItem.measure(0, 0);
								int list_child_item_height = listItem.getMeasuredHeight() + this_leftview.listView.getDividerHeight();
								totalHeight += list_child_item_height;
								lastheight = list_child_item_height;
							}
							// Height is the total plus two more of the last row. For example,
							// three rows of 100 px with a 2 px divider give 102 each: 306 + 2 ×
							// 102 = 510. With no rows, -1 × 2 + 0 gives -2, which equals
							// WRAP_CONTENT.
							RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, lastheight * 2 + totalHeight);
							lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							Guide.setBackgroundResource(R.drawable.guide_left_bg);
							// Id 1 lets lp2 place bg BELOW the guide image, so bg covers the rest
							// of the panel.
							Guide.setId(1);
							this_leftview.layout_bg.addView(Guide, lp1);
							RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
							bg.setBackgroundResource(R.drawable.guide_left_bg_blow);
							lp2.addRule(RelativeLayout.BELOW, 1);
							this_leftview.layout_bg.addView(bg, lp2);
						}
					}
					break;
				// Case 95 shows the message's failmsg text, using the application context when the
				// fragment is gone.
				case 95:
					if (this_leftview == null) {
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_leftview.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					break;
				// Case 98 shows the resolve string, using the application context when the
				// fragment is gone.
				case 98:
					if (this_leftview == null) {
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_leftview.getActivity(), this_leftview.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					break;
				// Case 99 shows the timeout string, and also uses the application context when the
				// fragment is detached from its activity.
				case 99:
					if (this_leftview == null || this_leftview.getActivity() == null) {
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_leftview.getActivity(), this_leftview.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					break;
				}
			} catch (Exception e) {
			}
		};
	}
}
