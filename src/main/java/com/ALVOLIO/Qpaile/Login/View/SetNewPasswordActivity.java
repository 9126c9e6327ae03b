/*
 * Lets the user enter and confirm a new password, checks it locally and hands it to a U1009 task,
 * then reacts to results posted to a static SetPasswordHandler. onCreate runs initComponent, which
 * also creates the handler bound to this activity, then initData and initListener. The submit
 * button and the action bar's next item apply the same checks in the same order: both fields
 * filled, both 8 to 16 characters after trimming, equal, and a network available. On a success
 * message the handler stores the password and leaves to InputPasswordActivity or LoginActivity
 * depending on whether tag contains "input", just as the back icon and back key do; the other
 * handled messages show a toast.
 */
package com.ALVOLIO.Qpaile.Login.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Database.Colleague_User;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1009;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.InputPasswordActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 重置密码界面
 *
 */
public class SetNewPasswordActivity extends Activity implements ActionBar.OnActionBarListener, View.OnClickListener
{
	/**
	 * Public and static so code outside this class can post results to the current screen;
	 * initComponent replaces it each time the activity is created.
	 */
	public static SetPasswordHandler handler;
	private ActionBar actionbar;
	private LinearLayout layout_bg;
	private EditText password;
	private EditText password_again;
	private RelativeLayout password_again_layout;
	private RelativeLayout password_layout;
	private ImageView pwd_icon;
	private ImageView pwd_icon_sec;
	private TextView submit;
	/**
	 * Taken from the "tag" extra; it picks where this screen exits to and is passed on unchanged
	 * to that screen.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.set_new_password);
		this.initComponent();
		this.initData();
		this.initListener();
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
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the backgrounds set in initData so the views no longer hold them; System.gc only
		// requests a collection.
		layout_bg.setBackgroundColor(0);
		password_layout.setBackgroundColor(0);
		password_again_layout.setBackgroundColor(0);
		this.pwd_icon_sec.setBackgroundResource(0);
		this.pwd_icon.setBackgroundResource(0);
		submit.setBackgroundResource(0);
		System.gc();
	}
	private void initComponent()
	{
		layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
		password = (EditText) findViewById(R.id.pwd1);
		password_again = (EditText) findViewById(R.id.pwd2);
		password_layout = (RelativeLayout) findViewById(R.id.pwd1layout);
		password_again_layout = (RelativeLayout) findViewById(R.id.pwd2layout);
		this.pwd_icon_sec = (ImageView) findViewById(R.id.pwd_icon_sec);
		this.pwd_icon = (ImageView) findViewById(R.id.pwd_icon);
		submit = (TextView) findViewById(R.id.submit);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		// A Handler built with no looper binds to the current thread's looper, here the main
		// thread, so handleMessage can show toasts and start activities.
		handler = new SetPasswordHandler(this);
	}

	private void initData()
	{
		// getExtras returns null when the intent has no extras, and tag is used on every exit, so
		// the starting intent must carry a "tag" extra.
		tag = getIntent().getExtras().getString("tag");
		layout_bg.setBackgroundColor(0xffffffff);
		password_layout.setBackgroundColor(0xffffff);
		password_again_layout.setBackgroundColor(0xffffff);
		this.pwd_icon_sec.setBackgroundResource(R.drawable.login_answer);
		this.pwd_icon.setBackgroundResource(R.drawable.login_ps);
		submit.setBackgroundResource(R.drawable.login_enter);
		actionbar.setTitle(getString(R.string.set_new_password));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		// The next item runs the same submission as the submit button.
		actionbar.addItem(ActionBarItem.Type.Next, R.id.next);
	}

	private void initListener()
	{
		actionbar.setOnActionBarListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position)
	{
		// -1: 左上角返回图标
		if (position == -1)
		{
			// Any tag that contains "input" anywhere returns to InputPasswordActivity; every other
			// tag goes to LoginActivity, so "modify" would go to LoginActivity.
			if (tag.contains("input"))
			{
				startActivity(new Intent(this, InputPasswordActivity.class).putExtra("tag", tag));
			}
			else
			{
				startActivity(new Intent(this, LoginActivity.class).putExtra("tag", tag));
			}
			SetNewPasswordActivity.this.finish();
			SetNewPasswordActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		else
		{
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId())
			{
				// 返回主页
				case R.id.home:
					finish();
					overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					MainPageActvity._SlidingMenu.showContent();
					if (MainPageActvity.instance != null)
					{
						MainPageActvity.instance.checkChange(0);
					}
					else
					{
						MainPageActvity.getMainActivity().checkChange(0);
					}
					break;
				case R.id.next:
					// The checks are nested, so only the first failure is reported: an empty field
					// gives password_input, then length, then mismatch, then network. "  abcd1234
					// " trims to 8 characters and passes the length check, while a 7- or
					// 17-character entry gives password_not_format. Because length is checked
					// before equality, two different entries where either is out of range get the
					// format toast, not the mismatch toast.
					if (this.password.getText().toString().trim().length() > 0 && this.password_again.getText().toString().trim().length() > 0)
					{
						if (this.password.getText().toString().trim().length() >= 8 && this.password_again.getText().toString().trim().length() >= 8
								&& this.password.getText().toString().trim().length() <= 16 && this.password_again.getText().toString().trim().length() <= 16)
						{
							if (this.password.getText().toString().trim().equals(this.password_again.getText().toString().trim()))
							{
								if (ToolsSystem.checkNetWork(this))
								{
									// The wait dialog is shown before the task starts; each
									// handled result message dismisses ToolsSystem.wait_Dialog
									// when it is showing.
									ToolsSystem.pbar(SetNewPasswordActivity.this, getString(R.string.wait), true);
									U1009 register_U1009 = new U1009();
									// The trimmed text is sent, so leading and trailing spaces
									// never become part of the new password.
									register_U1009.newPassword = this.password.getText().toString().trim();
									register_U1009.context = this;
									register_U1009.start();
								}
								else
								{
									Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								Toast.makeText(this, getString(R.string.password_not_same), Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							Toast.makeText(this, getString(R.string.password_not_format), Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(this, getString(R.string.password_input), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isprocess = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (tag.contains("input"))
			{
				startActivity(new Intent(this, InputPasswordActivity.class).putExtra("tag", tag));
			}
			else
			{
				startActivity(new Intent(this, LoginActivity.class).putExtra("tag", tag));
			}
			SetNewPasswordActivity.this.finish();
			SetNewPasswordActivity.this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			// Returning true marks the back key as consumed, so the default handling does not also
			// finish the activity.
			isprocess = true;
		}
		else
		{
			isprocess = super.onKeyDown(keyCode, event);
		}
		return isprocess;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.submit:
				// Same checks as the next item in onActionBarItemClicked; change both together so
				// the two paths keep the same rules.
				if (this.password.getText().toString().trim().length() > 0 && this.password_again.getText().toString().trim().length() > 0)
				{
					if (this.password.getText().toString().trim().length() >= 8 && this.password_again.getText().toString().trim().length() >= 8
							&& this.password.getText().toString().trim().length() <= 16 && this.password_again.getText().toString().trim().length() <= 16)
					{
						if (this.password.getText().toString().trim().equals(this.password_again.getText().toString().trim()))
						{
							if (ToolsSystem.checkNetWork(this))
							{
								ToolsSystem.pbar(SetNewPasswordActivity.this, getString(R.string.wait), true);
								U1009 register_U1009 = new U1009();
								register_U1009.context = this;
								register_U1009.newPassword = this.password.getText().toString().trim();
								register_U1009.start();
							}
							else
							{
								Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							Toast.makeText(this, getString(R.string.password_not_same), Toast.LENGTH_SHORT).show();
						}
					}
					else
					{
						Toast.makeText(this, getString(R.string.password_not_format), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this, getString(R.string.password_input), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	public static class SetPasswordHandler extends Handler
	{
		/**
		 * Held weakly so a pending result does not keep a destroyed activity in memory; every
		 * branch checks the result of get for null.
		 */
		WeakReference<SetNewPasswordActivity> newpassword;
		
		SetPasswordHandler(SetNewPasswordActivity newpassword)
		{
			this.newpassword = new WeakReference<SetNewPasswordActivity>(newpassword);
		}
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			SetNewPasswordActivity this_newpassword = newpassword.get();
			switch (msg.what)
			{
				// 成功
				case 94:
					// When the activity is already gone, success only dismisses the wait dialog:
					// the password is not stored and no screen is opened.
					if (this_newpassword != null)
					{
					// The password is read from the field again here, so the value saved is the
					// field's trimmed text when the message arrives, not a copy taken at submit.
					UserContact.getUser().setPassword(this_newpassword.password.getText().toString().trim());
					// The user object is updated before Colleague_User.updatePassword is given the
					// activity.
					Colleague_User.updatePassword(this_newpassword);
					if (this_newpassword.tag.contains("input"))
					{
						this_newpassword.startActivity(new Intent(this_newpassword, InputPasswordActivity.class).putExtra("tag", this_newpassword.tag));
					}
					else
					{
						this_newpassword.startActivity(new Intent(this_newpassword, LoginActivity.class).putExtra("tag", this_newpassword.tag));
					}
					
					this_newpassword.finish();
					this_newpassword.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}
					// Runs whether or not the activity still exists, so the dialog is dismissed
					// even after the screen is gone.
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// 失败
				case 95:
					if (this_newpassword == null)
					{
						// Falls back to the application context so the toast still shows after the
						// activity is collected; the text comes from the "failmsg" entry in the
						// message data.
						Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this_newpassword, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// 应答异常
				case 98:
					if (this_newpassword == null)
					{
						// Uses the application's own resources for the message text when the
						// activity is no longer available.
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this_newpassword, this_newpassword.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// 请求超时
				case 99:
					if (this_newpassword == null)
					{
						Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this_newpassword, this_newpassword.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					}
					if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
					{
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// Any other message code is ignored and leaves the wait dialog showing.
				default:
					break;
			}
		}
	}
}
