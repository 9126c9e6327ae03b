/*
 * Login form for a phone number and password that, on success, opens MoreUserInfo with tag
 * "modify". After the fields are checked and the network is found available, the trimmed
 * credentials are stored on the shared UserContact user and U1005 is started with flag "3". init
 * publishes this activity in the static instance field and its inner Userenterhandler in the
 * static handler field, where the outcome messages arrive. Every result case closes
 * ToolsSystem.wait_Dialog; success sets Global.isLogin and stores the user, and the failure cases
 * show toasts.
 */
package com.ALVOLIO.Qpaile.Login.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Database.Colleague_User;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1005;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能：接上次停留在更多绑定界面
 * 
 * 
 * 
 */

public class OldUserEnter extends Activity implements View.OnClickListener, ActionBar.OnActionBarListener
{
	private ActionBar actionbar;
	private Button login;
	private EditText phone, password;
	public TextView login_tip;
	/**
	 * Both static fields are overwritten by each init call and point at the most recent
	 * OldUserEnter. Because the handler is an inner class, it also keeps that activity reachable.
	 */
	public static Userenterhandler handler;
	public static OldUserEnter instance;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.olduserenter);
		init();
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void init()
	{
		instance = this;

		// 登录提示
		login_tip = (TextView) findViewById(R.id.login_tip);
		login_tip.setText(UserContact.getUser().login_tip);
		

		// Created before the login button gets its listener, so it exists before any task can
		// start.
		handler = new Userenterhandler();

		login = (Button) findViewById(R.id.dl);
		login.setOnClickListener(this);

		phone = (EditText) findViewById(R.id.zh);
		phone.setHint(getString(R.string.input_phone));
		password = (EditText) findViewById(R.id.password);

		actionbar = (ActionBar) findViewById(R.id.actionbar);

		actionbar.setTitle(getString(R.string.login));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.showHome);
		// A Next item is added, but onActionBarItemClicked has a case only for showHome, so
		// tapping it does nothing.
		actionbar.addItem(ActionBarItem.Type.Next, R.id.nexticon);

		// 加ActionBar监听
		actionbar.setOnActionBarListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.dl:
			{
				// The emptiness check uses the trimmed text, as do the values stored below.
				if (phone.getText().toString().trim().length() > 0 && password.getText().toString().trim().length() > 0)
				{

					// Unlike LoginActivity, the keyboard is hidden only after both fields pass the
					// check.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(phone.getWindowToken(), 0);
					imm.hideSoftInputFromWindow(password.getWindowToken(), 0);

					if (ToolsSystem.checkNetWork(OldUserEnter.this))
					{
						UserContact.getUser().setUsername(phone.getText().toString().trim());
						UserContact.getUser().setPassword(password.getText().toString().trim());
						// Shown only after the network check passes and just before the task
						// starts, so every path that starts a task has a dialog for the handler to
						// dismiss.
						ToolsSystem.pbar(this, getString(R.string.wait), false);
						U1005 task = new U1005();
						task.flag = "3";
						task.context = OldUserEnter.this;
						task.start();
					}
					else
					{
						Toast.makeText(OldUserEnter.this, getString(R.string.network_error), Toast.LENGTH_SHORT)
								.show();
					}
				}
				else
				{
					// A single message covers an empty phone field, an empty password field, or
					// both.
					Toast.makeText(OldUserEnter.this, getString(R.string.imformation), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * An inner class, so it keeps a strong reference to the enclosing OldUserEnter. U1005 (flag 3) sends what
	 * 3 for login success and 4 with failmsg for a refusal, as it does to LoginHandler.
	 */
	public class Userenterhandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 3:// 数据請求成功
				{
					ToolsSystem.debug("E", "qpaile",
							"OldUserActivity");
					// Success sets only isLogin and stores the user through the activity. It does
					// not reset Global.isVerification or set a current user ID the way
					// LoginHandler does.
					Global.isLogin = true;
					Colleague_User.insertUser(OldUserEnter.this);
					Intent intent = new Intent(OldUserEnter.this, MoreUserInfo.class).putExtra("tag", "modify");
					OldUserEnter.this.startActivity(intent);
					OldUserEnter.this.finish();
					// Called right after finish() so the closing uses the in-from-right /
					// out-to-left animation.
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					if ((ToolsSystem.wait_Dialog != null) && (ToolsSystem.wait_Dialog.isShowing()))
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				}
				case 4:
				{
					// Failure cases close the progress dialog before showing their toast.
					if ((ToolsSystem.wait_Dialog != null) && (ToolsSystem.wait_Dialog.isShowing()))
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					if (OldUserEnter.this == null)
					{
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"),
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(OldUserEnter.this, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 98:
				{
					if ((ToolsSystem.wait_Dialog != null) && (ToolsSystem.wait_Dialog.isShowing()))
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					if (OldUserEnter.this == null)
					{
						Toast.makeText(AppStartApplication.getInstance(), OldUserEnter.this.getString(R.string.resolve),
								Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(OldUserEnter.this, OldUserEnter.this.getString(R.string.resolve),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case 99://请求超时
				{
					if ((ToolsSystem.wait_Dialog != null) && (ToolsSystem.wait_Dialog.isShowing()))
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					if (OldUserEnter.this == null)
					{
						Toast.makeText(AppStartApplication.getInstance(), OldUserEnter.this.getString(R.string.timeout), Toast.LENGTH_SHORT)
						.show();
					}
					else
					{
						Toast.makeText(OldUserEnter.this, OldUserEnter.this.getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	}

	@Override
	public void onActionBarItemClicked(int position)
	{
		// The back icon uses the same in_from_right/out_to_left animation as the forward
		// transitions, not the slide-left/right pair that LoginActivity uses.
		if (position == -1) // 返回图标
		{
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		else
		{
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId())
			{
				case R.id.showHome:
				{ // 跳转菜单
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					// As in LoginActivity, this finishes, shows the sliding menu content, and
					// calls checkChange(0) on instance, or on getMainActivity() when instance is
					// null.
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
}
