/*
 * Shows the user's feedback threads in an expandable list that a background task fills, with
 * results coming back through the static handler. Each onStart starts a U1017 task behind a wait
 * dialog when the network is up. Handler message 2 builds the adapter over the static feedback and
 * full lists, message 1 refreshes it, message 0 switches to FeedBackActivity, and the error codes
 * show toasts. Tapping a group opens FeedbackChatActivity for that thread's idx. The static
 * instanse is set in onCreate and cleared in onStop.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.FeedBackAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.FeedBackContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1017;
import com.ALVOLIO.Qpaile.Task.U1018;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class FeedbackListActivity extends Activity implements View.OnClickListener,ExpandableListView.OnGroupClickListener,ActionBar.OnActionBarListener{
	private ExpandableListView listview;
	private RelativeLayout send_box;
	private ImageView add_image;
	private EditText text_suggest;
	private ActionBar actionbar;
	/**
	 * Set only in initComponent, so after onStop it stays null even if the activity is started
	 * again without being recreated.
	 */
	public static FeedbackListActivity instanse = null;
	/**
	 * Group rows: onGroupClick indexes this list by groupPosition, so its order must match the
	 * groups the adapter shows.
	 */
	public static ArrayList<FeedBackContact> feedback;
	/**
	 * Child rows per group; passed to the adapter together with feedback when message 2 arrives.
	 */
	public static ArrayList<ArrayList<FeedBackContact>> full;
	private FeedBackAdapter adapter;
	/**
	 * Published statically and replaced on every onCreate, so messages always reach the newest
	 * instance's handler.
	 */
	public static FeedbackListHandler handler;
	private Button send;
	private final int PICTURE = 0;
	private Bitmap bitmap = null;
	/**
	 * Thread id from the last group click; message 94 passes it on to U1018, so it is null if no
	 * group was tapped.
	 */
	private String idx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feedback_list);
		initComponent();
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
	protected void onStart() {
		// Runs on every start, not only on create, so the list is reloaded each time the screen
		// becomes visible again.
		initData();
		super.onStart();
	}
	@Override
	protected void onStop() {
		instanse = null;
		super.onStop();
	}
	private void initComponent(){
		instanse = this;
		listview = (ExpandableListView) findViewById(R.id.suggestlist);
		send_box = (RelativeLayout) findViewById(R.id.input);
		add_image = (ImageView) findViewById(R.id.image_add);
		text_suggest = (EditText) findViewById(R.id.suggest_box);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setTitle(getString(R.string.feedback));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome,R.id.showHome);
		actionbar.addItem(ActionBarItem.Type.Feedback,R.id.back);
		send = (Button) findViewById(R.id.send);
		handler = new FeedbackListHandler();
		// The adapter keeps references to these lists, so a refresh via message 1 only shows new
		// rows if the lists are filled in place, not reassigned.
		feedback = new ArrayList<FeedBackContact>();
		full = new ArrayList<ArrayList<FeedBackContact>>();
	}
	private void initData(){
		if(ToolsSystem.checkNetWork(this)){
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			U1017 task = new U1017();
			task.context = this;
			task.start();
		}else{
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}

	}
	private void initListener(){
		listview.setOnGroupClickListener(this);
		send.setOnClickListener(this);
		add_image.setOnClickListener(this);
		actionbar.setOnActionBarListener(this);
	}
	@Override
	public void onClick(View v) {
		// Clicks on the send button and image are not acted on here.
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// finish() does not end this method; the rest still runs, and the list is closed so back
		// from the chat does not return here.
		finish();
		idx = feedback.get(groupPosition).getFeedback_idx();
		startActivity(new Intent(FeedbackListActivity.this,FeedbackChatActivity.class)
		.putExtra("idx", idx));
		// Returning false leaves the list's own group expand or collapse handling in place.
		return false;
	}
	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 is handled like the back key: close with the slide animation.
		if (position == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.showHome:
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				// Falls back to getMainActivity() when the static instance is not set, then
				// switches it to page 0.
				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(0);
				}else{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				// Reopens the feedback screen with tag 0, while handler message 0 uses tag 1.
				startActivity(new Intent(FeedbackListActivity.this,FeedBackActivity.class)
				.putExtra("tag", 0));
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed (returns true) after finishing, so the default back handling does not
		// run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Non-static inner handler, so it holds the activity and can reach its views and adapter
	 * directly.
	 */
	public class FeedbackListHandler extends Handler{
		public FeedbackListHandler(){}
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				FeedbackListActivity.this.finish();
				startActivity(new Intent(FeedbackListActivity.this,FeedBackActivity.class).putExtra("tag", 1));
				FeedbackListActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case 1:
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				// Needs message 2 to have been handled first, since adapter is only assigned
				// there.
				FeedbackListActivity.this.adapter.notifyDataSetChanged();
				break;
			case 2:
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				// Builds a new adapter over the current static lists and attaches it, replacing
				// any earlier one.
				adapter = new FeedBackAdapter(FeedbackListActivity.this, feedback, full);
				listview.setAdapter(adapter);
				break;
				
			case 98:
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				if(FeedbackListActivity.this == null)
					Toast.makeText(AppStartApplication.getInstance(), FeedbackListActivity.this.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(FeedbackListActivity.this, FeedbackListActivity.this.getString(R.string.resolve) , Toast.LENGTH_SHORT).show();
				break;
			case 95:
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				// The failure text is read from the message's data bundle under the key failmsg.
				String msg_io = msg.getData().getString("failmsg");
					if(FeedbackListActivity.this== null)
						Toast.makeText(AppStartApplication.getInstance(), msg_io, Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(FeedbackListActivity.this, msg_io, Toast.LENGTH_SHORT).show();
				
				break;
			case 99:
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				if(FeedbackListActivity.this == null)
					Toast.makeText(AppStartApplication.getInstance(), FeedbackListActivity.this.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(FeedbackListActivity.this, FeedbackListActivity.this.getString(R.string.timeout) , Toast.LENGTH_SHORT).show();
				break;
			case 94:
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();

				// Clears the picked image and deletes the error.jpg file under FilePath.fileHide
				// before starting the follow-up task.
				add_image.setImageBitmap(null);
				File file = new File(FilePath.fileHide+"/error.jpg");
				file.delete();
				Toast.makeText(FeedbackListActivity.this, getString(R.string.feedback_succ), Toast.LENGTH_SHORT).show();
				// Follow-up U1018 task for the thread chosen by the last group click.
				U1018 task = new U1018();
				task.feedback_idx = idx;
				task.context = FeedbackListActivity.this;
				task.start();
				
				
				break;
			}
			// Passed on to the base handler after every case, including unhandled codes.
			super.handleMessage(msg);
		}		
	}
}
