/*
 * Screen that shows the pending bets kept in the shared GameService.caibet list and copies each
 * change into the bet_now counts of GameService.list. From here the user can add a random number,
 * clear everything or submit. Every path that rebuilds caibet, except leaving through home or the
 * second menu, ends it with an empty placeholder row (no "", count 0), so size() > 1 means at
 * least one real bet. Submitting starts an L1003 task, and BetHandler messages 93 to 99 then
 * update the total, the wait dialog and the enter button. The handler, adapter, instance and
 * action bar are static so that code holding no activity reference can reach them.
 */
package com.ALVOLIO.Qpaile.Cai.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBar.OnActionBarListener;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem.Type;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Cai.Adapter.CaiBetAdapter;
import com.ALVOLIO.Qpaile.Cai.Mode.CaiBetContact;
import com.ALVOLIO.Qpaile.Dialog.CaiDialog;
import com.ALVOLIO.Qpaile.Fragment.CaiFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Task.L1003;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class CaiBettingActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnActionBarListener {
	private RelativeLayout select, auto;
	private TextView clean, enter, Introduction, top,totle;
	/**
	 * Static so messages can be sent without a reference to the activity; each onCreate replaces
	 * it with a new BetHandler.
	 */
	public static BetHandler handler;
	private LinearLayout menu,num_tv;
	private static ActionBar actionbar;
	public static CaiBetAdapter adapter;
	private ListView listview;
	private TextView userpoint;
	/**
	 * Comes from the launching intent: "mybet" hides the auto and manual selection buttons and
	 * shows the num panel, while any other value adds the info menu item.
	 */
	private String tag;
	/**
	 * Sum of getCount() over all caibet rows, recomputed before each display; the placeholder row
	 * adds 0.
	 */
	private int number = 0;
	public static CaiBettingActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cai_bet);
		instance = this;
		listview = (ListView) findViewById(R.id.code_list);
		select = (RelativeLayout) findViewById(R.id.select);
		auto = (RelativeLayout) findViewById(R.id.auto_select);
		clean = (TextView) findViewById(R.id.clean_bt);
		userpoint = (TextView) findViewById(R.id.userpoint);
		enter = (TextView) findViewById(R.id.enter_bt);
		Introduction = (TextView) findViewById(R.id.introduction);
		top = (TextView) findViewById(R.id.top);
		menu = (LinearLayout) findViewById(R.id.menu);
		num_tv = (LinearLayout) findViewById(R.id.num);
		totle = (TextView) findViewById(R.id.totle);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(Type.GoHome, R.id.home);
		actionbar.addItem(Type.SecondMenu , R.id.second_menu);
		handler = new BetHandler();
		userpoint.setText(getString(R.string.my_point) + "："
				+ ToolsSystem.formatNumber(UserContact.getUser().getTotal_point()) + getString(R.string.score));
		// 跳转过来时list进行处理数据
		if(GameService.caibet.size()>=1){
			// Drops the trailing placeholder so rebuilt rows can be appended before a fresh one;
			// the size check covers a list left empty by the home and second-menu actions.
			GameService.caibet.remove(GameService.caibet.size()-1);
		}
		
		// Every number is deselected. Each with a nonzero bet_now gets a row whose point is
		// bet_now × consume_point, e.g. 3 bets at 10 points gives "30", in place of its earlier row.
		for (int i = 0; i < GameService.list.size(); i++) {
			GameService.list.get(i).setSelect(false);
			if (GameService.list.get(i).getBet_now() != 0) {
				// Walks backwards so that removing index j never shifts a row not yet visited,
				// which deletes every earlier row for this number, duplicates included.
				for (int j = GameService.caibet.size() - 1; j >= 0; j--) {
					if (GameService.caibet.get(j).getNo().equals(GameService.list.get(i).getNo())) {
						GameService.caibet.remove(j);
					}
				}
				CaiBetContact contact = new CaiBetContact(GameService.list
						.get(i).getNo(), GameService.list.get(i).getBet_now(), GameService.list
						.get(i).getBet_now() * Global.consume_point +"",1);
				GameService.caibet.add(contact);
			}
		}
		
		// Restores the blank last row; enter_bt and the back handling treat size() > 1 as having
		// real bets.
		CaiBetContact contact = new CaiBetContact("", 0, "", 0);
		GameService.caibet.add(contact);

		adapter = new CaiBetAdapter(this, GameService.caibet);
		listview.setAdapter(adapter);
		select.setOnClickListener(this);
		auto.setOnClickListener(this);
		clean.setOnClickListener(this);
		enter.setOnClickListener(this);
		Introduction.setOnClickListener(this);
		top.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		actionbar.setOnActionBarListener(this);
		// Launchers must pass a "tag" string extra, because it is dereferenced here and again by
		// the back key and action-bar back handling.
		tag = this.getIntent().getExtras().getString("tag");
		if (tag.equals("mybet")) {
			auto.setVisibility(View.INVISIBLE);
			select.setVisibility(View.INVISIBLE);
			num_tv.setVisibility(View.VISIBLE);
			actionbar.setTitle(getString(R.string.cai)+"—"
					+getString(R.string.now_bet));
		} else {
			actionbar.addItem(Type.SusMenu, R.id.info);
			actionbar.setTitle(getString(R.string.cai)+"—"+getString(R.string.Betting));
		}
		for(int i= 0;i<GameService.caibet.size();i++){
			number = number + GameService.caibet.get(i).getCount();
		}
		// Shows the count, the unit and the cost; for example, rows with counts 2 and 1 give
		// number 3, and with consume_point 10 a cost of 30.
		totle.setText(number+getString(R.string.zhu)+":" +ToolsSystem.formatNumber(String.valueOf(number*Global.consume_point))+getString(R.string.score));
	}

	// 定义Handler
	public class BetHandler extends Handler {
		/**
		 * Codes: 93 recounts the total, 94 is a successful bet, 95 a failure carrying "failmsg" in
		 * its data Bundle, 98 a resolve error and 99 a timeout. Cases 94, 95, 98 and 99 each
		 * dismiss ToolsSystem.wait_Dialog if it is showing.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 93:
				number = 0;
				for(int i= 0;i<GameService.caibet.size();i++){
					number = number + GameService.caibet.get(i).getCount();
				}
				// A zero total shows the zero_bet string in place of a count and cost.
				if(number==0){
					totle.setText(getString(R.string.zero_bet));
				}else{
					totle.setText(number+getString(R.string.zhu)+":" +ToolsSystem.formatNumber(String.valueOf(number*Global.consume_point))+getString(R.string.score));
				}
				break;
			case 94:// 投注成功
					// 根据传回来的数据更改界面
					GameService.caibet.clear();
					// Together with the clear above, this leaves no pending bets: every bet_now
					// returns to 0, and the placeholder is re-added before the adapter refreshes.
					for(int i =0;i<GameService.list.size();i++){
						GameService.list.get(i).setBet_now(0);
					}
					// The "$" in point_no is replaced with the user's formatted total point.
					userpoint.setText(getString(R.string.point_no)
							.replace(
									"$",
									ToolsSystem
											.formatNumber(UserContact
													.getUser().getTotal_point())));
					CaiBetContact contact = new CaiBetContact("", 0, "", 0);
					GameService.caibet.add(contact);
					adapter.notifyDataSetChanged();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				if(CaiBettingActivity.this==null){
					Toast.makeText(AppStartApplication.getInstance(), getString(R.string.code_update), Toast.LENGTH_SHORT).show();
				}else{
				Toast.makeText(CaiBettingActivity.this, getString(R.string.code_update), Toast.LENGTH_SHORT)
							.show();
				}
				// Within this class only this case enables enter again; cases 95, 98 and 99 leave
				// it disabled.
				enter.setEnabled(true);
				enter.setBackgroundResource(R.drawable.shuang_enter);
				// Success opens MyBetActivity with tag "bet" and finishes, so this screen closes.
				startActivity(new Intent(CaiBettingActivity.this,
						MyBetActivity.class).putExtra("tag", "bet"));
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 95:
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				enter.setEnabled(false);
				enter.setBackgroundResource(R.drawable.shuang_enter_false);
				if(CaiBettingActivity.this==null){
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(CaiBettingActivity.this, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT)
								.show();
				}
				break;
			case 98:
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				enter.setEnabled(false);
				enter.setBackgroundResource(R.drawable.shuang_enter_false);
				Toast.makeText(CaiBettingActivity.this, getString(R.string.resolve), Toast.LENGTH_SHORT)
						.show();
				break;
			case 99:
				if(CaiBettingActivity.this==null){
					Toast.makeText(AppStartApplication.getInstance(), getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}else{
				Toast.makeText(CaiBettingActivity.this, getString(R.string.timeout), Toast.LENGTH_SHORT)
							.show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				enter.setEnabled(false);
				enter.setBackgroundResource(R.drawable.shuang_enter_false);
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static instance and the count; the static handler and adapter keep their last
		// values.
		instance = null;
		number = 0;
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking is paired across onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:// 排行榜
			startActivity(new Intent(CaiBettingActivity.this,
					CaiTopActivity.class).putExtra("tag", "bet"));
			// The ranking screen replaces this one rather than stacking over it; the introduction
			// button does the same.
			finish();
			overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.introduction:// 玩法介绍
			startActivity(new Intent(CaiBettingActivity.this,
					HelpActivity.class).putExtra("tag", "bet"));
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.select:// 手动选择
			// Sets Game_type to 0, where row taps set 1, then finishes so the screen beneath shows
			// again.
			Global.Game_type = 0;
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		case R.id.auto_select:
			Random rand = new Random();// 样本随机数
			number = 0;
			// nextInt(16) yields 0 to 15 and the modulo leaves it unchanged, so result runs from 1
			// to 16.
			int result = rand.nextInt(16) % 16 + 1;
			String no = "";
			boolean bool = false;
			// Pads to two digits to match row numbers; for example, 7 becomes "07" and 12 stays
			// "12".
			if (result < 10) {
				no = "0" + result;
			} else {
				no = result + "";
			}
			// An existing row for this number gets one more count and consume_point more points;
			// for example, count 2 with "20" becomes 3 with "30" when consume_point is 10. The
			// placeholder's empty no never matches, so its empty point string is never parsed.
			for (int i = 0; i < GameService.caibet.size(); i++) {
				if (GameService.caibet.get(i).getNo().equals(no)) {
					int count = Integer.valueOf(GameService.caibet.get(i)
							.getCount()) + 1;
					int point = Integer.valueOf(GameService.caibet.get(i)
							.getPoint()) + Global.consume_point;
					GameService.caibet.get(i).setCount(count);
					GameService.caibet.get(i).setPoint(point + "");
					bool = true;
					break;
				}
			}
			// A new number goes just before the placeholder: the placeholder is removed, the
			// one-count row is added, and a fresh placeholder is appended.
			if (!bool) {
				GameService.caibet.remove(GameService.caibet.size()-1);
				CaiBetContact contact = new CaiBetContact(no, 1, Global.consume_point
						* 1+"",1);
				GameService.caibet.add(contact);
				CaiBetContact contact1 = new CaiBetContact ("",0,"",0); 
				GameService.caibet.add(contact1);
			}
			
			// Mirrors the pick into the shared number list by raising bet_now for every entry with
			// the same no.
			for (int i = 0; i < GameService.list.size(); i++) {
				if (GameService.list.get(i).getNo().equals(no)) {
					int bet = GameService.list.get(i).getBet_now() + 1;
					GameService.list.get(i).setBet_now(bet);
				}
			}
			adapter.notifyDataSetChanged();
			// Scrolls to the last row, which is the placeholder.
			listview.setSelection(listview.getCount() - 1);
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			for(int i= 0;i<GameService.caibet.size();i++){
				number = number + GameService.caibet.get(i).getCount();
			}
			totle.setText(number+getString(R.string.zhu)+":" +ToolsSystem.formatNumber(String.valueOf(number*Global.consume_point))+getString(R.string.score));
			break;
		case R.id.clean_bt:
			// Clearing zeroes every bet_now, empties caibet and restores only the placeholder.
			for(int i =0;i<GameService.list.size();i++){
				GameService.list.get(i).setBet_now(0);
			}
			number = 0;
			totle.setText(getString(R.string.zero_bet));
			GameService.caibet.clear();
			CaiBetContact contact = new CaiBetContact("", 0, "", 0);
			GameService.caibet.add(contact);
			adapter.notifyDataSetChanged();
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;

		case R.id.enter_bt:
			// Needs more than the placeholder row. With no network the task never starts and enter
			// stays enabled.
			if (GameService.caibet.size()>1) {
				// 有网络直接下注
				if (ToolsSystem.checkNetWork(this)) {
					ToolsSystem.pbar(this, getString(R.string.wait), true);
					// Enter is disabled before the task starts so a second tap cannot submit
					// again; the handler cases later set its state.
					enter.setEnabled(false);
					enter.setBackgroundResource(R.drawable.shuang_enter_false);
					
					L1003 task = new L1003();
					task.context = this;
					task.start();
				} else {
					Toast.makeText(instance, getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(CaiBettingActivity.this,
						getString(R.string.select_bet_no), Toast.LENGTH_SHORT).show();
			}
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Tapping a row returns to selection with Game_type 1 and restores that row's count into
		// bet_now of each matching entry. The placeholder row matches only entries whose no is
		// empty, but the screen still finishes.
		Global.Game_type = 1;
		String no = GameService.caibet.get(position).getNo();
		for (int i = 0; i < GameService.list.size(); i++) {
			if (GameService.list.get(i).getNo().equals(no)) {

				GameService.list.get(i).setSelect(true);
				GameService.list.get(i).setBet_now(
						Integer.valueOf(GameService.caibet.get(position)
								.getCount()));
			}
		}
		finish();
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 gets the same three-way handling as the back key: in mybet mode it leaves at
		// once; when only the placeholder remains it deselects everything and leaves; otherwise it
		// asks through CaiDialog.Clear_list.
		if (position == -1) {
			if (tag.equals("mybet")) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else if(GameService.caibet.size()<=1) {
				for (int i = 0; i < GameService.list.size(); i++) {
					GameService.list.get(i).setSelect(false);
				}
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}else{
				CaiDialog.Clear_list(this);
			}
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
		} else {
			final ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				// Home empties caibet without adding a placeholder, which the size check in
				// onCreate tolerates. checkChange(0) goes to MainPageActvity.instance, or to
				// getMainActivity() when that is null.
				GameService.caibet.clear();
				finish();
				CaiFragment.instance.Fragment_finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance!=null){
					MainPageActvity.instance.checkChange(0);
				}else{
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.info:
				if (menu.isShown()) {
					menu.setVisibility(View.GONE);
				} else {
					menu.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.second_menu:
				// Same as home, but selects index 5 in the main activity.
				GameService.caibet.clear();
				finish();
				CaiFragment.instance.Fragment_finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				MainPageActvity._SlidingMenu.showContent();
				if(MainPageActvity.instance!=null){
				MainPageActvity.instance.checkChange(5);
				}else{
					MainPageActvity.getMainActivity().checkChange(5);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back returns true without calling super, so only these branches decide whether and how
		// the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (tag.equals("mybet")) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else if(GameService.caibet.size()<=1){
				for (int i = 0; i < GameService.list.size(); i++) {
					GameService.list.get(i).setSelect(false);
				}
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}else{
				CaiDialog.Clear_list(this);
			}
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
