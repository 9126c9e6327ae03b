/*
 * Shows an account-and-password login form and starts background requests: U1005 with flag "2" to
 * log in, and U1003 to fetch password-recovery questions. Their outcomes arrive as messages at the
 * public static handler, told apart by msg.what. On success the handler sets the global login
 * state, stores the user, and routes onward by the "tag" extra read at creation: "shop_login"
 * opens MainShopActivity and "sign" opens SignActivity. The back key and the action bar back icon
 * use the same routing, except that "sign" also needs Global.isLogin. The register button either
 * offers to log out or opens GetSmsActivity, passing the tag on.
 */
package com.ALVOLIO.Qpaile.Login.View;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.ALVOLIO.Qpaile.Database.Colleague_User;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Login.Mode.ForgetPsContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.MainShopActivity;
import com.ALVOLIO.Qpaile.Task.U1003;
import com.ALVOLIO.Qpaile.Task.U1005;
import com.ALVOLIO.Qpaile.Task.U1012;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.SignActivity;
import com.cylenex.Yobvqc;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 功能：登录界面
 * 
 *
 */
public class LoginActivity extends Activity implements ActionBar.OnActionBarListener,View.OnClickListener{

	private ActionBar actionbar;
	private RelativeLayout layout_bg,password_bg;
	private EditText account_num_et,password;
	private TextView register,login,login_tip,forget_password;
	private ImageView ps,people;
	/**
	 * Static, and replaced in initComponent by each new LoginActivity, so it always belongs to the
	 * most recently created instance; it reaches that instance only through a weak reference.
	 */
	public static LoginHandler handler;
	/**
	 * Decides where the screen goes after login or back: "shop_login" and "sign" are the only
	 * values compared, and any other value just finishes this screen.
	 */
	private String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		initComponent();
		initData();
		initListener();
	}
	
	protected void onPause() {
		
		super.onPause();
		MobclickAgent.onPause(this);

	}

	protected void onResume() {
	
		super.onResume();
		MobclickAgent.onResume(this);
	
	}
	
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the backgrounds that initData set, so the views drop their drawables before the
		// GC request.
		layout_bg.setBackgroundColor(Color.TRANSPARENT);
		password_bg.setBackgroundColor(Color.TRANSPARENT);
		account_num_et.setBackgroundColor(Color.TRANSPARENT);
		register.setBackgroundResource(0);
		login.setBackgroundResource(0);
		ps.setBackgroundResource(0);
		people.setBackgroundResource(0);
		System.gc();
	}
	
	private void initComponent() {
		layout_bg=(RelativeLayout)findViewById(R.id.layout_bg);
		account_num_et=(EditText)findViewById(R.id.account_num_et);
		password=(EditText)findViewById(R.id.password);
		password_bg=(RelativeLayout)findViewById(R.id.password_bg);
		register=(TextView)findViewById(R.id.register);
		login=(TextView)findViewById(R.id.login);
		login_tip=(TextView)findViewById(R.id.login_tip);
		forget_password=(TextView)findViewById(R.id.password_forget);
		ps=(ImageView)findViewById(R.id.ps);
		people=(ImageView)findViewById(R.id.people);
		actionbar = (ActionBar)this.findViewById(R.id.actionbar);	
		// Created before any click listener is attached, so it exists before any task can report
		// back.
		handler=new LoginHandler(LoginActivity.this);
	}

	private void initData() {
		// getExtras() must be non-null. A missing "tag" leaves this field null, and the routing
		// code calls tag.equals on it.
		tag=this.getIntent().getExtras().getString("tag");
		layout_bg.setBackgroundColor(Color.WHITE);
		// 0xffffff is an ARGB int whose alpha byte is 0x00, so this is fully transparent, unlike
		// the opaque Color.WHITE on layout_bg.
		account_num_et.setBackgroundColor(0xffffff);
		password_bg.setBackgroundColor(0xffffff);
		ps.setBackgroundResource(R.drawable.login_password);
		people.setBackgroundResource(R.drawable.login_people);
		register.setBackgroundResource(R.drawable.login_cancle);
		login.setBackgroundResource(R.drawable.login_enter);
		// The tip text comes from the shared UserContact user, not from this screen's state.
		login_tip.setText(UserContact.getUser().getLogin_tip());
		
		actionbar.setTitle(getString(R.string.login));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.showHome);
	}
	
	/**
	 * 界面监听事件实现 
	 */

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		login.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	public void onActionBarItemClicked(int position) {
		if (position==-1 ) { //返回图标
			//登录进入商城
			if(tag.equals("shop_login"))
			{
				this.startActivity(new Intent(this,MainShopActivity.class));
			}else if(tag.equals("sign")&&Global.isLogin)
			{
				this.startActivity(new Intent(this,SignActivity.class));
			}
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			// Positions other than -1 index into the items added in initData; only the showHome
			// item has a case.
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
	           case R.id.showHome: { //跳转菜单
	        	   this.finish();
					this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					// Finishes first, then shows the sliding menu's content and calls
					// checkChange(0) on MainPageActvity.instance, or on getMainActivity() when
					// instance is null.
					MainPageActvity._SlidingMenu.showContent();
					if(MainPageActvity.instance!=null)
					{
						MainPageActvity.instance.checkChange(0);
					}else
					{
						MainPageActvity.getMainActivity().checkChange(0);
					}					
 	                break;
	           }
			}
		}
	}
	
	/**
	 * 响应物理键返回事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Repeats the back-icon routing, and returns true so the default back handling does not
		// run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//登录进入商城
			if(tag.equals("shop_login"))
			{
				this.startActivity(new Intent(this,MainShopActivity.class));
			}else if(tag.equals("sign")&&Global.isLogin)
			{
				this.startActivity(new Intent(this,SignActivity.class));
			}
			this.finish();
			this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	/**
	 * 
	 * 按钮点击事件实现
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login: //登录
			{
				// The keyboard is hidden for both fields before any check, so the toast or
				// progress dialog that follows is not covered.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(account_num_et.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
				// Checks run in the order account, password, network; the first one that fails
				// shows its toast and no request is sent.
				if(account_num_et.getText().toString().trim().length()>0)
				{
					if(password.getText().toString().trim().length()>0){
						if(ToolsSystem.checkNetWork(this))
						{
							// Every handler case dismisses ToolsSystem.wait_Dialog, so the dialog
							// shown here is closed whichever result comes back.
							ToolsSystem.pbar(this, getString(R.string.wait), true);
							// The trimmed credentials go on the shared UserContact user before the
							// task starts. The success case later reads the username back from it
							// for setCurrentUserID.
							UserContact.getUser().setUsername(account_num_et.getText().toString().trim());
							UserContact.getUser().setPassword(password.getText().toString().trim());
							U1005 task=new U1005();
							task.flag = "2";
							task.context=this;
							task.start();
						}else
							Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
					}else
						Toast.makeText(this, getString(R.string.password_input), Toast.LENGTH_SHORT).show();					
				}else
					Toast.makeText(this, getString(R.string.account_num), Toast.LENGTH_SHORT).show();
				break;
			}
			case R.id.password_forget://忘记密码
			{
				// Unlike login, the account field is not checked before this request. The trimmed
				// text is sent as it stands.
				if(ToolsSystem.checkNetWork(this))
				{
					ToolsSystem.pbar(this, getString(R.string.wait), true);
					U1003 task = new U1003();
					task.user = account_num_et.getText().toString().trim();
					task.tag = 0;
					task.context=this;
					task.start();
				}else
					Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				break;
			}
			case R.id.register: //注册
			{
				// When already logged in, registering requires logging out. The negative button
				// (exit_ensure) does the logout and the positive one (back) only closes the
				// dialog.
				if(Global.isLogin)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.register_point));
			        builder.setTitle(getString(R.string.point));      
			        builder.setNegativeButton(getString(R.string.exit_ensure),  
			                new android.content.DialogInterface.OnClickListener() {  			  
			                    @Override  
			                    public void onClick(DialogInterface dialog, int which) {  
			                    	// Logout clears the flag, deletes the stored user, and clears
			                    	// UserContact, then runs GetSystemMsg and U1012. This screen
			                    	// stays open afterwards.
			                    	Global.isLogin=false;
			                    	dialog.dismiss();
			                    	Colleague_User.logoff(LoginActivity.this);
			      					UserContact.clearUser();
			      					ToolsSystem.GetSystemMsg(LoginActivity.this);
			      					U1012 task_bakurl = new U1012();
			      					task_bakurl.context = LoginActivity.this;
			      					task_bakurl.first_lanuch = "1";
			      					task_bakurl.instace = "";
			      					task_bakurl.path = "";
			      	    			task_bakurl.start();
			                    }
			                }); 
			        builder.setPositiveButton(getString(R.string.back),  
			                new android.content.DialogInterface.OnClickListener() {  
			                    @Override  
			                    public void onClick(DialogInterface dialog, int which) {  
			                    	dialog.dismiss();
			                    }  
			                });
			        builder.create().show();
				}else
				{
					// The tag is passed on so the registration flow can keep the same destination.
					// This screen finishes after starting it.
					this.startActivity(new Intent(this, GetSmsActivity.class).putExtra("tag", tag));
					this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					this.finish();
				}
				break;
			}
		}
	}
	
	
	/**
	 * A static class with a WeakReference, so queued messages do not keep a finished LoginActivity
	 * alive. Each case checks for a null activity before touching it.
	 */
	public static class LoginHandler extends Handler {

		WeakReference<LoginActivity> login;

		LoginHandler(LoginActivity activity) {
			login = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Null once the activity has been collected. Global state updates and dialog dismissal
			// still run, and toasts fall back to the application context.
			LoginActivity this_login = login.get();
			switch (msg.what) {
				case 3://用户登录成功
				{
					ToolsSystem.debug("E", "qpaile", "LoginActivity");
					// The global flags are set and the user is stored through the application
					// context before the activity check, so login state is saved even if the
					// screen is gone.
					Global.isLogin=true;
					Global.isVerification=0;
					Colleague_User.insertUser(AppStartApplication.getInstance());
					Yobvqc.setCurrentUserID(UserContact.getUser().getUsername());
					if (this_login!=null) {
					//登录进入商城
					if(this_login.tag.equals("shop_login"))
					{
						this_login.startActivity(new Intent(this_login,MainShopActivity.class));
					}else if(this_login.tag.equals("sign"))
					{
						this_login.startActivity(new Intent(this_login,SignActivity.class));
					}
					this_login.finish();
					this_login.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}
					if((ToolsSystem.wait_Dialog!=null)&&(ToolsSystem.wait_Dialog.isShowing()))
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				}
				case 4://登录失败
				{
		        	if (this_login==null) {
		        		// The error text is read from the message's data bundle under "failmsg".
		        		// With no live activity the toast uses the application context.
		        		Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(this_login, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
		        	if((ToolsSystem.wait_Dialog!=null)&&(ToolsSystem.wait_Dialog.isShowing()))
		        	{
		        		ToolsSystem.wait_Dialog.dismiss();
		        	}
					break;
				}
				case 94://密码提示安全问题请求成功
				{
					if (this_login!=null) {
					// msg.obj is cast without a check to a list of ForgetPsContact. The account is
					// read from the field when the reply arrives, so text edited after the tap is
					// what gets passed on.
					ArrayList<ForgetPsContact> map = (ArrayList<ForgetPsContact>) msg.obj;
					this_login.startActivity(new Intent(this_login, ForgetPasswordActivity.class)
							.putExtra("user", this_login.account_num_et.getText().toString().trim())
							.putExtra("question", map)
							.putExtra("tag", this_login.tag));
					this_login.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					this_login.finish();	
					}
					if((ToolsSystem.wait_Dialog!=null)&&(ToolsSystem.wait_Dialog.isShowing()))
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				}
				case 95://密码提示安全问题请求失败
				{
		        	if (this_login==null) {
		        		Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(this_login, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
		        	if((ToolsSystem.wait_Dialog!=null)&&(ToolsSystem.wait_Dialog.isShowing()))
		        	{
		        		ToolsSystem.wait_Dialog.dismiss();
		        	}
					break;
				}
				// Shows the resolve string and closes the dialog, with the same context fallback
				// as the other failure cases.
				case 98:
				{
				   	if (this_login==null) {
		        		Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}else 			
						Toast.makeText(this_login, this_login.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				   	if((ToolsSystem.wait_Dialog!=null)&&(ToolsSystem.wait_Dialog.isShowing()))
		        	{
		        		ToolsSystem.wait_Dialog.dismiss();
		        	}
					break;
				}
				case 99://请求超时
				{
					if (this_login==null) {
			        	Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(this_login, this_login.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					if((ToolsSystem.wait_Dialog!=null)&&(ToolsSystem.wait_Dialog.isShowing()))
		        	{
		        		ToolsSystem.wait_Dialog.dismiss();
		        	}
					break;
				}
			}
		}
	}
}
