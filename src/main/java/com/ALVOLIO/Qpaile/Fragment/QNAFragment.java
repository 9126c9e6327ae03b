/*
 * A support-library fragment that shows a pull-to-refresh list of Q&A themes, with an ad header, a
 * loading footer, an action bar and a floating shortcut menu. Loading starts from initData,
 * onRefresh or message 93 by starting an O2000 task with the activity as its context, and only
 * when ToolsSystem.checkNetWork passes. Results arrive as messages on the static handler: 94
 * carries a QNAContact list in msg.obj, and 95, 98 and 99 report failures. Every reply path closes
 * the refresh spinner and the shared ToolsSystem.wait_Dialog. Most user actions also hide the
 * floating menu first.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.QNAAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.QNAContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.O2000;
import com.ALVOLIO.Qpaile.Task.U1020;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.UmengShare;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.FeedbackListActivity;
import com.ALVOLIO.Qpaile.View.HelpActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.NoticeActivity;
import com.ALVOLIO.Qpaile.View.QNAActivity;
import com.ALVOLIO.Qpaile.View.TopActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class QNAFragment extends Fragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener,AbsListView.OnScrollListener,ActionBar.OnActionBarListener,View.OnClickListener{
	
	/**
	 * Rows backing the adapter. The list's header sits ahead of them, and onItemClick reads a row
	 * at list position minus 2.
	 */
	private ArrayList<QNAContact> adlist;
	/**
	 * Idx values of the rows already added, used to skip duplicates when a later page is appended.
	 */
	private ArrayList<String> adidx;
	/**
	 * When this is 1 and rows already exist, a new result replaces the list instead of being
	 * appended to it.
	 */
	private int page=1;
	/**
	 * Public and static, so it can be reached without a fragment reference; each init call
	 * replaces it with a handler bound to the newest fragment.
	 */
	public static QNAHandler handler;
	private PullToRefreshBase<?> pullToRefresh;
	private View header,footer;
	private QNAAdapter adapter;
	private ListView list;
	private TextView loading,notice,rank,help,share,suggesion;
	private ActionBar actionbar;
	private ImageView top,suspensionmenu;
	private RelativeLayout layout_bg;
	private LinearLayout menu;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(Global.isLogin){
			int temp=actionbar.ItemSize();
			if(actionbar.getItem(temp-1)!=null)
				actionbar.removeItem(temp-1);
			actionbar.addItem(ActionBarItem.Type.Info, R.id.login);
		}else{
			int temp=actionbar.ItemSize();
			if(actionbar.getItem(temp-1)!=null)
				actionbar.removeItem(temp-1);
			actionbar.addItem(ActionBarItem.Type.Info_login, R.id.login);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		layout_bg.setBackgroundColor(0);
		top.setBackgroundResource(0);
		suspensionmenu.setBackgroundResource(0);
		menu.setBackgroundResource(0);
	}
	
	/**
	 * The header and footer are added here, before handler case 94 calls setAdapter; older
	 * ListView versions require headers and footers to be added before an adapter is set. The
	 * handler is created before initData starts the first task.
	 */
	private View init(){
		View view=View.inflate(getActivity(), R.layout.fragment_main, null);
		top=(ImageView) view.findViewById(R.id.top);
		suspensionmenu=(ImageView) view.findViewById(R.id.suspensionmenu);
		menu=(LinearLayout) view.findViewById(R.id.menu);
		layout_bg=(RelativeLayout) view.findViewById(R.id.layout_bg);
		pullToRefresh=(PullToRefreshBase<?>) view.findViewById(R.id.pulltorefreshlistview);
		list=((ListView) pullToRefresh.getAdapterView());
		LayoutInflater inflater=LayoutInflater.from(getActivity());
		header=inflater.inflate(R.layout.viewflow_ad, null);
		list.addHeaderView(header);
		footer=inflater.inflate(R.layout.footerview, null);
		loading=(TextView) footer.findViewById(R.id.title);
		list.addFooterView(footer);
		notice=(TextView) view.findViewById(R.id.notice);
		menu=(LinearLayout) view.findViewById(R.id.menu);
		rank=(TextView) view.findViewById(R.id.ranklist);
		share=(TextView) view.findViewById(R.id.share);
		help=(TextView) view.findViewById(R.id.help);
		suggesion=(TextView) view.findViewById(R.id.suggesion);
		actionbar=(ActionBar) view.findViewById(R.id.actionbar);
		// The back-to-top button stays hidden until the list scrolls past its first position.
		top.setVisibility(View.INVISIBLE);
		handler=new QNAHandler(this);
		adlist=new ArrayList<QNAContact>();
		adidx=new ArrayList<String>();
		initData();
		initListener();
		return view;
	}
	
	private void initData(){
		// Opaque light grey, written as ARGB.
		layout_bg.setBackgroundColor(0xfff0f0f0);
		top.setBackgroundResource(R.drawable.topmost);
		suspensionmenu.setBackgroundResource(R.drawable.suspensionmenu);
		menu.setBackgroundResource(R.drawable.backtopmenu);
		actionbar.setTitle(getString(R.string.qna));
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.Info, R.id.info);
		// The wait dialog shown here is dismissed by handler cases 94, 95, 98 or 99.
		if(ToolsSystem.checkNetWork(getActivity())){
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			O2000 task=new O2000();
			task.context=getActivity();
			task.start();
		}else{
			Toast.makeText(getActivity(),getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initListener(){	
		list.setOnItemClickListener(this);
		list.setOnScrollListener(this);
		pullToRefresh.setOnRefreshListener(this);
		actionbar.setOnActionBarListener(this);
		top.setOnClickListener(this);
		suspensionmenu.setOnClickListener(this);
		notice.setOnClickListener(this);
		help.setOnClickListener(this);
		share.setOnClickListener(this);
		rank.setOnClickListener(this);
		suggesion.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(menu.isShown())
			menu.setVisibility(View.GONE);
		// Rejects taps on the header and footer. For example, position 2 maps to adlist[0], and
		// the footer's position is past the last row, so it returns.
		if(position-2<0||position-2>=adlist.size())
			return;
		// A row flagged deleted or already joined only shows a toast; any other row opens
		// QNAActivity with its idx.
		if(adlist.get(position-2).getDeleted().equals("1"))
			Toast.makeText(getActivity(), getString(R.string.delete),Toast.LENGTH_SHORT).show();
		else if(adlist.get(position-2).getJoined().equals("1"))
			Toast.makeText(getActivity(), getString(R.string.partake), Toast.LENGTH_SHORT).show();
		else{
			startActivity(new Intent(getActivity(), QNAActivity.class)
			.putExtra("theme_idx", adlist.get(position-2).getIdx()));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}
	
	@Override
	public void onRefresh() {
		if(menu.isShown())
			menu.setVisibility(View.GONE);
		// Resetting to 1 makes the next case 94 replace the rows rather than append them.
		page=1;
		if(ToolsSystem.checkNetWork(getActivity())){
			ToolsSystem.pbar(getActivity(), getString(R.string.wait), true);
			O2000 task_ad=new O2000();
			task_ad.context=getActivity();
			task_ad.start();
		}else{
			// With no network no task starts, so nothing would end the spinner unless it is ended
			// here.
			pullToRefresh.onRefreshComplete();
			Toast.makeText(getActivity(),getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Position 0 is the ad header, so the top button is shown only once the header has
		// scrolled away.
		int FirstVisiblePosition = list.getFirstVisiblePosition();
		if(FirstVisiblePosition==0)
			top.setVisibility(View.INVISIBLE);
		else
			top.setVisibility(View.VISIBLE);
		if(menu.isShown())
			menu.setVisibility(View.GONE);
	}
	
	@Override
	public void onActionBarItemClicked(int position) {
		if(menu.isShown())
			menu.setVisibility(View.GONE);
		// -1 is the home (sliding menu) button
		if (position == -1) {
			// Toggles the main sliding menu.
			if (MainPageActvity._SlidingMenu.isMenuShowing()==false) {
				MainPageActvity._SlidingMenu.showMenu();
			} else{
				MainPageActvity._SlidingMenu.showContent();
			}
			// When LeftFragment_EX has no groups loaded, asks its handler to act on code 93.
			if(LeftFragment_EX.Group==null||LeftFragment_EX.Group.size()==0){
				LeftFragment_EX.handler.sendEmptyMessage(93);
			}
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch(item.getItemId()){
			case R.id.login:
				if(menu.isShown())
					menu.setVisibility(View.GONE);
				// The U1020 task runs only when online, but the secondary menu is toggled either
				// way.
				if(ToolsSystem.checkNetWork(getActivity())){
					U1020 task=new U1020();
					task.context=getActivity();
					task.start();
				}
				if (MainPageActvity._SlidingMenu.isSecondaryMenuShowing()==false) {
					MainPageActvity._SlidingMenu.showSecondaryMenu();
				} else{
					MainPageActvity._SlidingMenu.showContent();
				}
				break;
			case R.id.home:
				if(menu.isShown())
					menu.setVisibility(View.GONE);
				// The instanceof check keeps the cast from failing if the fragment is hosted by
				// another activity or is detached.
				if(getActivity()!=null && getActivity() instanceof MainPageActvity){
					MainPageActvity activity = (MainPageActvity) getActivity();
					activity.switchContent(0);
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top:
			// Jumps straight to the header and hides the button, which onScrollStateChanged shows
			// again on the next scroll.
			list.setSelection(0);
			top.setVisibility(View.GONE);
			if(menu.isShown())
				menu.setVisibility(View.GONE);
			break;
		// Toggles the floating menu; the other cases here only close it.
		case R.id.suspensionmenu:
			if(menu.isShown()){
				menu.setVisibility(View.GONE);
			}else{
				menu.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.notice:
			startActivity(new Intent(getActivity(), NoticeActivity.class)
			.putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown())
				menu.setVisibility(View.GONE);
			break;
		case R.id.ranklist:
			startActivity(new Intent(getActivity(), TopActivity.class)
			.putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown())
				menu.setVisibility(View.GONE);
			break;
		case R.id.share:
			if(menu.isShown())
				menu.setVisibility(View.GONE);
			// Share prepares the shared UmengShare.mController, which must happen before openShare
			// uses it.
			UmengShare.Share(getActivity());
			UmengShare.mController.openShare(getActivity(), false);
			break;
		case R.id.suggesion:
			startActivity(new Intent(getActivity(), FeedbackListActivity.class)
			.putExtra("tag", 0));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown())
				menu.setVisibility(View.GONE);
			break;
		case R.id.help:
			startActivity(new Intent(getActivity(), HelpActivity.class));
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			if(menu.isShown())
				menu.setVisibility(View.GONE);
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	public static class QNAHandler extends Handler{
		WeakReference<QNAFragment> fragment;
		QNAHandler(QNAFragment activity){
			fragment=new WeakReference<QNAFragment>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			// The handler holds the fragment weakly, so this can be null once the fragment is
			// gone. Cases 98, 99 and 95 check for that and fall back to the application context;
			// 93 and 94 then drop the message.
			QNAFragment this_fragment=fragment.get();
			super.handleMessage(msg);
			switch (msg.what) {
			// Reload request; same steps as initData's network branch.
			case 93:
				if(this_fragment==null)
					break;
				if(ToolsSystem.checkNetWork(this_fragment.getActivity())){
					ToolsSystem.pbar(this_fragment.getActivity(), this_fragment.getString(R.string.wait), true);
					O2000 task_ad=new O2000();
					task_ad.context=this_fragment.getActivity();
					task_ad.start();
				}else{
					Toast.makeText(this_fragment.getActivity(),this_fragment.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
				break;
			case 94:
				// The spinner and dialog are closed before the null check, so they close even when
				// the rows are dropped.
				if(this_fragment!=null)
					this_fragment.pullToRefresh.onRefreshComplete();
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				if(this_fragment==null)
					break;
				ArrayList<QNAContact> list=new ArrayList<QNAContact>();
				list=(ArrayList<QNAContact>) msg.obj;
				// First load: every incoming idx is recorded without duplicate checks, and a new
				// adapter is bound.
				if(this_fragment.adlist.size()==0){
					for (int i = 0; i < list.size(); i++) {
						this_fragment.adidx.add(list.get(i).getIdx());
					}
					this_fragment.adlist=list;
					this_fragment.adapter=new QNAAdapter(this_fragment.getActivity(), this_fragment.adlist);
					this_fragment.list.setAdapter(this_fragment.adapter);
				}else{
					// Later page: only unseen idx values are appended. With adidx {a, b} and
					// incoming [b, c], only c is added, and the existing adapter is notified.
					if(this_fragment.page!=1){
						for (int i = 0; i < list.size(); i++) {
							if(this_fragment.adidx.contains(list.get(i).getIdx())==false){
								this_fragment.adlist.add(list.get(i));
								this_fragment.adidx.add(list.get(i).getIdx());
							}
						}
						this_fragment.adapter.notifyDataSetChanged();
					}else{
						// Page 1 with rows present: the incoming list replaces adlist, and a fresh
						// adapter is bound to it.
						this_fragment.adlist=list;
						this_fragment.adapter=new QNAAdapter(this_fragment.getActivity(), this_fragment.adlist);
						this_fragment.list.setAdapter(this_fragment.adapter);
					}
				}
				// The loading footer appears only when there are at least six rows; with five it
				// is hidden.
				if(this_fragment.adlist.size()<6)
					this_fragment.footer.setVisibility(View.GONE);
				else
					this_fragment.footer.setVisibility(View.VISIBLE);
				break;
			// Failure reported with the resolve string.
			case 98:
				if(this_fragment!=null)
					this_fragment.pullToRefresh.onRefreshComplete();
				if(this_fragment==null)
					Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_fragment.getActivity(),this_fragment.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			case 99:
				if(this_fragment!=null)
					this_fragment.pullToRefresh.onRefreshComplete();
				// Also falls back to the application context when the fragment is detached from
				// its activity.
				if(this_fragment==null||this_fragment.getActivity()==null)
					Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_fragment.getActivity(),this_fragment.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			// Failure whose text comes from the message's data bundle under "failmsg".
			case 95:
				if(this_fragment!=null)
					this_fragment.pullToRefresh.onRefreshComplete();
				if(this_fragment==null)
					Toast.makeText(AppStartApplication.getInstance(),msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_fragment.getActivity(),msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				if(ToolsSystem.wait_Dialog!=null&&ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
	
}
