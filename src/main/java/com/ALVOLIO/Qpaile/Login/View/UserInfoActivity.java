/*
 * Collects a new account's username, password, optional invite code, security question and answer
 * for the phone number passed in the launching Intent, and submits them with a U1004 task. On
 * creation it starts a U1003 task, and the question list arrives later as message 94 on the static
 * UserInfoHandler, which fills Q_list and questions. A success reply (message 0) stores the
 * credentials in UserContact, saves them with Colleague_User and opens RegisterSuccessActivity.
 * Every reply code closes the shared ToolsSystem wait dialog, and codes 95, 98 and 99 only show a
 * toast. Back navigation goes to the shop or the login screen depending on the "tag" extra.
 */
package com.ALVOLIO.Qpaile.Login.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Database.Colleague_User;
import com.ALVOLIO.Qpaile.Login.Mode.ForgetPsContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.MainShopActivity;
import com.ALVOLIO.Qpaile.Task.U1003;
import com.ALVOLIO.Qpaile.Task.U1004;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 会员注册
 *
 */
public class UserInfoActivity extends Activity implements
	ActionBar.OnActionBarListener, View.OnClickListener {

	/**
	 * Public and static, and replaced by each new instance in initComponent, so it always points
	 * at the newest handler; that handler holds its activity only through a WeakReference.
	 */
	public static UserInfoHandler handler;
	/**
	 * Null until message 94 arrives; its order matches questions, so a dialog index is also an
	 * index into this list.
	 */
	private ArrayList<ForgetPsContact> Q_list;// 动态数据源
	
	private RelativeLayout layout_bg, usernamelayout, passwordlayout, 
			question, answerlayout,invitecodelayout;
	private Button finish;
	private EditText username, password, invite_code, answer;
	private String phone, tag;
	private ImageView arrow;// 下拉箭头
	private TextView selected;// 显示用户已经选中的问题
	/**
	 * Built from the Q_list titles in message 94; null before then.
	 */
	private String[] questions;// 问题源数组
	/**
	 * -1 means no question picked yet, and the finish check rejects it; otherwise it is a position
	 * in both questions and Q_list.
	 */
	private int question_witch=-1;//用户选择的问题
	private ActionBar actionbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		this.requestWindowFeature(1);
		// requestWindowFeature must run before setContentView, or the window feature request
		// fails.
		this.setContentView(R.layout.user_info);
		
		// The order matters: initComponent finds the views, reads tag and creates the handler, and
		// initData and initListener then use those fields; initData starts the U1003 task, so the
		// handler exists before any reply can come.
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
		
		// Clears the backgrounds that initData set, dropping the drawable references when the
		// screen is destroyed.
		layout_bg.setBackgroundColor(0);
		usernamelayout.setBackgroundResource(0);
		passwordlayout.setBackgroundResource(0);
		invitecodelayout.setBackgroundResource(0);
		question.setBackgroundResource(0);
		answerlayout.setBackgroundResource(0);
		finish.setBackgroundResource(0);
		arrow.setBackgroundResource(0);
		
		System.gc();
	}
	
	private void initComponent() {
		// Precondition: the Intent must carry extras, or getExtras() returns null and this throws;
		// a missing "tag" leaves tag null, and the Back handlers then fail when they call
		// tag.equals.
		tag = this.getIntent().getExtras().getString("tag");
		layout_bg = (RelativeLayout) this.findViewById(R.id.layout_bg);
		usernamelayout = (RelativeLayout) this.findViewById(R.id.usernamelayout);
		passwordlayout = (RelativeLayout) this.findViewById(R.id.passwordlayout);
		invitecodelayout = (RelativeLayout) this.findViewById(R.id.invitecodelayout);
		question = (RelativeLayout) this.findViewById(R.id.question);
		answerlayout = (RelativeLayout) this.findViewById(R.id.answerlayout);
		finish = (Button) this.findViewById(R.id.finish);
		arrow = (ImageView)this.findViewById(R.id.arrow);
		
		selected = (TextView) this.findViewById(R.id.selected);
		username = (EditText) this.findViewById(R.id.usernameet);
		password = (EditText) this.findViewById(R.id.password);
		invite_code = (EditText) this.findViewById(R.id.invitecode);
		answer = (EditText) this.findViewById(R.id.answer);
		
		actionbar = (ActionBar) this.findViewById(R.id.actionbar);
		
		handler = new UserInfoHandler(this);
	}
	
	private void initData() {
		// Stored for the U1004 request and written into UserContact when registration succeeds.
		phone = this.getIntent().getExtras().getString("phone");
		layout_bg.setBackgroundColor(0xffe1e0de);
		usernamelayout.setBackgroundResource(R.drawable.login_edittext_bg);
		passwordlayout.setBackgroundResource(R.drawable.login_edittext_bg);
		invitecodelayout.setBackgroundResource(R.drawable.login_edittext_bg);
		question.setBackgroundResource(R.drawable.login_edittext_bg);
		answerlayout.setBackgroundResource(R.drawable.login_edittext_bg);
		finish.setBackgroundResource(R.drawable.blue_button);
		arrow.setBackgroundResource(R.drawable.recharge_down);		
		actionbar.setTitle(this.getString(R.string.register));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		
		//获取密保问题
		if (ToolsSystem.checkNetWork(this)) {
			// This wait dialog stays open until the handler receives one of its reply codes (94,
			// 95, 98 or 99), each of which dismisses it.
			ToolsSystem.pbar(this, this.getString(R.string.wait), true);
			U1003 task = new U1003();
			task.context = this;
			task.tag = 2;
			task.user = UserContact.getUser().getUsername();
			task.start();
		}else {
			Toast.makeText(this, this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initListener(){
		actionbar.setOnActionBarListener(this);
		arrow.setOnClickListener(this);
		finish.setOnClickListener(this);
		question.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
		
		case R.id.question:
			// The question row and its arrow open the same picker.
			selectQuestion(questions);
			break;
			
		case R.id.arrow:			
			selectQuestion(questions);
			break;
			
		// The checks run in order: username, password, question, answer, then network. The first
		// failure shows its own toast and nothing is sent. The invite code is never checked, so an
		// empty one is sent as "".
		case R.id.finish:
			// 检测账号
			if (username.getText().toString().trim().length() > 0) {
				// 检测密码
				if (password.getText().toString().trim().length() > 0) {
					//检测问题
					if (question_witch != -1){
						//检测答案
						if (answer.getText().toString().trim().length() > 0) {							
							// 检测网络
							if (ToolsSystem.checkNetWork(UserInfoActivity.this)) {
								//显示等待对话框
								ToolsSystem.pbar(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.wait), true);
								//开始注册账号
								U1004 task = new U1004();
								task.context = UserInfoActivity.this;
								task.nusername = username.getText().toString().trim();
								task.passwd = password.getText().toString().trim();
								task.recomcode = invite_code.getText().toString().trim();
								// Turns the picked dialog position into the server's question idx;
								// for example, picking the third title sends
								// Q_list.get(2).getIdx().
								task.askidx = Q_list.get(question_witch).getIdx();
								task.answer = answer.getText().toString().trim();
								// The auth code is read from the shared UserContact user, not from
								// this screen.
								task.authCode = UserContact.getUser().getAuth_code();
								task.phone = phone;
								task.start();								
							}else{
								Toast.makeText(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.not_answer), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.not_select_question), Toast.LENGTH_SHORT).show();						
					}
				}else{
					Toast.makeText(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.password_input), Toast.LENGTH_SHORT).show();					
				}			
			}else {
				Toast.makeText(UserInfoActivity.this, UserInfoActivity.this.getString(R.string.input_username), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}		
	
	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 does the same thing as the Back key in onKeyDown: it opens MainShopActivity
		// when tag is "shop_register", otherwise LoginActivity with the same tag, then finishes
		// this screen with a slide animation.
		if (position == -1) {
			if (tag.equals("shop_register")) {
				startActivity(new Intent(UserInfoActivity.this, MainShopActivity.class));
			}else{
				startActivity(new Intent(UserInfoActivity.this, LoginActivity.class).putExtra("tag", tag));
			}

			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			
		} else {
			ActionBarItem item = actionbar.getItem(position);
			
			switch (item.getItemId()) {

			case R.id.home:
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				// Home closes this screen and switches MainPageActvity to its first tab
				// (checkChange(0)), using getMainActivity() when no static instance is set.
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean endEvent;
		
		// Back is consumed (returns true) and redirects just like the action bar's -1 item; every
		// other key goes to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if (tag.equals("shop_register")) {
				startActivity(new Intent(UserInfoActivity.this, MainShopActivity.class));
			}else{
				startActivity(new Intent(UserInfoActivity.this, LoginActivity.class).putExtra("tag", tag));
			}
			
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			endEvent = true;
		}else{
			endEvent = super.onKeyDown(keyCode, event);
		}
		
		return endEvent;
	}	
	
	/**
	 * Receives task replies by msg.what. The WeakReference lets a destroyed activity be collected,
	 * so each case either checks for null or falls back to the application context for its toast.
	 */
	public static class UserInfoHandler extends Handler{
		
		WeakReference<UserInfoActivity> info;
		
		UserInfoHandler(UserInfoActivity activity){
			info = new WeakReference<UserInfoActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			UserInfoActivity this_info = info.get();
			
			switch (msg.what) {

			case 0:
				// Dismissed before the null check, so the dialog closes even when the activity is
				// already gone.
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				if (this_info == null) {
					break;
				}
				// 注册成功，异步线程返回结果，跳转到注册成功界面
				// 先记住用户名，密码，以便显示在注册成功界面
				// 注册成功，插入本地数据库，方便快速登录
				UserContact.getUser().setUsername(this_info.username.getText().toString().trim());
				// The stored username and password are read back from the fields when the reply
				// arrives, trimmed the same way as when they were sent.
				UserContact.getUser().setPassword(this_info.password.getText().toString().trim());
				UserContact.getUser().setPhone(this_info.phone);
				// 保存用户资料
				Colleague_User.insertUser(this_info);
				
				// Passes tag on so the success screen gets the same origin value this screen
				// received.
				this_info.startActivity(new Intent(this_info, RegisterSuccessActivity.class).putExtra("tag", this_info.tag));
				this_info.finish();
				this_info.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
				
			// msg.obj is cast without a check to ArrayList<ForgetPsContact>; titles are copied in
			// list order, so with three items questions has length 3 and questions[i] is
			// Q_list.get(i)'s title.
			case 94:
				if (this_info == null) {
					break;
				}
				// 异步线程返回密保问题，此时可获取
				this_info.Q_list = (ArrayList<ForgetPsContact>)msg.obj;
				
				this_info.questions = new String[this_info.Q_list.size()];
				for (int i = 0; i < this_info.Q_list.size(); i++) {
					this_info.questions[i] = this_info.Q_list.get(i).getTitle();
				}
				
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
				
			case 95:
				// 错误
				if (this_info == null) {
					// The failure text comes from the message's data bundle under "failmsg"; the
					// application context is used when the activity has been collected.
					Toast.makeText(AppStartApplication.getInstance(),msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_info, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}
							
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// Codes 98 and 99 differ only in which string resource the toast shows.
			case 98:
				if (this_info == null) {
					Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_info, this_info.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}
				
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			case 99:
				if (this_info == null) {
					Toast.makeText(AppStartApplication.getInstance(),AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this_info, this_info.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}				

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();					
				}
				break;
			}
		}
	}
	
	//选择密保问题
	//此处是传来的问题数组
	private void selectQuestion(String[] questions) {
		// The dialog lists the parameter array, but the click reads the questions field; both are
		// the same array here. A pick updates the shown text and question_witch, which the finish
		// check reads.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getString(R.string.select_question)).setItems(questions,
				new DialogInterface.OnClickListener() {
					// 在OnClickListener回调接口中实现选择到某项之后的操作
					public void onClick(DialogInterface dialog,
							int which) {
						selected.setText(UserInfoActivity.this.questions[which]);
						question_witch = which;
					}
				}).create().show();
	}
}
