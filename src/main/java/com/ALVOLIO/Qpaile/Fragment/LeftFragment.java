/*
 * Builds the left sliding-menu panel: it inflates the layout, starts an M1002 request when the
 * network check passes, and fills the list once LeftHandler receives the loaded menu entries. A
 * click on an entry maps its link string to one of three actions: a content switch in
 * MainPageActvity, a fragment placed in content_frame, or a launch of an external app. The static
 * leftlist and handler are shared with code outside the fragment. The handler must exist before
 * the request starts so that replies have a target.
 */
package com.ALVOLIO.Qpaile.Fragment;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.Adapter.LeftFragmentAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.GameDialog;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Login.View.LoginActivity;
import com.ALVOLIO.Qpaile.Mode.LeftMenuContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.M1002;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.ALVOLIO.Qpaile.View.LookBackActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Acts as the click listener for the top image and as the item listener for the menu list.
 */
public class LeftFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View _RootView;
	private ImageView begin_ad;
	private QpaileListView Opt_list;
	private RelativeLayout layout_bg;
	/**
	 * Menu entries indexed by clicked position in onItemClick. They are replaced wholesale by each
	 * message 94, and that message can also set this to null.
	 */
	public static ArrayList<LeftMenuContact> leftlist;
	/**
	 * Static so code outside the fragment can post replies to it. It is recreated on every view
	 * creation, which replaces the previous instance.
	 */
	public static LeftHandler handler;
	private ProgressBar progressbar;
	private LeftFragmentAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		
		return initComponent(inflater);
	}
	private View initComponent(LayoutInflater inflater){
		// Inflating with a null parent means the root's layout_ attributes are not applied against
		// any container.
		_RootView=inflater.inflate(R.layout.left_fragment, null);
		layout_bg=(RelativeLayout)_RootView.findViewById(R.id.layout_bg);
		begin_ad=(ImageView)_RootView.findViewById(R.id.begin_ad);
		Opt_list=(QpaileListView)_RootView.findViewById(R.id.leftlist);
		progressbar=(ProgressBar)_RootView.findViewById(R.id.progressbar);
		
		// The list is reset and the handler created before initData starts the request, so a reply
		// reaches this instance and finds a list to replace. Until that reply arrives, the list is
		// empty.
		leftlist=new ArrayList<LeftMenuContact>();
		handler=new LeftHandler(this);
		initData();
		initListener();
		return _RootView;
	}
	private void initData() {
		layout_bg.setBackgroundResource(R.drawable.left_bg);
		begin_ad.setBackgroundResource(R.drawable.left_topad);
		// Without network no request starts, so the list stays empty and the progress bar stays
		// visible.
		if(ToolsSystem.checkNetWork(getActivity())){
			M1002 task=new M1002();
			task.context=getActivity();
			task.start();;
		}
	}
	private void initListener() {
		begin_ad.setOnClickListener(this);
		Opt_list.setOnItemClickListener(this);
	}
	 /**
	  * Does nothing unless the host activity is a MainPageActvity.
	  */
	 private void switchFragment(int fragmentIndex) {
	        if (getActivity() != null && getActivity() instanceof MainPageActvity) {
	            MainPageActvity fca = (MainPageActvity) getActivity();
	            fca.switchContent(fragmentIndex);
	        }
	    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.begin_ad:
			startActivity(new Intent(getActivity(),LookBackActivity.class));
			// Plays slide animations in place of the default activity transition.
			getActivity().overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// leftlist is null only after a message 94 carried a null list. In that case the click
		// re-sends the request instead of navigating.
		if(leftlist!=null){
			// Removes each of the four lottery fragments whose static instance is still set, each
			// in its own transaction, before handling the link. Allowing state loss lets the
			// commit run even after the activity saved its state.
			if(ShuangFragment.instance!=null){
			android.support.v4.app.FragmentTransaction transaction =getFragmentManager().beginTransaction();
			transaction.remove(ShuangFragment.instance).commitAllowingStateLoss();
			}
			if(KuaiFragment.instance!=null){
			android.support.v4.app.FragmentTransaction transaction =getFragmentManager().beginTransaction();
			transaction.remove(KuaiFragment.instance).commitAllowingStateLoss();
			}
			if(CaiFragment.instance!=null){
			android.support.v4.app.FragmentTransaction transaction =getFragmentManager().beginTransaction();
			transaction.remove(CaiFragment.instance).commitAllowingStateLoss();
			}
			if(XinFragment.instance!=null){
			android.support.v4.app.FragmentTransaction transaction =getFragmentManager().beginTransaction();
			transaction.remove(XinFragment.instance).commitAllowingStateLoss();
			}
			
			// Fixed link strings map to content indices. For example, "22222" sets
			// Global.currentFragment to 1 and calls switchFragment(1). A link matching no branch
			// leaves only the removals above.
			if(leftlist.get(arg2).getLink().equals("11111")){
				Global.currentFragment=6;
				switchFragment(Global.currentFragment);
 			}else if(leftlist.get(arg2).getLink().equals("22222")){
				Global.currentFragment=1;
				switchFragment(Global.currentFragment);
			}else if(leftlist.get(arg2).getLink().equals("33333")){
				Global.currentFragment=5;
				switchFragment(Global.currentFragment);
			}else if(leftlist.get(arg2).getLink().equals("44444")){
				Global.currentFragment=2;
				switchFragment(Global.currentFragment);
			}else if(leftlist.get(arg2).getLink().equals("55555")){
				Global.currentFragment=0;
				switchFragment(Global.currentFragment);
			}else if(leftlist.get(arg2).getLink().equals("88888")){
				Global.currentFragment=3;
				switchFragment(Global.currentFragment);
			}else if(leftlist.get(arg2).getLink().equals("minigame")){
				Global.currentFragment=4;
				switchFragment(Global.currentFragment);
			}else if(leftlist.get(arg2).getLink().equals("classic_ad")){
				Global.currentFragment=7;
				switchFragment(Global.currentFragment);
			}else if(leftlist.get(arg2).getLink().equals("classic_movie")){
				Global.currentFragment=8;
				switchFragment(Global.currentFragment);
			}else if(leftlist.get(arg2).getLink().equals("ssq")){
				// Game_type is set to -1 only for this entry. The "left" tag tells the new
				// fragment it was opened from this menu.
				Global.Game_type=-1;
				ShuangFragment sf=new ShuangFragment();
				Bundle bundle=new Bundle();
				bundle.putString("tag", "left");
				sf.setArguments(bundle);
				android.support.v4.app.FragmentTransaction transaction=getFragmentManager().beginTransaction();
				transaction.replace(R.id.content_frame, sf);
				transaction.commitAllowingStateLoss();		
				// Toggles the sliding menu: it shows the menu when hidden, otherwise it shows the
				// content.
				if(!MainPageActvity._SlidingMenu.isMenuShowing()){
					MainPageActvity._SlidingMenu.showMenu();
				}else{
					MainPageActvity._SlidingMenu.showContent();
				}	
			}else if(leftlist.get(arg2).getLink().equals("kuaisan")){
				KuaiFragment kf=new KuaiFragment();
				Bundle bundle=new Bundle();
				bundle.putString("tag", "left");
				kf.setArguments(bundle);
				android.support.v4.app.FragmentTransaction transaction=getFragmentManager().beginTransaction();
				transaction.replace(R.id.content_frame, kf);
				transaction.commitAllowingStateLoss();		
				if(!MainPageActvity._SlidingMenu.isMenuShowing()){
					MainPageActvity._SlidingMenu.showMenu();
				}else{
					MainPageActvity._SlidingMenu.showContent();
				}	
			}else if(leftlist.get(arg2).getLink().equals("shiliucai")){
				CaiFragment cf=new CaiFragment();
				Bundle bundle=new Bundle();
				bundle.putString("tag", "left");
				cf.setArguments(bundle);
				android.support.v4.app.FragmentTransaction transaction=getFragmentManager().beginTransaction();
				transaction.replace(R.id.content_frame,cf);
				transaction.commitAllowingStateLoss();	
				
				if(!MainPageActvity._SlidingMenu.isMenuShowing()){
					MainPageActvity._SlidingMenu.showMenu();
				}else{
					MainPageActvity._SlidingMenu.showContent();
				}	
			}else if(leftlist.get(arg2).getLink().equals("xinhuacaipiao")){
				XinFragment xf=new XinFragment();
				Bundle bundle=new Bundle();
				bundle.putString("tag", "left");
				xf.setArguments(bundle);
				android.support.v4.app.FragmentTransaction transaction=getFragmentManager().beginTransaction();
				transaction.replace(R.id.content_frame,xf);
				transaction.commitAllowingStateLoss();	
				
				if(!MainPageActvity._SlidingMenu.isMenuShowing()){
					MainPageActvity._SlidingMenu.showMenu();
				}else{
					MainPageActvity._SlidingMenu.showContent();
				}	
			}else if(leftlist.get(arg2).getLink().equals("slot")){
				try {
					// When logged in, launches the external app by explicit component and passes
					// the current user's name and password as extras. Otherwise it opens
					// LoginActivity tagged "left".
					if(Global.isLogin){
						Intent test=new Intent(Intent.ACTION_MAIN);
						ComponentName comp;
						comp = new ComponentName("com.aruba.game.solt","com.aruba.game.solt.Solt");
						test.setComponent(comp);
						test.putExtra("Username", UserContact.getUser().getUsername());
						test.putExtra("Password", UserContact.getUser().getPassword());
						test.addCategory(Intent.CATEGORY_LAUNCHER);
						startActivity(test);
					}else{
						startActivity(new Intent(getActivity(),LoginActivity.class).putExtra("tag","left"));
						getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}
				} catch (ActivityNotFoundException e) {
					// Raised when the target app is not installed; GameDialog is then shown with
					// type 0. Any other exception is dropped.
					GameDialog.Game(getActivity(), 0, "");
				} catch (Exception e) {
				}
			}
		}else{
			M1002 task=new M1002();
			task.context=getActivity();
			task.start();
		}
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's private child fragment manager via reflection
		try {
		    // Looks up the private field by name on the support Fragment class and sets it to null
		    // for this instance. If the field is absent, the lookup fails and detaching throws a
		    // RuntimeException.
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
	 * Static and holding only a weak reference, so pending messages do not keep the fragment
	 * alive.
	 */
	public static class LeftHandler extends Handler{
	    WeakReference<LeftFragment> leftview;
		LeftHandler(LeftFragment activity) {
			leftview = new WeakReference<LeftFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Null once the fragment has been collected. The cases that fall back to the
			// application context handle that.
			LeftFragment this_leftview = leftview.get();
			super.handleMessage(msg);
			// Any exception from a case is caught and dropped, so one bad message does not stop
			// the handler.
			try {
				switch (msg.what) {
				// menu list loaded
				case 94:
					// Message 94 hides the progress bar and replaces the static list with the
					// message object. A new adapter is built only for a non-empty list; an empty
					// one leaves the old adapter showing.
					this_leftview.progressbar.setVisibility(View.INVISIBLE);
				    leftlist=(ArrayList<LeftMenuContact>)msg.obj;
				    if(leftlist!=null&&leftlist.size()>0){
					this_leftview.adapter= new LeftFragmentAdapter(this_leftview.getActivity(),leftlist);
					this_leftview.Opt_list.setAdapter(this_leftview.adapter);
				    }
					break;
				// timeout
				case 99:
					// Message 99 shows the timeout text, using the application context when the
					// fragment or its activity is gone.
					if(this_leftview==null||this_leftview.getActivity()==null)
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this_leftview.getActivity(), this_leftview.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					break;
				// resolve error
				case 98:
					// Message 98 shows the resolve text. It falls back to the application context
					// only when the fragment itself is gone.
					if(this_leftview==null)
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this_leftview.getActivity(), this_leftview.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					break;
				// server error description
				case 95:
					// Message 95 shows the "failmsg" string carried in the message's data bundle.
					if(this_leftview==null)
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(this_leftview.getActivity(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					break;
				// retry the menu request
				case 93:
					// Message 93 starts a fresh request with the fragment's current activity as
					// context.
					M1002 task=new M1002();
					task.context=this_leftview.getActivity();
					task.start();
					break;
				}
			} catch (Exception e) {}
		}
	}
}
