/*
 * Shows the current user's stored profile from UserContact and sends the user onward when the
 * confirm button is tapped. onCreate sets the layout and then runs init once, which finds the
 * views, fills them from UserContact.getUser() and sets whether five of them are clickable from
 * the static enableEdit flag. The confirm button leads to OldUserEnter when Global.isLogin is
 * false and to InputPasswordActivity otherwise. The back key, the back icon and the home item all
 * finish this screen with the same slide animation. Touches outside a focused EditText hide the
 * soft keyboard.
 */
package com.ALVOLIO.Qpaile.Login.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.View.InputPasswordActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

/**
 * 被动注册的个人信息
 * 
 */
public class OldUserInfo extends Activity implements View.OnClickListener, ActionBar.OnActionBarListener
{
	/**
	 * Points at the most recently created screen until it is destroyed, since init overwrites it
	 * on every creation; it is public and static so other classes can reach it.
	 */
	public static OldUserInfo instance;
	private ActionBar actionbar;
	private TextView age;
	private TextView caifutongcount;
	private TextView caifutongname;
	private Button comfirm;
	/**
	 * Static, so one value is shared by every instance and must be set before the screen is
	 * created; init reads it once, so a later change does not affect a screen already shown.
	 */
	public static boolean enableEdit = false;
	public String[] gps;
	/**
	 * ages and sexs are filled by init with copies of the age and sex string-array resources, in
	 * resource order.
	 */
	public String[] ages;
	public String[] sexs;
	private TextView phone;
	private String phone_no;
	private TextView realname;
	private TextView realnum;
	private TextView realtel;
	private TextView sex;

	@Override

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.olduserinfo);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Runs after setContentView because every findViewById in init needs the inflated layout.
		this.init();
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
		// Clears the static pointer only while it still refers to this screen, so a newer instance
		// that replaced it keeps its reference.
		if (instance == this) {
			instance = null;
		}
	}
	private void init()
	{
		instance = this;
		// Null when the starting intent carries no phone_no extra.
		phone_no = getIntent().getStringExtra("phone_no");
		age = (TextView) findViewById(R.id.age);
		phone = (TextView) findViewById(R.id.phone);
		sex = (TextView) findViewById(R.id.sex);
		realname = (TextView) findViewById(R.id.realname);
		realnum = (TextView) findViewById(R.id.realnum);
		realtel = (TextView) findViewById(R.id.realtel);
		caifutongname = (TextView) findViewById(R.id.caifutongname);
		caifutongcount = (TextView) findViewById(R.id.caifutongcount);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.setTitle(getString(R.string.xggrxx));
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.showHome);
		actionbar.setOnActionBarListener(this);

		realname.setText(UserContact.getUser().getReal_name());
		realnum.setText(UserContact.getUser().getReal_num());
		realtel.setText(UserContact.getUser().getSms_phone());
		// The stored age is shown with the R.string.after text appended; an age of "80" shows as
		// "80" followed by that string.
		age.setText(UserContact.getUser().getAge() + getString(R.string.after));
		phone.setText(UserContact.getUser().getPhone());
		// Code "1" maps to the male string and "2" to the female string; any other value leaves
		// the view's layout text unchanged.
		if (UserContact.getUser().getSex().equals("1"))
		{
			sex.setText(getString(R.string.male));
		}
		else if (UserContact.getUser().getSex().equals("2"))
		{
			sex.setText(getString(R.string.female));
		}
		caifutongname.setText(UserContact.getUser().getAccount_name());
		caifutongcount.setText(UserContact.getUser().getAccount_num());
		comfirm = (Button) findViewById(R.id.wczc);
		comfirm.setOnClickListener(this);
		// Only these five views follow the flag; the real name, number and phone views keep their
		// layout setting.
		if (enableEdit)
		{
			age.setClickable(true);
			phone.setClickable(true);
			sex.setClickable(true);
			caifutongname.setClickable(true);
			caifutongcount.setClickable(true);
		}
		else
		{
			age.setClickable(false);
			phone.setClickable(false);
			sex.setClickable(false);
			caifutongname.setClickable(false);
			caifutongcount.setClickable(false);
		}
		List<String> lstr = Arrays.asList(getResources().getStringArray(R.array.age));
		ages = new String[lstr.size()];
		for (int i = 0; i < lstr.size(); i++)
		{
			ages[i] = lstr.get(i);
		}
		lstr = Arrays.asList(getResources().getStringArray(R.array.sex));
		sexs = new String[lstr.size()];
		for (int i = 0; i < lstr.size(); i++)
		{
			sexs[i] = lstr.get(i);
		}
	}
	//密码框隐藏
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the initial press is checked, so moves and releases never hide the keyboard.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		// Always passes the event on, so the touched view still receives it after the keyboard is
		// handled.
		return super.dispatchTouchEvent(ev);
	}
	//隐藏系统键盘
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only for a focused EditText touched outside its bounds. An EditText at left
		// 100, top 200, 300 wide and 50 tall gives right 400 and bottom 250: a touch at (150, 220)
		// is inside and returns false, and a touch at (50, 220) returns true. The comparisons are
		// strict, so a touch exactly on an edge counts as outside.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
		return false;
	}
	private void hideSoftInput(IBinder token) {
		// A view that is not attached has no window token, so nothing is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.wczc:
				// Both branches finish this screen after starting the next one;
				// overridePendingTransition follows finish so the slide applies to this exit.
				if (!Global.isLogin)
				{
					Intent intent = new Intent(this, OldUserEnter.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				else
				{
					Intent intent = new Intent(this, InputPasswordActivity.class);
					intent.putExtra("tag", "modify");
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean isprocess = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			// Returning true marks the back key as consumed, so the default handling does not run
			// as well.
			isprocess = true;
		}
		else
		{
			isprocess = super.onKeyDown(keyCode, event);
		}
		return isprocess;
	}

	@Override
	public void onActionBarItemClicked(int position)
	{
		// -1: 左上角返回图标
		if (position == -1)
		{
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		else
		{
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId())
			{
				// 返回主页
				case R.id.showHome:
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					// After finishing, the main page shows its sliding menu content and
					// checkChange(0) is called on MainPageActvity.instance, or on
					// getMainActivity() when instance is null.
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
				default:
					break;
			}
		}
	}
}
