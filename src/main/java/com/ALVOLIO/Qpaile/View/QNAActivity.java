/*
 * Runs a question-and-answer survey for one theme. onResume starts an O2002 task with the
 * theme_idx extra, and QNAHandler receives its question list in case 94 and shows the first
 * question. onItemClick sets the select flags on the answer rows. Each press of next copies the
 * current question's selected answers into answer and moves question_num forward. A press past the
 * last question hands a copy of answer to an O2001 task. The handler's result cases then show a
 * bonus or an error, and cases 3, 4 and 93 close the screen and forward 93 to QNAFragment.handler.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.QNAAdapter_Item;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.QNAFragment;
import com.ALVOLIO.Qpaile.Mode.QNAContact;
import com.ALVOLIO.Qpaile.Mode.QNAContact_Item;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.O2001;
import com.ALVOLIO.Qpaile.Task.O2002;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class QNAActivity extends Activity implements ActionBar.OnActionBarListener, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Static so the background tasks and the Timer callbacks below can post to it; each new
	 * instance replaces it in initComponent.
	 */
	public static QNAHandler handler;
	
	private RelativeLayout layout_bg;
	private TextView redicon;
	private TextView question;
	private TextView next;
	
	private QpaileListView listView;
	private QNAAdapter_Item adapter;
	
	private ActionBar actionbar;
	private ArrayList<QNAContact> q_list;
	private ArrayList<QNAContact_Item> answer;
	
	/**
	 * Index into q_list of the question on screen; onClick raises it by one per valid press and
	 * steps it back only during submission.
	 */
	private int question_num = 0;
	/**
	 * Read from the "theme_idx" intent extra and passed unchanged to both O2002 and O2001; it is
	 * null when the extra is absent.
	 */
	private String theme_idx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qna_activity);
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
		// q_list is non-null here because onCreate's initComponent runs before the first onResume.
		if(!q_list.isEmpty()) {
			return;
		}
		
		// This runs on every resume, but O2002 starts only while the list is still empty, so
		// coming back to the screen keeps the loaded list. The wait dialog opened here is closed by
		// the handler cases.
		if(ToolsSystem.checkNetWork(this)){
			ToolsSystem.pbar(QNAActivity.this, getString(R.string.wait), true);
			O2002 task = new O2002();
			task.context = this;
			task.theme_idx = theme_idx;
			task.start();
		}else{
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the white background and arrow drawable that initData sets.
		layout_bg.setBackgroundColor(Color.TRANSPARENT);
		redicon.setBackgroundResource(0);
	}
	
	private void initComponent() {
		theme_idx = getIntent().getStringExtra("theme_idx");
		
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		redicon = (TextView) findViewById(R.id.redicon);
		question = (TextView) findViewById(R.id.question);
		next = (TextView) findViewById(R.id.next);
		listView = (QpaileListView) findViewById(R.id.list);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		
		q_list = new ArrayList<QNAContact>();
		answer = new ArrayList<QNAContact_Item>();
		
		// The handler holds this activity only weakly, so every case that touches views first
		// checks that the activity still exists.
		handler = new QNAHandler(this);
	}
	
	private void initData() {
		layout_bg.setBackgroundColor(Color.WHITE);
		redicon.setBackgroundResource(R.drawable.redarrow);
		
		actionbar.setTitle(getString(R.string.qna));
		
		actionbar.setIcon(this, R.drawable.back_ac);
		
		// Its id R.id.home is what onActionBarItemClicked matches for non-negative positions.
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);	
	}
	
	private void initListener() {
		next.setOnClickListener(this);
		actionbar.setOnActionBarListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		ToolsSystem.debug("E", "qpaile", "position--->"+position+"----1");
		// -1 is the action bar's home icon
		if(position == -1) {
			// Passes 13 to the main page, as the back key does, while the home item passes 0; the
			// static instance is used when set, otherwise getMainActivity().
			MainPageActvity._SlidingMenu.showContent();
			if(MainPageActvity.instance != null){
				MainPageActvity.instance.checkChange(13);
			}else{
				MainPageActvity.getMainActivity().checkChange(13);
			}
			QNAActivity.this.finish();
			QNAActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				QNAActivity.this.finish();
				QNAActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and behaves like the home icon, with the slide pair
		// replacing the default finish animation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainPageActvity._SlidingMenu.showContent();
			if(MainPageActvity.instance != null){
				MainPageActvity.instance.checkChange(13);
			}else{
				MainPageActvity.getMainActivity().checkChange(13);
			}
			QNAActivity.this.finish();
			QNAActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		    return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// On a single-select question ("0") the tapped row is selected and every other row is
		// cleared; on a multi-select question a tap toggles the tapped row alone.
		boolean single = q_list.get(question_num).getSelect_type().equals("0");
		for(int i=0; i<q_list.get(question_num).getAnswer().size(); i++) {
			if(i == position) {
				q_list.get(question_num).getAnswer().get(i).setSelect(single || !q_list.get(question_num).getAnswer().get(i).getSelect());
			} else if(single) {
				q_list.get(question_num).getAnswer().get(i).setSelect(false);
			}
		}
		// The adapter redraws its rows from the changed select flags in the current question's
		// answer list.
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// Before the O2002 result arrives q_list is empty, so the press does nothing.
			if(q_list.isEmpty()) {
				break;
			}
			boolean select = false;
			// Each selected answer is recorded as one entry; a single-select question stops at the
			// first, so it adds at most one.
			for(int i=0; i<q_list.get(question_num).getAnswer().size(); i++) {
				if(q_list.get(question_num).getAnswer().get(i).getSelect()) {
					select = true;
					QNAContact_Item contact = new QNAContact_Item(
							q_list.get(question_num).getIdx(), 
							q_list.get(question_num).getAnswer().get(i).getIdx());
					answer.add(contact);
					if(q_list.get(question_num).getSelect_type().equals("0")) {
						break;
					}
				}
			}
			ToolsSystem.debug("E", "qpaile", "q_list.size()--->"+q_list.size());
			// With nothing selected nothing was added to answer and question_num stays put, so the
			// user must pick before moving on.
			if(!select) {
				Toast.makeText(this, getString(R.string.please_select), Toast.LENGTH_SHORT).show();
			} else {
				// Worked case with three questions: after loading, question_num is 0. The first
				// valid press makes it 1, and 2 > 1 shows question 1. The next makes it 2, and 2
				// == 2 shows the last question and relabels the button submit. The third makes it
				// 3 and falls through to submission.
				question_num++;
				ToolsSystem.debug("E", "qpaile", "question_num--->"+question_num);
				if(q_list.size()-1 > question_num) {
					adapter = new QNAAdapter_Item(this, q_list.get(question_num).getAnswer());
					question.setText(q_list.get(question_num).getTitle());
					redicon.setText(getString(q_list.get(question_num).getSelect_type().equals("0") ? R.string.singleselect : R.string.multiselect));
					listView.setAdapter(adapter);
				} else if(q_list.size()-1 == question_num) {
					adapter = new QNAAdapter_Item(this, q_list.get(question_num).getAnswer());
					question.setText(q_list.get(question_num).getTitle());
					redicon.setText(getString(q_list.get(question_num).getSelect_type().equals("0") ? R.string.singleselect : R.string.multiselect));
					listView.setAdapter(adapter);
					next.setText(R.string.submit);
				} else {
					// past the last question: submit the collected answers
					question_num--;
					
					O2001 task = new O2001();
					// The task gets its own copy, so removing entries from answer below does not
					// change what is submitted.
					task.answer = new ArrayList<QNAContact_Item>(answer);
					// the last question's entries are taken again from the selection on the next press
					do {
						// Always removes at least one entry, then keeps removing while the newest
						// entry's getIdx equals the current question's getIdx.
						answer.remove(answer.size() - 1);
					} while(!answer.isEmpty() && answer.get(answer.size() - 1).getIdx().equals(q_list.get(question_num).getIdx()));
					task.context = this;
					task.theme_idx = theme_idx;
					task.start();
				}
			}
			break;
		}
	}
	
	public static class QNAHandler extends Handler {
		
		/**
		 * Weak so that a queued message does not keep a finished activity alive; get() may return
		 * null, and each case that uses it checks first.
		 */
		WeakReference<QNAActivity> qna;
		
		QNAHandler(QNAActivity activity) {
			qna = new WeakReference<QNAActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final QNAActivity this_qna = qna.get();
			switch (msg.what) {
			
			case 3:
				if (this_qna != null) {
					// msg.arg2 and msg.arg1 are passed as strings, in that order.
					ToolsSystem.showBonus(this_qna, String.valueOf(msg.arg2), String.valueOf(msg.arg1));
				}
				// The Timer runs its task on its own thread after 1000 ms. cancel ends that thread
				// after the single run, and sendEmptyMessage brings the follow-up back to the
				// handler's thread as case 93.
				final Timer timer_succ = new Timer();
				timer_succ.schedule(new TimerTask() {
					
					@Override
					public void run() {
						timer_succ.cancel();
						handler.sendEmptyMessage(93);
					}
				}, 1000L);
				break;
				
			case 93:
				if(this_qna != null) {
					this_qna.finish();
					this_qna.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
				// Sent whether or not the activity still exists, so the fragment is told each time
				// this case runs.
				QNAFragment.handler.sendEmptyMessage(93);
				break;
				
			case 4: // fail, then return
				// Without the activity, the toast falls back to the application context.
				if(this_qna == null){
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_qna, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				// The dialog was opened by ToolsSystem.pbar in onResume; every case except 3 and
				// 93 dismisses it.
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				// Unlike 95, 98 and 99, a failure here also closes the screen one second later
				// through case 93.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						timer.cancel();
						handler.sendEmptyMessage(93);
					}
				}, 1000L);
				break;
				
			case 98:
				if(this_qna == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();	
				}else{
					Toast.makeText(this_qna, this_qna.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
				
			case 99: // timeout
				if(this_qna == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_qna, this_qna.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
				
			case 94:
				// Dismissed before the null check, so the dialog closes even when the activity is
				// gone.
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				if(this_qna == null) {
					break;
				}
				// Replaces the empty list created in initComponent; question_num is 0 on a first
				// load, so the first question is shown.
				this_qna.q_list = (ArrayList<QNAContact>) msg.obj;
				// With one question, the first valid press makes question_num 1, and since 0 is
				// neither greater than nor equal to 1, onClick submits at once; the button says so
				// from the start.
				if(this_qna.q_list.size() == 1) {
					this_qna.next.setText(R.string.submit);
				}
				this_qna.question.setText(this_qna.q_list.get(this_qna.question_num).getTitle());
				if(this_qna.q_list.get(this_qna.question_num).getSelect_type().equals("0")) {
					this_qna.redicon.setText(this_qna.getString(R.string.singleselect));
				} else {
					this_qna.redicon.setText(this_qna.getString(R.string.multiselect));
				}
				
				this_qna.adapter = new QNAAdapter_Item(this_qna, this_qna.q_list.get(this_qna.question_num).getAnswer());
				this_qna.listView.setAdapter(this_qna.adapter);
				break;
			// Shows the task's failmsg but, unlike case 4, leaves the screen open.
			case 95:
				if(this_qna == null){
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_qna, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				if(ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()){
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}
}
