/*
 * Screen that shows and edits the shared bet list GameService.bet and starts payment. onCreate
 * finds the views, then initData rebuilds the list: it drops the old last row, adds rows flagged
 * by KuaiFragment, appends a blank last row and sums bets_no into temp and ToolsGame.zhu. Clicks
 * add a random bet, clear the list, leave, or start the K1003 task with the pay button disabled.
 * The static BetHandler reacts to message codes 94, 95, 98 and 99 by re-enabling that button,
 * showing a toast and dismissing the shared wait dialog. The static instance and handler let other
 * classes reach the screen while it is alive.
 */
package com.ALVOLIO.Qpaile.Kuai.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.KuaiDialog;
import com.ALVOLIO.Qpaile.Fragment.KuaiFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Kuai.Adapter.BetAdapter;
import com.ALVOLIO.Qpaile.Kuai.Mode.KuaiBetContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Task.K1003;
import com.ALVOLIO.Qpaile.Tools.ToolsGame;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public class KuaiBettingActivity extends Activity implements
		android.view.View.OnClickListener, ActionBar.OnActionBarListener {
	
	/**
	 * Set in initData and reset to null in onDestroy, so it is null whenever no betting screen
	 * exists.
	 */
	public static KuaiBettingActivity instance = null;
	private RelativeLayout select, m_select;
	
	/**
	 * Running sum of bets_no over the shared list. The blank last row adds 0; a deleted row takes its count off.
	 */
	public int temp = 0;
	public BetAdapter adapter;
	private QpaileListView codelist;
	private TextView clean, top;
	public TextView total;
	private TextView payment;
	private LinearLayout menu;
	private TextView introduction;
	private LinearLayout num_tv;
	private ActionBar actionbar;
	/**
	 * Read from the intent's "tag" extra. "mybet" hides both selection buttons and makes back
	 * simply close the screen; any other value shows the betting title and adds the info menu.
	 */
	private String tag;
	private TextView point;

	/**
	 * Static so code outside the activity can post to it; initComponent replaces it on every
	 * onCreate.
	 */
	public static BetHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kuai_bet);
		// initComponent must run first, because initData and initListener use the views it looks
		// up.
		initComponent();
		initData();
		initListener();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics library can track the time spent on
		// this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initComponent() {
		select = (RelativeLayout) findViewById(R.id.selection);
		m_select = (RelativeLayout) findViewById(R.id.m_selection);
		codelist = (QpaileListView) findViewById(R.id.code_list);
		clean = (TextView) findViewById(R.id.clean);
		total = (TextView) findViewById(R.id.totle);
		payment = (TextView) findViewById(R.id.bet);
		menu = (LinearLayout) findViewById(R.id.menu);
		introduction = (TextView) findViewById(R.id.introduction);
		top = (TextView) findViewById(R.id.top);
		num_tv = (LinearLayout) findViewById(R.id.num);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		point = (TextView) findViewById(R.id.point);
		handler = new BetHandler(this);

		
	}

	private void initData() {
		tag = getIntent().getExtras().getString("tag");
		instance = this;
		
		

		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.SecondMenu, R.id.second_menu);
		// Builds the label, a full-width colon, the user's formatted total points and the unit
		// string.
		point.setText(new StringBuilder(getString(R.string.my_point)).append(
				"：").append(
				ToolsSystem.formatNumber(UserContact.getUser()
						.getTotal_point())).append(getString(R.string.fen))
				.toString());

		if (tag.equals("mybet")) {
			m_select.setVisibility(View.INVISIBLE);
			select.setVisibility(View.INVISIBLE);
			num_tv.setVisibility(View.VISIBLE);
			actionbar.setTitle(new StringBuilder(getString(R.string.kuai)).append("—")
					.append(getString(R.string.now_bet)).toString());
		} else {
			actionbar.setTitle(new StringBuilder(getString(R.string.kuai)).append("—")
					.append(getString(R.string.Betting)).toString());

			actionbar.addItem(ActionBarItem.Type.SusMenu, R.id.info);
		}
       
		// Drops the list's last entry. Below, a fresh blank row is always appended, so the list
		// keeps one blank last row when the entry dropped was the one left by an earlier visit.
		if (GameService.bet.size() != 0) {
			GameService.bet.remove(GameService.bet.size() - 1);
		}
		// Each flag from KuaiFragment adds one row with type 1, an empty number, ticket_type 2 or
		// 5 and one bet. The flag is then reset so a later visit does not add the row again.
		if (KuaiFragment.instance.triples_b) {
			KuaiBetContact triples = new KuaiBetContact(1, "", 2, 1);
			GameService.bet.add(triples);
			KuaiFragment.instance.triples_b = false;
		}
		if(KuaiFragment.instance.different_b){
			KuaiBetContact different = new KuaiBetContact(1, "", 5, 1);
			GameService.bet.add(different);
			KuaiFragment.instance.different_b = false;
		}
		// These calls run after the flagged rows are added and before the blank row is appended.
		Kuai_Item_one.AndValues();
		Kuai_Item_one.Triples();
		Kuai_Item_two.Different();
		
		// 添加空白的末尾项
		KuaiBetContact contact = new KuaiBetContact(0, "", 1, 0);
		GameService.bet.add(contact);

		adapter = new BetAdapter(this, GameService.bet);
		codelist.setAdapter(adapter);
		// Scrolls to the last row, which is the blank one.
		codelist.setSelection(codelist.getCount() - 1);

		// temp starts at 0 for each new activity and initData runs once per onCreate, so this loop
		// is the full count. Example: rows with bets_no 1, 1 and 0 give temp = 2.
		for (int i = 0; i < GameService.bet.size(); i++) {
			temp = temp + GameService.bet.get(i).getBets_no();
		}

		ToolsGame.zhu = temp;

		total.setText(ToolsGame.totle_price(temp, this));

	}

	private void initListener() {
		
		select.setOnClickListener(this);
		m_select.setOnClickListener(this);
		clean.setOnClickListener(this);
		payment.setOnClickListener(this);
		introduction.setOnClickListener(this);
		top.setOnClickListener(this);
		actionbar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1 是返回按钮
		if (position == -1) {
			if (tag.equals("mybet")) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				// More than one entry means at least one bet besides the blank row, so
				// KuaiDialog.Clear_list is shown instead of closing at once.
				if (GameService.bet.size() > 1)
					KuaiDialog.Clear_list(this);
				else {
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
			// Any back action also hides the dropdown menu.
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
		} else {
			ActionBarItem item = actionbar
					.getItem(position);
			switch (item.getItemId()) {
			case R.id.second_menu:
				// Going home or to the second menu empties the shared list, closes this screen and
				// KuaiFragment, and switches the main page. It uses checkChange(5) here and
				// checkChange(0) for home, with getMainActivity() as the fallback when the static
				// instance is null.
				GameService.bet.clear();
				finish();
				KuaiFragment.instance.Fragment_finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(5);
				} else {
					MainPageActvity.getMainActivity().checkChange(5);
				}
				break;
			case R.id.home:
				{
					GameService.bet.clear();
					finish();
					KuaiFragment.instance.Fragment_finish();
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
					MainPageActvity._SlidingMenu.showContent();

					if (MainPageActvity.instance != null) {
						MainPageActvity.instance.checkChange(0);
					} else {
						MainPageActvity.getMainActivity().checkChange(0);
					}
					break;
				}
			
			
			// Shows or hides the dropdown menu.
			case R.id.info: {
				if (menu.isShown()) {
					menu.setVisibility(View.GONE);
				} else {
					menu.setVisibility(View.VISIBLE);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key repeats the action bar's back logic and returns true to consume the event;
		// every other key is left to the default handling.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tag.equals("mybet")) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				if (GameService.bet.size() > 1)
					KuaiDialog.Clear_list(this);
				else {
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top:
			// Unlike the introduction entry, this one also closes the betting screen, so it is not
			// left on the back stack.
			startActivity(new Intent(this, TopActivity.class).putExtra("tag",
					"bet"));
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.introduction:
			startActivity(new Intent(this, KuaiHelpActivity.class).putExtra(
					"tag", "bet"));
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.selection:

			// Resets Global.Game_type to 0 before returning to the previous screen.
			Global.Game_type = 0;

			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		// 机选一注
		case R.id.m_selection: {
			// Removes the blank last row, adds the random bet, then re-adds a blank row so it
			// stays last.
			GameService.bet.remove(GameService.bet.size() - 1);

			HashSet<Integer> set = new HashSet<Integer>();
			KuaiBetContact contact = ToolsGame.Random_no(3, set, 0);
			GameService.bet.add(contact);

			KuaiBetContact info = new KuaiBetContact(0, "", 1, 0);
			GameService.bet.add(info);
			adapter.notifyDataSetChanged();
			codelist.setSelection(codelist.getCount() - 1);
			ToolsGame.zhu = temp;
			total.setText(ToolsGame.totle(0, this));
			temp = temp + 1;
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
		
			break;
		}
		case R.id.clean: {
			// Resets the list to just a blank row and zeroes both counters.
			GameService.bet.clear();
			KuaiBetContact contact = new KuaiBetContact(0, "", 1, 0);
			GameService.bet.add(contact);
			adapter.notifyDataSetChanged();
			temp = 0;
			ToolsGame.zhu = 0;
			total.setText(ToolsGame.totle(2, this));
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		}
		// 付款
		case R.id.bet:
			// Works only when the network check passes: it shows the wait dialog, starts K1003
			// with this activity as context, and disables the pay button until a BetHandler
			// message turns it back on.
			if (ToolsSystem.checkNetWork(this)) {
				ToolsSystem.pbar(this, getString(R.string.wait), true);
				K1003 task = new K1003();
				task.context = this;
				task.start();
				payment.setEnabled(false);
				payment.setBackgroundResource(R.drawable.shuang_enter_false);
			} else {
				Toast.makeText(this, getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			}
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// Runs whether or not the task started.
			ToolsGame.zhu = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep a
	 * destroyed screen alive. When the screen is gone, toasts use the application context instead.
	 */
	public static class BetHandler extends Handler {

		WeakReference<KuaiBettingActivity> bet;

		BetHandler(KuaiBettingActivity act) {
			this.bet = new WeakReference<KuaiBettingActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			KuaiBettingActivity this_bet = bet.get();
			switch (msg.what) {
			// Code 94 re-enables the button, shows code_update and opens KuaiMyBetActivtiy with
			// tag "bet". It then empties the shared list even if the screen is gone, and closes
			// the screen if it still exists.
			case 94:
				if (this_bet != null) {
					this_bet.payment.setEnabled(true);
					this_bet.payment.setBackgroundResource(R.drawable.shuang_enter);
					Toast.makeText(this_bet, this_bet.getString(R.string.code_update),
							Toast.LENGTH_SHORT).show();
					this_bet.startActivity(new Intent(this_bet,
							KuaiMyBetActivtiy.class).putExtra("tag", "bet"));
				} else {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.code_update),
							Toast.LENGTH_SHORT).show();
				}
				GameService.bet.clear();
				if (this_bet != null) {
					this_bet.finish();
					this_bet.overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
				if (ToolsSystem.wait_Dialog != null) {
					if (ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
				}
				break;
			// Code 95 shows the text stored under the "failmsg" key of the message's data bundle.
			case 95:
				if (this_bet != null) {
					this_bet.payment.setEnabled(true);
					this_bet.payment.setBackgroundResource(R.drawable.shuang_enter);
				}
				if (this_bet == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_bet, msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null) {
					if (ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
				}
				break;
			// Codes 98 and 99 differ only in the string shown, resolve or timeout. Like 94 and 95,
			// they dismiss the shared wait dialog only if it exists and is showing.
			case 98:
				if (this_bet != null) {
					this_bet.payment.setEnabled(true);
					this_bet.payment.setBackgroundResource(R.drawable.shuang_enter);
				}
				if (this_bet == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_bet, this_bet.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null) {
					if (ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
				}
				break;
			case 99:
				if (this_bet != null) {
					this_bet.payment.setEnabled(true);
					this_bet.payment.setBackgroundResource(R.drawable.shuang_enter);
				}
				if (this_bet == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this_bet, this_bet.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null) {
					if (ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
				}
				break;
			default:
				break;
			}
		}

	}
}
