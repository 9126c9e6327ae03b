/*
 * Shows a ranked list for the "kuai" section. When the device has network, onCreate shows a wait
 * dialog and starts a K1006 task. The static TopHandler later fills the list from the message
 * object, appends two extra rows and dismisses the dialog, or shows a toast on failure. Tapping a
 * row of type 2 opens the share panel. The back key and the back icon reopen KuaiBettingActivity
 * when the screen was opened with tag "bet". The two action bar items finish this screen and
 * switch MainPageActvity to another page.
 */
package com.ALVOLIO.Qpaile.Kuai.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.KuaiFragment;
import com.ALVOLIO.Qpaile.Kuai.Adapter.TopAdapter;
import com.ALVOLIO.Qpaile.Kuai.Mode.KuaiTopContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.K1006;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.UmengShare;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopActivity extends Activity implements ActionBar.OnActionBarListener,AdapterView.OnItemClickListener {
	
	private RelativeLayout 		layout_bg;
	private QpaileListView		top_list;
	private ActionBar			actionbar;
	/**
	 * Public and static, so there is one handler for the class; each onCreate replaces it with one
	 * bound to the newest instance.
	 */
	public static TopHandler 	handler;
	private TopAdapter			adapter;
	/**
	 * Stays null until the handler delivers the list; onDestroy clears it only if it was set.
	 */
	private ArrayList<KuaiTopContact>	toplist;
	private ImageView			header_paper;
	/**
	 * Read from the launching intent; "bet" makes leaving reopen the betting screen.
	 */
	private String				tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kuai_top);
		initComponent();
		initData();
		initListener();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Drops the drawables set in initData so the views stop holding them once the screen is
	    // gone.
	    layout_bg.setBackgroundResource(0);
	    header_paper.setBackgroundResource(0);
	    if (toplist != null) {
	        toplist.clear();
	    }
	    System.gc();
	}
	
	private void initComponent(){
		layout_bg     = (RelativeLayout) findViewById(R.id.layout_bg);
		top_list	  = (QpaileListView) findViewById(R.id.top_list);
		header_paper  = (ImageView) findViewById(R.id.header_paper);
		actionbar	  = (ActionBar) findViewById(R.id.actionbar);
		// Built here, before initData starts K1006, so the handler already exists when the task is
		// started.
		handler		  = new TopHandler(this);
	}
	
	private void initData(){
		// The launching intent must carry extras with a "tag" string, because the back paths call
		// tag.equals on it.
		tag = getIntent().getExtras().getString("tag");
		
		layout_bg.setBackgroundResource(R.drawable.game_bg_green);
		header_paper.setBackgroundResource(R.drawable.paper_header);
		actionbar.setTitle(getString(R.string.kuai)+"—"+getString(R.string.Top));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome,R.id.home);
		actionbar.addItem(ActionBarItem.Type.SecondMenu,R.id.second_menu);
		
		// Without network only a toast is shown; no adapter is set, so the list stays empty and
		// toplist stays null.
		if (ToolsSystem.checkNetWork(this)){
			ToolsSystem.pbar(this, getString(R.string.wait),true);
			K1006 task = new K1006();
			task.context = this;
			task.start();
		}else{
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initListener(){
		actionbar.setOnActionBarListener(this);
		top_list.setOnItemClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is the back icon on the left of the action bar
		if (position == -1){
			// Reopens the betting screen before finishing, so leaving returns there rather than to
			// whatever was below.
			if (tag.equals("bet")){
				startActivity(new Intent(this, KuaiBettingActivity.class).putExtra("tag", "bet"));
			}
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}else{
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			// Goes to the main page: finishes this activity and the current KuaiFragment if one
			// exists, shows the sliding menu's content, and selects page 0 on the main activity,
			// or on getMainActivity() when instance is null.
			case R.id.home:
				finish();
				if (KuaiFragment.instance != null){
					KuaiFragment.instance.Fragment_finish();
				}
				overridePendingTransition(R.anim.in_from_right,
	        		      R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(0);
				}else{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			// Same steps as home, but with a left-to-right slide and page 5.
			case R.id.second_menu:
				finish();
				if (KuaiFragment.instance != null){
					KuaiFragment.instance.Fragment_finish();
				}
				overridePendingTransition(android.R.anim.slide_in_left,
	        		      android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(5);
				}else{
					MainPageActvity.getMainActivity().checkChange(5);
				}
				break;
			default:
				break;
			} 
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key the same way as the back icon; returning true stops the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tag.equals("bet")){
				startActivity(new Intent(this, KuaiBettingActivity.class).putExtra("tag", "bet"));
			}
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions index toplist directly. The type 2 row is the one the handler appends, so
		// it is always second to last.
		if (toplist.get(position).getType() == 2){
			UmengShare.Share(this);
			UmengShare.mController.openShare(this, false);
		}
	}
	
	
	public static class TopHandler extends Handler {

		/**
		 * Held weakly, so a late message doesn't keep a finished activity alive; each branch copes
		 * with get() returning null.
		 */
		WeakReference<TopActivity> top;

		TopHandler(TopActivity activity) {
			top = new WeakReference<TopActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TopActivity this_top = top.get();
			switch (msg.what) {
			// The message object is the fetched list. A type 2 row, which taps into sharing, and a
			// type 0 footer are appended, so 10 fetched rows become 12, with sharing at index 10
			// and the footer at 11. A new adapter is built on every such message.
			case 94:
				if (this_top != null){
				this_top.toplist = (ArrayList<KuaiTopContact>)msg.obj;
				KuaiTopContact contact = new KuaiTopContact(2,"","","");
				this_top.toplist.add(contact);
				KuaiTopContact footer = new KuaiTopContact(0,"","","");
				this_top.toplist.add(footer);
				this_top.adapter = new TopAdapter(this_top, this_top.toplist);
				this_top.top_list.setAdapter(this_top.adapter);
				}
				
				// The wait dialog is dismissed even when the activity is gone, so it can't stay on
				// screen.
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:// fail
				// Falls back to the application context for the toast when the activity has been
				// collected.
				if (this_top == null){
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_top, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:// exception
				if (this_top == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_top, this_top.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:// timeout
				if (this_top == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_top, this_top.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	}

}
