/*
 * Is the security-question step of password recovery. It takes a user name and an optional list of
 * questions from the intent. If the list is missing or empty, it fetches it with a U1003 task, and
 * ForgetHandler fills the question titles. The user picks a question from a dialog and types an
 * answer. "Next", from either the action bar or the next view, stores the question id and the
 * trimmed answer on the shared UserContact user, then starts U1010. A message with what 0 opens
 * SetNewPasswordActivity; failure, exception and timeout messages show toasts. Back returns to
 * InputPasswordActivity or LoginActivity, depending on tag.
 */
package com.ALVOLIO.Qpaile.Login.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Login.Mode.ForgetPsContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1003;
import com.ALVOLIO.Qpaile.Task.U1010;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.InputPasswordActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ForgetPasswordActivity extends Activity implements ActionBar.OnActionBarListener,View.OnClickListener {
	
	private RelativeLayout 		layout_bg,answer,question;
	private ActionBar			actionbar;
	private TextView			selected,next;
	public static ForgetHandler 	handler;
	private EditText			answer_ed;
	private String				user;
	/**
	 * Titles of map in the same order, so one index selects both the shown text and the
	 * ForgetPsContact.
	 */
	private String[]			questions;
	private ArrayList<ForgetPsContact>	map;
	/**
	 * Stays -1 until a question is chosen; both "next" paths refuse to go on while it is -1.
	 */
	private int				question_witch = -1;//记录用户选择第几题
	private ImageView			arrow,question_icon,answer_icon;
	/**
	 * Forwarded to every screen this one opens; containing "input" picks InputPasswordActivity as
	 * the back target.
	 */
	private String				tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_password);
		initComponent();
		initData();
		initListener();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Resets the colours and drawables set in initData so the views drop them on destroy.
	    layout_bg.setBackgroundColor(0);
	    question.setBackgroundColor(0);
	    arrow.setBackgroundColor(0);
	    answer.setBackgroundResource(0);
	    question_icon.setBackgroundResource(0);
	    next.setBackgroundResource(0);
	    answer_icon.setBackgroundResource(0);
	    System.gc();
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
	
	private void initComponent(){
		layout_bg 	  = (RelativeLayout) findViewById(R.id.layout_bg);
		question 	  = (RelativeLayout) findViewById(R.id.question);
		actionbar	  = (ActionBar) findViewById(R.id.actionbar);
		arrow	      = (ImageView) findViewById(R.id.arrow);
		selected	  = (TextView) findViewById(R.id.selected);
		answer		  = (RelativeLayout) findViewById(R.id.answerlayout); 
		answer_ed	  = (EditText) findViewById(R.id.answer);
		question_icon = (ImageView) findViewById(R.id.question_icon);
		answer_icon   = (ImageView) findViewById(R.id.answer_icon);
		next		  = (TextView) findViewById(R.id.next);
		
		handler    	  = new ForgetHandler(this);
	}
	
	private void initData(){
		user = getIntent().getExtras().getString("user");
		// The questions may come with the intent; if they are missing or empty, the branch below
		// fetches them instead.
		map  = (ArrayList<ForgetPsContact>) getIntent().getSerializableExtra("question");
		tag  = getIntent().getExtras().getString("tag");
		ToolsSystem.debug("W","qpaile", "ForgetPassword tag--->"+tag);
		// Builds the parallel title array, e.g. 3 contacts give a 3-element questions array.
		if (map != null && map.size()>0){
			questions = new String[map.size()];
			for (int i=0;i<map.size();i++){
				questions[i] = map.get(i).getTitle();
			}
		}else{
			if (ToolsSystem.checkNetWork(this)){
				ToolsSystem.pbar(this, getString(R.string.wait),true);
				// The task gets the user, tag 1 and this context; its result reaches questions
				// through handler case 94.
				U1003 task = new U1003();
				task.user = user;
				task.tag = 1;
				task.context = this;
				task.start();
			}else{
				Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			}
		}
				
		layout_bg.setBackgroundColor(Color.WHITE);
		// 0xffffff has zero alpha as an ARGB int, so these two layouts get a transparent
		// background, not the white set on layout_bg.
		question.setBackgroundColor(0xffffff);
		answer.setBackgroundColor(0xffffff);
		arrow.setBackgroundResource(R.drawable.login_arrow_down);
		question_icon.setBackgroundResource(R.drawable.login_question);
		answer_icon.setBackgroundResource(R.drawable.login_answer);
		next.setBackgroundResource(R.drawable.login_enter);
		actionbar.setTitle(getString(R.string.answer_question));
		actionbar.setIcon(this,R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome,R.id.home);
		// This item has the same id as the next view, so both take the "next" path; the action bar
		// one is handled in onActionBarItemClicked.
		actionbar.addItem(ActionBarItem.Type.Next,R.id.next);
		
	}
	
	private void initListener(){
		actionbar.setOnActionBarListener(this);
		question.setOnClickListener(this);
		next.setOnClickListener(this);
	}
	
	/**
	 * Callers pass questions, so the clicked index addresses s, questions and map alike; it is
	 * kept in question_witch for "next".
	 */
	private void selectQuestion(final String[] s){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.select_question))
		.setItems(s, new DialogInterface.OnClickListener() {
		           @Override
				public void onClick(DialogInterface dialog, int which) {
		        	   selected.setText(questions[which]);
		        	   question_witch = which;
		           }
		    });
		builder.create().show();
	}
	
	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is the back icon on the left of the action bar
		if (position == -1){
			// Back target depends on where recovery began; tag goes along so that screen knows the
			// same origin.
			if (tag.contains("input")){
				startActivity(new Intent(this,InputPasswordActivity.class).putExtra("tag", tag));
			}else{
				startActivity(new Intent(this,LoginActivity.class).putExtra("tag", tag));
			}
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
        		      android.R.anim.slide_out_right);
		}else{
			ActionBarItem item = actionbar.getItem(position);
			InputMethodManager imm;
			switch (item.getItemId()) {
			// Leaves recovery: finishes, shows the sliding menu's content and selects page 0 on
			// the main activity, or on getMainActivity() when instance is null.
			case R.id.home:
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
	        		      android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(0);
				}else{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			// Duplicates onClick's R.id.next branch step for step, so a change to one must be made
			// in the other.
			case R.id.next:
				if (question_witch != -1){
					// This is checked after trimming, as the answer is stored.
					if(answer_ed.getText().toString().trim().length()>0){
						// Stays empty when map is null.
						String askid = "";
						if (map != null){
							askid = map.get(question_witch).getIdx();
						}
						imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(answer_ed.getWindowToken(), 0);
				        // U1010 receives only user and context here; the question id and answer
				        // are set on UserContact's user just before it starts.
				        UserContact.getUser().setAskid(askid);
				        UserContact.getUser().setAnswer(answer_ed.getText().toString().trim());
						if (ToolsSystem.checkNetWork(this)){
							ToolsSystem.pbar(this, getString(R.string.wait),true);
							U1010 task = new U1010();
							task.user = user;
							task.context = this;
							task.start();
						}else{
							Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, getString(R.string.not_answer), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, getString(R.string.not_select_question), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			} 
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same as the back icon; returning true stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tag.contains("input")){
				startActivity(new Intent(this,InputPasswordActivity.class).putExtra("tag", tag));
			}else{
				startActivity(new Intent(this,LoginActivity.class).putExtra("tag", tag));
			}
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
      		      android.R.anim.slide_out_right);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		switch (v.getId()) {
		// Opens the question picker.
		case R.id.question:
			selectQuestion(questions);
			break;
		// Same checks and steps as the action bar's next item: a question must be picked and the
		// trimmed answer must be non-empty.
		case R.id.next:
			if (question_witch != -1){
				if(answer_ed.getText().toString().trim().length()>0){
					String askid = "";
					if (map != null){
						askid = map.get(question_witch).getIdx();
					}
					imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(answer_ed.getWindowToken(), 0);
			        UserContact.getUser().setAskid(askid);
			        UserContact.getUser().setAnswer(answer_ed.getText().toString().trim());
					if (ToolsSystem.checkNetWork(this)){
						ToolsSystem.pbar(this, getString(R.string.wait),true);
						U1010 task = new U1010();
						task.user = user;
						task.context = this;
						task.start();
					}else{
						Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, getString(R.string.not_answer), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, getString(R.string.not_select_question), Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	
	
	public static class ForgetHandler extends Handler {

		/**
		 * Held weakly, so a late message doesn't keep a finished activity alive; each branch
		 * checks get() for null.
		 */
		WeakReference<ForgetPasswordActivity> forget;

		ForgetHandler(ForgetPasswordActivity activity) {
			forget = new WeakReference<ForgetPasswordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ForgetPasswordActivity this_forget = forget.get();
			switch (msg.what) {
			// Moves on to SetNewPasswordActivity and forwards tag. If the activity is gone, only
			// the wait dialog is dismissed.
			case 0:
				if (this_forget == null){
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				}
				this_forget.startActivity(new Intent(this_forget,SetNewPasswordActivity.class).putExtra("tag", this_forget.tag));
				this_forget.finish();
				this_forget.overridePendingTransition(R.anim.in_from_right,
	        		      R.anim.out_to_left);
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 94:
				if (this_forget != null){
					// Replaces the question list with the fetched one and rebuilds questions to
					// match it, index for index.
					this_forget.map = (ArrayList<ForgetPsContact>)msg.obj;
					this_forget.questions = new String[this_forget.map.size()];
					for (int i=0;i<this_forget.map.size();i++){
						this_forget.questions[i] = this_forget.map.get(i).getTitle();
					}
				}
				// Dismissed whether or not the activity still exists.
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:// fail
				// Falls back to the application context for the toast when the activity has been
				// collected.
				if (this_forget == null){
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_forget, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:// exception
				if (this_forget == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_forget, this_forget.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:// timeout
				if (this_forget == null){
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_forget, this_forget.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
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
