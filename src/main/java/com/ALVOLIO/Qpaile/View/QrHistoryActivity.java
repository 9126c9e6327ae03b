/*
 * Shows the user's scan history. onCreate opens a wait dialog and starts a Q1003 task. QrHandler
 * fills the list when a 94 message carries an ArrayList of ScanHistory. For 95, 98 and 99 it
 * dismisses the dialog and shows a toast. The action bar's icon and home item finish the screen
 * and switch the main page, passing 6 or 0 to checkChange.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.ScanHistoryAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Mode.ScanHistory;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.Q1003;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class QrHistoryActivity extends Activity implements ActionBar.OnActionBarListener{
	/**
	 * Static so code outside the activity can post to it; init assigns a new one for each instance
	 * before onCreate starts the task.
	 */
	public static QrHandler qrHandler;
	private ActionBar actionbar;
	private TextView title;
	private QpaileListView list;
	private ArrayList<ScanHistory> scanlist;
	private ScanHistoryAdapter scanHistoryAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scanhistorylist);
		init();
		// The load runs once per activity instance here rather than in onResume, so returning to
		// the screen does not fetch again.
		ToolsSystem.pbar(QrHistoryActivity.this, getString(R.string.wait), true);
		Q1003 task = new Q1003();
		task.context = this;
		task.start();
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
	
	private void init() {
		// As an inner class, the handler reaches this activity's views and fields directly.
		qrHandler = new QrHandler();
		title = (TextView) findViewById(R.id.title);
		getIntent().getStringExtra("title_name");
		list = (QpaileListView) findViewById(R.id.code_list);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle(getString(R.string.scan_history));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.showHome);
		actionbar.setOnActionBarListener(this);
	}
	
	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is the action bar's home icon
		if (position == -1) {
			// Both branches finish first and then bring the main page's content forward, passing 6
			// for the icon and 0 for the home item.
			QrHistoryActivity.this.finish();
			QrHistoryActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			MainPageActvity._SlidingMenu.showContent();
			if(MainPageActvity.instance != null){
				MainPageActvity.instance.checkChange(6);
			}else{
				MainPageActvity.getMainActivity().checkChange(6);
			}
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.showHome:
				QrHistoryActivity.this.finish();
				QrHistoryActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(0);
				}else{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			}
		}
	}
	
	/**
	 * Receives the scan history result from the Q1003 task.
	 */
	public class QrHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 94:
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				// Replaces scanlist and builds a new adapter even for an empty list, so the list
				// view always gets an adapter after a 94.
				scanlist = (ArrayList<ScanHistory>) msg.obj;
				// The title view is hidden only when at least one entry arrived; with zero entries
				// it keeps whatever visibility the layout gives it.
				if(scanlist.size() != 0){
					title.setVisibility(View.GONE);
				}
				scanHistoryAdapter = new ScanHistoryAdapter(QrHistoryActivity.this, scanlist);
				list.setAdapter(scanHistoryAdapter);
				break;
				
			case 95:
				// Each failure case dismisses the wait dialog first and then shows a toast,
				// leaving the list as it is, since only case 94 sets an adapter.
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				if(QrHistoryActivity.this == null){
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					// Shows the failmsg string carried in the message's data bundle.
					Toast.makeText(QrHistoryActivity.this, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				break;
				
			case 99: // timeout
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				if(QrHistoryActivity.this == null){
					Toast.makeText(QrHistoryActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(QrHistoryActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				
				break;
				
			case 98: // Error Resolve
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				if(QrHistoryActivity.this == null){
					Toast.makeText(QrHistoryActivity.this, getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(QrHistoryActivity.this, getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			
		}
	}
}
