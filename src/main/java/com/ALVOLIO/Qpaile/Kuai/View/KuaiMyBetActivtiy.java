/*
 * Lists the user's bets under three tabs: Current, Winning and Prior show the lists now, win and
 * past. When the network is available, initData opens the wait dialog and starts a K1004 task.
 * MyBetHandler message 94 carries a MyBetContact whose three lists replace the fields and fill the
 * list view with the current bets. Messages 95, 98 and 99 show a toast, and all four messages
 * dismiss the wait dialog. Back always just finishes this screen.
 */
package com.ALVOLIO.Qpaile.Kuai.View;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.KuaiFragment;
import com.ALVOLIO.Qpaile.Kuai.Adapter.MyBetAdapter;
import com.ALVOLIO.Qpaile.Kuai.Mode.MyBetContact;
import com.ALVOLIO.Qpaile.Kuai.Mode.NumberContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.K1004;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的投注
 */
public class KuaiMyBetActivtiy extends Activity implements
		ActionBar.OnActionBarListener, View.OnClickListener {

	private TextView Current, Winning, Prior;
	private MyBetAdapter adapter;
	private static ActionBar actionbar;
	/**
	 * Public and static, and replaced in every initComponent, so messages reach the most recent
	 * instance.
	 */
	public static MyBetHandler handler;
	/**
	 * These start as empty lists, so tapping a tab before message 94 arrives binds an empty list
	 * rather than failing.
	 */
	private ArrayList<NumberContact> now, win, past;
	private QpaileListView code_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kuai_mybet);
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

	/**
	 * 组建的初始化方法
	 */
	private void initComponent() {
		Current = (TextView) findViewById(R.id.Current);
		Winning = (TextView) findViewById(R.id.Winning);
		Prior = (TextView) findViewById(R.id.Prior);
		code_list = (QpaileListView) findViewById(R.id.code_list);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		handler = new MyBetHandler();
		now = new ArrayList<NumberContact>();
		win = new ArrayList<NumberContact>();
		past = new ArrayList<NumberContact>();
	}

	/**
	 * 数据初始化方法
	 */
	private void initData() {
		actionbar.setTitle(getString(R.string.kuai) + "—"
				+ getString(R.string.recent_lottery));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.SecondMenu, R.id.second_menu);

		// Only Current is highlighted at first, but the list stays unbound until message 94
		// arrives or a tab is tapped.
		Current.setBackgroundResource(R.drawable.kuai_all_true);
		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			K1004 task = new K1004();
			task.context = this;
			task.start();
		} else {
			Toast.makeText(this, getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 监听的初始化方法
	 */
	private void initListener() {
		actionbar.setOnActionBarListener(this);
		Current.setOnClickListener(this);
		Winning.setOnClickListener(this);
		Prior.setOnClickListener(this);
	}

	/**
	 * 顶部导航栏监听
	 */
	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 behaves like the back key: finish with a fade.
		if (position == -1) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} else {

			// The home item switches the main page to index 0 and second_menu switches it to 5,
			// after closing this screen and KuaiFragment.instance.
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				KuaiMyBetActivtiy.this.finish();
				KuaiFragment.instance.Fragment_finish();
				KuaiMyBetActivtiy.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();

				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(0);
				}else{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.second_menu:
				KuaiMyBetActivtiy.this.finish();
				KuaiFragment.instance.Fragment_finish();
				KuaiMyBetActivtiy.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();

				if(MainPageActvity.instance != null){
					MainPageActvity.instance.checkChange(5);
				}else{
					MainPageActvity.getMainActivity().checkChange(5);
				}
				break;
			}
		}
	}

	/**
	 * 按键监听(返回键的按键事件)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 器件点击调用方法
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.Current:
			Current.setBackgroundResource(R.drawable.kuai_all_true);
			Winning.setBackgroundResource(R.drawable.kuai_all);
			Prior.setBackgroundResource(R.drawable.kuai_all);
			// Each tap builds a new adapter over the chosen list, so a tab always shows the list
			// the fields hold at that moment.
			adapter = new MyBetAdapter(this, now);
			code_list.setAdapter(adapter);
			break;
		case R.id.Winning:
			Winning.setBackgroundResource(R.drawable.kuai_all_true);
			Current.setBackgroundResource(R.drawable.kuai_all);
			Prior.setBackgroundResource(R.drawable.kuai_all);
			adapter = new MyBetAdapter(this, win);
			code_list.setAdapter(adapter);
			break;
		case R.id.Prior:
			Prior.setBackgroundResource(R.drawable.kuai_all_true);
			Current.setBackgroundResource(R.drawable.kuai_all);
			Winning.setBackgroundResource(R.drawable.kuai_all);
			adapter = new MyBetAdapter(this, past);
			code_list.setAdapter(adapter);
			break;
		}
	}

	/**
	 * 更新注单 界面 方法
	 * 
	 *
	 */
	public class MyBetHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 94:
				// msg.obj must be a MyBetContact, or the cast throws; the fields then refer to the
				// lists its getters return.
				MyBetContact mybet = (MyBetContact) msg.obj;
				now = mybet.getNow();
				win = mybet.getWin();
				past = mybet.getPast();

				// This resets the selection to the Current tab, whichever tab was selected before
				// the data arrived.
				Current.setBackgroundResource(R.drawable.kuai_all_true);
				Winning.setBackgroundResource(R.drawable.kuai_all);
				Prior.setBackgroundResource(R.drawable.kuai_all);
				adapter = new MyBetAdapter(KuaiMyBetActivtiy.this, now);
				code_list.setAdapter(adapter);

				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 95:
				// Shows the text stored under "failmsg" in the message's data bundle.
				if (KuaiMyBetActivtiy.this == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(KuaiMyBetActivtiy.this,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Codes 98 and 99 show the fixed resolve and timeout strings instead.
			case 98:

				if (KuaiMyBetActivtiy.this == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							getString(R.string.resolve), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(KuaiMyBetActivtiy.this,
							getString(R.string.resolve), Toast.LENGTH_SHORT)
							.show();
				}

				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:

				if (KuaiMyBetActivtiy.this == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(KuaiMyBetActivtiy.this,
							getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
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
