/*
 * Shows a pull-to-refresh list of ClassicsContact entries with a header and footer, an action bar,
 * a floating shortcut menu and a back-to-top button. Building the view starts A3001 and M1001 when
 * a network is available. Later data arrives as Message objects on the static handler, which swaps
 * in a new adapter, opens a detail screen or shows toasts. The static instance and handler fields
 * are reassigned each time the view is built, so code posting to handler reaches the most recently
 * built view. Item clicks start A3002 with the clicked entry's adidx, and pulling down starts
 * A3001 again.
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
import com.ALVOLIO.Qpaile.View.ClassicsDetailActivity;
import com.ALVOLIO.Qpaile.View.FeedbackListActivity;
import com.ALVOLIO.Qpaile.View.HelpActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.NoticeActivity;
import com.ALVOLIO.Qpaile.View.TopActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 列表 - 名录，广告
 */
public class ClassicsADFragment extends Fragment implements PullToRefreshBase.OnRefreshListener, AbsListView.OnScrollListener, ActionBar.OnActionBarListener, AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Public and static so code outside the fragment can post messages to it; init() replaces it
     * with a new handler each time the view is built.
     */
    public static ClassicsHandler handler;
    /**
     * Set in onCreateView, so it points at the fragment that most recently built its view.
     */
    public static ClassicsADFragment instance;

    private ActionBar actionbar;
    private PullToRefreshBase<?> pullToRefresh;
    private ListView list;
    private View header;
    private View footer;
    private TextView loading;
    private ClassicsAdapter adapter;
    /**
     * Backs both the adapter and item clicks; it starts empty in init() and is replaced wholesale
     * by the list carried in message 94.
     */
    private ArrayList<ClassicsContact> adlist;
    /**
     * Back-to-top button, hidden at first and shown by onScrollStateChanged once the list has
     * moved away from its first row.
     */
    private ImageView top;
    private TextView notice;
    /**
     * Floating shortcut menu toggled by the suspensionmenu button; the other click handlers hide
     * it when it is shown.
     */
    private LinearLayout menu;
    private TextView help;
    private TextView suggesion;
    private TextView share;
    private TextView rank;
    private ImageView suspensionmenu;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, but onCreateView still runs
        // again, so init() rebuilds the views, the handler and the empty list, and restarts the
        // requests.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        instance = this;
        return init();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When logged in, the last action bar item is removed if present and an Info item with id
        // login is added; starting from the two items added in initData, item 1 is dropped and the
        // login item becomes item 1, so repeated resumes keep the count at two.
        int temp = actionbar.ItemSize();
        {
            if (Global.isLogin)
            {
                if (actionbar.getItem(temp - 1) != null)
                    actionbar.removeItem(temp - 1);
                actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Only requests a garbage collection pass after destruction; the runtime may ignore it.
        System.gc();
    }

    private View init()
    {
        // Inflated without a parent because onCreateView hands this view to the framework as the
        // fragment's root.
        View view = View.inflate(getActivity(), R.layout.fragment_main, null);
        pullToRefresh = (PullToRefreshBase<?>) view.findViewById(R.id.pulltorefreshlistview);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Header and footer are added here, before any adapter exists; setAdapter is called only
        // later, when message 94 arrives.
        list = (ListView) pullToRefresh.getAdapterView();
        header = inflater.inflate(R.layout.viewflow, null);
        list.addHeaderView(header);
        footer = inflater.inflate(R.layout.footerview, null);
        // The footer's title text; the whole footer is hidden once message 94 delivers data.
        loading = (TextView) footer.findViewById(R.id.title);
        list.addFooterView(footer);
        top = (ImageView) view.findViewById(R.id.top);
        top.setVisibility(View.GONE);
        actionbar = (ActionBar) view.findViewById(R.id.actionbar);
        notice = (TextView) view.findViewById(R.id.notice);
        menu = (LinearLayout) view.findViewById(R.id.menu);
        rank = (TextView) view.findViewById(R.id.ranklist);
        share = (TextView) view.findViewById(R.id.share);
        help = (TextView) view.findViewById(R.id.help);
        suggesion = (TextView) view.findViewById(R.id.suggesion);
        suspensionmenu = (ImageView) view.findViewById(R.id.suspensionmenu);
        // A fresh handler and empty list are created on every view build, replacing the static
        // handler used by any earlier view.
        handler = new ClassicsHandler(ClassicsADFragment.this);
        adlist = new ArrayList<ClassicsContact>();
        initData();
        initListener();
        return view;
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

    private void initData()
    {
        top.setBackgroundResource(R.drawable.topmost);
        suspensionmenu.setBackgroundResource(R.drawable.suspensionmenu);
        menu.setBackgroundResource(R.drawable.backtopmenu);
        // Offline, nothing is requested and no progress bar is shown, so the list stays empty
        // until a pull refresh succeeds.
        if (ToolsSystem.checkNetWork(getActivity()))
        {
            ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
            A3001 task = new A3001();
            task.context = getActivity();
            task.type = "1";
            task.start();
            M1001 mtask = new M1001();
            mtask.menu_link = "classic_ad";
            mtask.context = getActivity();
            mtask.start();
        }
        actionbar.setTitle(getString(R.string.classics_ad));
        // Items are added in the order Home, then Info with id info; onResume may replace this
        // last item with the login item.
        actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
        actionbar.addItem(ActionBarItem.Type.Info, R.id.info);
    }

    @Override
    public void onActionBarItemClicked(int position)
    {
        if (menu.isShown())
        {
            menu.setVisibility(View.GONE);
        }
        // Position -1 does not go through getItem: it toggles the sliding menu, and when the
        // LeftFragment_EX group list is null or empty it also sends message 93 to that fragment's
        // handler.
        if (position == -1)
        {
            if (!MainPageActvity._SlidingMenu.isMenuShowing())
                MainPageActvity._SlidingMenu.showMenu();
            else
                MainPageActvity._SlidingMenu.showContent();
            if (LeftFragment_EX.Group == null || LeftFragment_EX.Group.size() == 0)
                LeftFragment_EX.handler.sendEmptyMessage(93);

        }
        else
        {
            ActionBarItem item = actionbar.getItem(position);
            // Other positions dispatch on the clicked item's id: login starts U1020 when online
            // and toggles the secondary sliding menu, while home switches the host to content 0
            // only when it is a MainPageActvity.
            switch (item.getItemId())
            {

                case R.id.login:
                    if (menu.isShown())
                        menu.setVisibility(View.GONE);
                    if (ToolsSystem.checkNetWork(getActivity()))
                    {
                        U1020 task = new U1020();
                        task.context = getActivity();
                        task.start();
                    }
                    if (!MainPageActvity._SlidingMenu.isSecondaryMenuShowing())
                        MainPageActvity._SlidingMenu.showSecondaryMenu();
                    else
                        MainPageActvity._SlidingMenu.showContent();
                    break;

                case R.id.home:
                    if (menu.isShown())
                        menu.setVisibility(View.GONE);
                    if (getActivity() != null && getActivity() instanceof MainPageActvity)
                        ((MainPageActvity) getActivity()).switchContent(0);
                    break;

                default:
                    break;
            }
        }
    }

    public static class ClassicsHandler extends Handler
    {
        /**
         * Held weakly so a pending message does not keep a destroyed fragment alive; get() can
         * therefore return null.
         */
        @SuppressWarnings("unchecked")
        WeakReference<ClassicsADFragment> fragment;

        @SuppressWarnings("unchecked")
        ClassicsHandler(ClassicsADFragment activity)
        {
            fragment = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // If the fragment has been collected this is null, and any case that dereferences it
            // throws; the empty catch below then drops the message.
            ClassicsADFragment this_fragment = fragment.get();
            super.handleMessage(msg);
            try
            {
                switch (msg.what)
                {
                    // Message 0 carries a ClassicsDetailContact in obj and opens
                    // ClassicsDetailActivity with it under the extra key details.
                    case 0:
                        ClassicsDetailContact contact = (ClassicsDetailContact) msg.obj;
                        Intent intent = new Intent();
                        intent.putExtra("details", contact);
                        intent.setClass(this_fragment.getActivity(), ClassicsDetailActivity.class);
                        this_fragment.startActivity(intent);
                        break;

                    // Message 94 ends the refresh animation, replaces adlist with the list in obj,
                    // builds a new adapter over it and hides the footer; if obj is not an
                    // ArrayList the cast throws into the catch and nothing after it runs.
                    case 94:

                        this_fragment.pullToRefresh.onRefreshComplete();
                        this_fragment.adlist = (ArrayList<ClassicsContact>) msg.obj;
                        this_fragment.adapter = new ClassicsAdapter(this_fragment.getActivity(), this_fragment.adlist);
                        this_fragment.list.setAdapter(this_fragment.adapter);
                        this_fragment.footer.setVisibility(View.GONE);

                        break;

                    // Messages 95, 98 and 99 each end the refresh and show a toast: 95 uses the
                    // failmsg string from the message data, 98 and 99 use the resolve and timeout
                    // resources; when the fragment has no activity the application context is used
                    // so the toast still appears.
                    case 95:

                        this_fragment.pullToRefresh.onRefreshComplete();
                        if (this_fragment.getActivity() == null)
                            Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(this_fragment.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
                        break;

                    // The notice dialog opens only when MainPageActvity.NoticeList has at least
                    // one entry.
                    case 96:
                        if (MainPageActvity.NoticeList.size() != 0)
                        {
                            NoticeDialog.Notice(this_fragment.getActivity());
                        }
                        break;

                    case 98:

                        this_fragment.pullToRefresh.onRefreshComplete();
                        if (this_fragment.getActivity() == null)
                            Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(this_fragment.getActivity(), this_fragment.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
                        break;

                    case 99:

                        this_fragment.pullToRefresh.onRefreshComplete();
                        if (this_fragment.getActivity() == null)
                            Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(this_fragment.getActivity(), this_fragment.getActivity().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
            catch (Exception e)
            {

            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Each navigation shortcut starts its screen with a right-to-left slide transition and
            // then hides the menu.
            case R.id.help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                if (menu.isShown())
                    menu.setVisibility(View.GONE);
                break;

            case R.id.suspensionmenu:
                if (menu.isShown())
                {
                    menu.setVisibility(View.GONE);
                }
                else
                {
                    menu.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.notice:
                startActivity(new Intent(getActivity(), NoticeActivity.class).putExtra("tag", 0));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                if (menu.isShown())
                    menu.setVisibility(View.GONE);
                break;

            case R.id.ranklist:
                startActivity(new Intent(getActivity(), TopActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                if (menu.isShown())
                    menu.setVisibility(View.GONE);
                break;

            // UmengShare.Share runs before the share panel is opened through its mController, so
            // the two calls keep this order.
            case R.id.share:
                if (menu.isShown())
                    menu.setVisibility(View.GONE);
                UmengShare.Share(getActivity());
                UmengShare.mController.openShare(getActivity(), false);
                break;

            case R.id.suggesion:
                startActivity(new Intent(getActivity(), FeedbackListActivity.class));
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                if (menu.isShown())
                    menu.setVisibility(View.GONE);
                break;

            // Jumps to the first row and hides the button until the next scroll state change shows
            // it again.
            case R.id.top:
                list.setSelection(0);
                top.setVisibility(View.GONE);
                if (menu.isShown())
                    menu.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3)
    {
        try
        {
            if (ToolsSystem.checkNetWork(getActivity()))
            {
                ToolsSystem.checkNetWork(getActivity());
                A3002 task = new A3002();
                // The click position is offset by 2 to index adlist, so position 2 maps to
                // adlist[0]; positions 0 and 1, or any click while the list is empty, throw an
                // index error that the catch swallows, leaving only the menu hide below.
                task.adidx = adlist.get(position - 2).getAdidx();
                task.context = getActivity();
                task.type = 1;
                task.start();
            }
            else
                Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
        }
        if (menu.isShown())
            menu.setVisibility(View.GONE);
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1)
    {
        // The button updates only when the scroll state changes, since onScroll is empty: a first
        // visible row of 0 makes it INVISIBLE and any other row shows it.
        int FirstVisiblePosition = list.getFirstVisiblePosition();
        if (FirstVisiblePosition == 0)
        {
            top.setVisibility(View.INVISIBLE);
        }
        else
        {
            top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh()
    {
        // Unlike initData, a refresh starts only A3001 and not M1001; offline, the refresh is
        // ended at once so the list does not stay in its refreshing state.
        if (ToolsSystem.checkNetWork(getActivity()))
        {
            ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
            A3001 task = new A3001();
            task.type = "1";
            task.context = getActivity();
            task.start();
        }
        else
        {
            pullToRefresh.onRefreshComplete();
            Toast.makeText(getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        try
        {
            // After detaching, the support Fragment's private child FragmentManager field is set
            // to null through reflection; a missing field or denied access is rethrown as a
            // RuntimeException.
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
}
