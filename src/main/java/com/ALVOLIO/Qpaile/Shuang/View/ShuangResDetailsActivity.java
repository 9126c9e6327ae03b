/*
 * Shows the draw details for one lottery issue: three heading lines and a list of rows. initData
 * reads the "tag" and "group" extras. When a network is available, it shows a wait dialog and
 * starts a D1008 task that carries the group number. Handler message 94 fills the heading lines
 * from string templates and binds the row list from msg.obj to the ListView; the other codes show
 * a toast. Back returns to ShuangResultActivity and passes the tag on.
 */
package com.ALVOLIO.Qpaile.Shuang.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.ShuangFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shuang.Adapter.ResDetailsAdapter;
import com.ALVOLIO.Qpaile.Shuang.Mode.ResDetailsContact;
import com.ALVOLIO.Qpaile.Task.D1008;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 双色球开奖号码详情Activity
 * 
 */
public class ShuangResDetailsActivity extends Activity implements
		ActionBar.OnActionBarListener {

	/**
	 * Static, and replaced in each onCreate by a handler bound to the newest instance.
	 */
	public static RedDetailsHandler handler = null;

	/**
	 * Used only when going back: it is passed on to ShuangResultActivity as "tag".
	 */
	private String tag = null;

	/**
	 * The "group" extra, handed to the task as group_num.
	 */
	private String group_num = null;

	/**
	 * Starts empty in initComponent. Message 94 replaces it with msg.obj, which may be null, hence
	 * the check in onDestroy.
	 */
	private ArrayList<ResDetailsContact> list = null;

	private ListView num_list = null;
	private TextView group, money, end_time = null;
	private LinearLayout layout_bg = null;
	private RelativeLayout color_bg, text_bg = null;
	private ResDetailsAdapter adapter = null;

	private ActionBar actionbar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shuang_res_details);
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
		layout_bg.setBackgroundResource(0);
		// Colour 0 is fully transparent, which removes the colours set in initData.
		color_bg.setBackgroundColor(0);
		text_bg.setBackgroundColor(0);
		if (list != null) {
			list.clear();
		}
		System.gc();
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initComponent() {
		layout_bg = (LinearLayout) findViewById(R.id.layout_bg);
		color_bg = (RelativeLayout) findViewById(R.id.color_bg);
		text_bg = (RelativeLayout) findViewById(R.id.text_bg);
		group = (TextView) findViewById(R.id.group);
		money = (TextView) findViewById(R.id.money);
		end_time = (TextView) findViewById(R.id.end_time);
		num_list = (ListView) findViewById(R.id.num_list);
		// Created before initData starts the task, so the static handler already points here.
		handler = new RedDetailsHandler(this);
		list = new ArrayList<ResDetailsContact>();
		actionbar = (ActionBar) findViewById(R.id.actionbar);
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		// Both extras are read from getExtras(), which is null when the intent has none.
		tag = getIntent().getExtras().getString("tag");
		group_num = getIntent().getExtras().getString("group");
		layout_bg.setBackgroundResource(R.drawable.shuangseqiu_bg);
		color_bg.setBackgroundColor(0xffffffff);
		text_bg.setBackgroundColor(0xfff9f4f0);
		actionbar.setTitle(getString(R.string.shuangseqiu) + "-"
				+ getString(R.string.num_details));
		actionbar.setIcon(ShuangResDetailsActivity.this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.SecondMenu, R.id.second_menu);
		// Without a network only a toast appears, and the heading lines and list keep their layout
		// contents.
		if (ToolsSystem.checkNetWork(ShuangResDetailsActivity.this)) {
			ToolsSystem.pbar(ShuangResDetailsActivity.this,
					getString(R.string.wait), true);
			D1008 task = new D1008();
			task.group_num = group_num;
			task.context = ShuangResDetailsActivity.this;
			task.start();
		} else {
			Toast.makeText(ShuangResDetailsActivity.this,
					getString(R.string.network_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 初始化控件监听事件
	 * 
	 */
	private void initListener() {
		actionbar.setOnActionBarListener(this);
	}

	/**
	 * The back icon always reopens ShuangResultActivity with the same tag and then finishes. Home
	 * and second menu work as on the help screen, selecting main-page index 0 or 5 respectively.
	 */
	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is the back icon of the action bar
		if (position == -1) {
			startActivity(new Intent(ShuangResDetailsActivity.this,
					ShuangResultActivity.class).putExtra("tag", tag));
			ShuangResDetailsActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				ShuangResDetailsActivity.this.finish();
				if (ShuangFragment.instance != null) {
					ShuangFragment.instance.Fragment_finish();
				}
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.second_menu:
				ShuangResDetailsActivity.this.finish();
				if (ShuangFragment.instance != null) {
					ShuangFragment.instance.Fragment_finish();
				}
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(5);
				} else {
					MainPageActvity.getMainActivity().checkChange(5);
				}
				break;
			}
		}
	}

	/**
	 * 按键响应监听
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same as the back icon; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(ShuangResDetailsActivity.this,
					ShuangResultActivity.class).putExtra("tag", tag));
			ShuangResDetailsActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Holds the activity weakly, so get() returns null once the activity has been collected.
	 */
	public static class RedDetailsHandler extends Handler {
		WeakReference<ShuangResDetailsActivity> details = null;

		RedDetailsHandler(ShuangResDetailsActivity activity) {
			details = new WeakReference<ShuangResDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ShuangResDetailsActivity this_details = details.get();

			switch (msg.what) {
			// With no activity, the case ends at once, before any view is touched.
			case 94:
				if (this_details == null) {
					break;
				}

				// Each template's "$" marks are replaced with a Bundle value, for example "Issue
				// $" with group "101" gives "Issue 101". String.replace throws when the
				// replacement is null, so the Bundle must carry "group", "price" and "end_time".
				this_details.group.setText(this_details
						.getString(R.string.shuang_group).replace(
								"$",
								msg.getData().getString("group")));
				// The price passes through ToolsSystem.formatNumber before substitution.
				this_details.money.setText(this_details
						.getString(R.string.shuang_moeny).replace(
								"$",
								ToolsSystem.formatNumber(msg.getData()
										.getString("price"))));
				
				ToolsSystem.debug("E","qpaile","endtime-------->"+msg.getData().getString("end_time"));

				this_details.end_time.setText(this_details
						.getString(R.string.shuang_end_time).replace(
								"$", msg.getData().getString("end_time")));

				// The cast checks only for ArrayList at run time, because generics are erased; an
				// element of another type would fail later, when it is read.
				this_details.list = (ArrayList<ResDetailsContact>) msg.obj;

				// A null or empty list leaves the ListView without a new adapter.
				if (this_details.list != null && this_details.list.size() != 0) {
					this_details.adapter = new ResDetailsAdapter(
							this_details, this_details.list);
					this_details.num_list
							.setAdapter(this_details.adapter);
				}

				// Closes the shared static dialog opened in initData.
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Shows the "failmsg" text from the Bundle, using the application context when the
			// activity is gone.
			case 95:

				if (this_details == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_details, msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// Shows the resolve string, with the same fallback.
			case 98:

				if (this_details == null) {
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(
									R.string.resolve), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_details,
							this_details.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// Shows the timeout string, with the same fallback.
			case 99:

				if (this_details == null) {
					Toast.makeText(
							AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(
									R.string.timeout), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_details,
							this_details.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}
}
