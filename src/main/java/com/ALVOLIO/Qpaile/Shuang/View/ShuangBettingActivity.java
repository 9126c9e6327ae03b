/*
 * Shows the bet entries held in GameService.numlist, totals their count and point cost, and lets
 * the user add a random entry, clear the list, reopen an entry for editing or submit the list.
 * onCreate calls initComponent, initData and initListener in that order. initData turns the balls
 * currently marked in GameService.redlist and bluelist into a new entry, then binds the list to
 * BetAdapter. Throughout the class, numlist ends with an empty footer entry that is never counted.
 * Submitting starts a D1002 task and shows a wait dialog. The static BetHandler reacts to the
 * CLEAR, RESOLVE, TIMEOUT and FAIL message codes by resetting the screen or re-enabling the submit
 * button.
 */
package com.ALVOLIO.Qpaile.Shuang.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.ShuangDialog;
import com.ALVOLIO.Qpaile.Fragment.ShuangFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Shuang.Adapter.BetAdapter;
import com.ALVOLIO.Qpaile.Shuang.Mode.ShuangContact;
import com.ALVOLIO.Qpaile.Task.D1002;
import com.ALVOLIO.Qpaile.Tools.ToolsGame;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 投注界面
 */
public class ShuangBettingActivity extends Activity implements
		ActionBar.OnActionBarListener, View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * View references whose backgrounds are set in initData and reset to 0 in onDestroy, which
	 * drops their drawables when the screen closes.
	 */
	private RelativeLayout layout_bg, selectio, m_selection;
	private ImageView add_sel_m, add_sel, header_paper;
	private RelativeLayout buttom;
	private TextView delete, betting, introduction, recent, top;
	public TextView num;
	private QpaileListView list;
	private LinearLayout menu, select;
	private ActionBar actionbar;
	private TextView point;
	public BetAdapter adapter;
	/**
	 * ball_num collects the selected numbers as space-separated text, and type keeps the type of
	 * the last selected blue ball.
	 */
	private String ball_num = "", type;
	/**
	 * int_zhu counts real entries and int_point sums their point cost; both are rebuilt in
	 * initData, changed by delete, m_selection and CLEAR, and are public so other classes can read
	 * them.
	 */
	public int int_zhu = 0, int_point = 0;
	
	/**
	 * Static so code outside this activity can post messages to it; each initComponent replaces
	 * it, so it always belongs to the newest instance.
	 */
	public static BetHandler handler;
	
	private String tag;
	
	/**
	 * Set only in onItemClick, so onDestroy leaves in place the ball selections that onItemClick
	 * has just marked.
	 */
	private boolean editing;
	
	/**
	 * Message codes matched in BetHandler.handleMessage; any other msg.what is ignored.
	 */
	private static final int CLEAR = 94;
	private static final int TIMEOUT = 99;
	private static final int RESOLVE = 98;
	private static final int FAIL = 95;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no betting screen exists.
	 */
	public static ShuangBettingActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires requestWindowFeature to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shuang_betting);
		instance = this;
		// initData needs the views found by initComponent, and listeners are attached only after
		// the adapter and counters exist.
		initComponent();
		initData();
		initListener();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics agent can time each visit to this
		// screen.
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
		instance = null;
		layout_bg.setBackgroundResource(0);
		selectio.setBackgroundResource(0);
		m_selection.setBackgroundResource(0);
		add_sel_m.setBackgroundResource(0);
		add_sel.setBackgroundResource(0);
		header_paper.setBackgroundResource(0);
		buttom.setBackgroundResource(0);
		delete.setBackgroundResource(0);
		betting.setBackgroundResource(0);
		menu.setBackgroundResource(0);
		// Ball selections are global in GameService, so they are reset here to keep them out of
		// the next screen, unless an entry is being edited.
		if (!editing) {
			for (int i = 0; i < GameService.redlist.size(); i++) {
				GameService.redlist.get(i).setSelect(false);
			}
			for (int i = 0; i < GameService.bluelist.size(); i++) {
				GameService.bluelist.get(i).setSelect(false);
			}
		}
		// This only asks the runtime to collect garbage; it does not force a collection.
		System.gc();
	}
	
	private void initComponent() {
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		selectio = (RelativeLayout) findViewById(R.id.selection);
		m_selection = (RelativeLayout) findViewById(R.id.m_selection);
		add_sel_m = (ImageView) findViewById(R.id.add_sel_m);
		add_sel = (ImageView) findViewById(R.id.add_sel);
		header_paper = (ImageView) findViewById(R.id.header_paper);
		buttom = (RelativeLayout) findViewById(R.id.buttom);
		delete = (TextView) findViewById(R.id.delete);
		betting = (TextView) findViewById(R.id.betting);
		num = (TextView) findViewById(R.id.zhu);
		list = (QpaileListView) findViewById(R.id.code_list);
		menu = (LinearLayout) findViewById(R.id.menu);
		introduction = (TextView) findViewById(R.id.introduction);
		recent = (TextView) findViewById(R.id.recent);
		top = (TextView) findViewById(R.id.top);
		select = (LinearLayout) findViewById(R.id.select);
		point = (TextView) findViewById(R.id.point);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		handler = new BetHandler(this);
	}
	
	private void initData() {
		// The intent must carry extras with a "tag" string: if getExtras() returns null, the
		// getString call throws. The value "mybet" opens a read-only view of the list, and any
		// other value opens the editable betting screen.
		tag = this.getIntent().getExtras().getString("tag");
		layout_bg.setBackgroundResource(R.drawable.shuangseqiu_bg);
		selectio.setBackgroundResource(R.drawable.shuang_all);
		m_selection.setBackgroundResource(R.drawable.shuang_all);
		add_sel_m.setBackgroundResource(R.drawable.lottery_add);
		add_sel.setBackgroundResource(R.drawable.lottery_add);
		header_paper.setBackgroundResource(R.drawable.paper_header);
		buttom.setBackgroundResource(R.drawable.shuang_bottom_bg);
		delete.setBackgroundResource(R.drawable.shuang_delete);
		betting.setBackgroundResource(R.drawable.shuang_enter);
		menu.setBackgroundResource(R.drawable.menubottom);
		actionbar.setIcon(this, R.drawable.back_ac);
		if (!tag.equals("mybet")) {
			actionbar.setTitle(getString(R.string.shuangseqiu) + "—"
					+ getString(R.string.Betting));
			actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
			actionbar.addItem(ActionBarItem.Type.SecondMenu, R.id.second_menu);
			actionbar.addItem(ActionBarItem.Type.SusMenu, R.id.info);
			// Drops the trailing element, which in this class is always the empty footer, before a
			// fresh footer is added below. The size check keeps an emptied list, as left by the
			// home and second_menu actions, from throwing.
			if (GameService.numlist.size() != 0)
				GameService.numlist.remove(GameService.numlist.size() - 1);
			// Example: with reds "03","07","11","19","25","31" and blue "09" marked, ball_num
			// becomes "03 07 11 19 25 31 09". Each ball is unmarked as it is read, so returning to
			// the picker starts blank.
			for (int i = 0; i < GameService.redlist.size(); i++) {
				if (GameService.redlist.get(i).isSelect()) {
					ball_num += GameService.redlist.get(i).getNumber() + " ";
					GameService.redlist.get(i).setSelect(false);
				}
			}
			for (int i = 0; i < GameService.bluelist.size(); i++) {
				if (GameService.bluelist.get(i).isSelect()) {
					ball_num += GameService.bluelist.get(i).getNumber();
					GameService.bluelist.get(i).setSelect(false);
					// If several blue balls are marked, the type of the last one wins.
					type = GameService.bluelist.get(i).getType();
				}
			}
			// When no ball was marked, no entry is added and the list keeps only its earlier
			// entries.
			if (!ball_num.equals("")) {
				ShuangContact contact = new ShuangContact(ball_num, type);
				GameService.numlist.add(contact);
			}
		} else {
			// The read-only view hides the selection row and the bottom bar, so no entry can be
			// added or submitted from it.
			select.setVisibility(View.GONE);
			buttom.setVisibility(View.GONE);
			actionbar.setTitle(getString(R.string.shuangseqiu) + "—"
					+ getString(R.string.now_bet));
			if (GameService.numlist.size() != 0)
				GameService.numlist.remove(GameService.numlist.size() - 1);
		}
		// 在列表最后添加一个空的 ShuangContact 作为尾项
		ShuangContact footer = new ShuangContact("", "0");
		// The footer stays the last item so the adapter can draw a closing row; every add
		// elsewhere removes it, appends, then adds it back.
		GameService.numlist.add(footer);
		adapter = new BetAdapter(this, GameService.numlist);
		list.setAdapter(adapter);
		// Scrolls to the footer so the newest entry is in view.
		list.setSelection(list.getCount() - 1);
		// Stops before the footer. Example: entries of type "1" and "2" plus the footer give two
		// passes, int_zhu = 2 and int_point = S_select + S_autoselect. Any type other than "1" or
		// "2" is charged S_shakeselect.
		for (int temp = 0; temp < GameService.numlist.size() - 1; temp++) {
			int_zhu += 1;
			if (GameService.numlist.get(temp).getType().equals("1")) {
				int_point += Global.S_select;
			} else if (GameService.numlist.get(temp).getType().equals("2")) {
				int_point += Global.S_autoselect;
			} else {
				int_point += Global.S_shakeselect;
			}
		}
		num.setText(int_zhu + getString(R.string.zhu) + ": "
				+ ToolsSystem.formatNumber(String.valueOf(int_point))
				+ getString(R.string.score));
		// Shows the user's total points from UserContact next to the cost of this list.
		point.setText(getString(R.string.my_point)
				+ "："
				+ ToolsSystem.formatNumber(UserContact.getUser()
						.getTotal_point()) + getString(R.string.score));
	}
	
	private void initListener() {
		actionbar.setOnActionBarListener(this);
		delete.setOnClickListener(this);
		m_selection.setOnClickListener(this);
		selectio.setOnClickListener(this);
		list.setOnItemClickListener(this);
		betting.setOnClickListener(this);
		introduction.setOnClickListener(this);
		recent.setOnClickListener(this);
		top.setOnClickListener(this);
	}
	
	@Override
	public void onActionBarItemClicked(int position) {
		// -1 为返回图标
		if (position == -1) {
			if (menu.isShown())
				menu.setVisibility(View.GONE);
			for (int i = 0; i < GameService.redlist.size(); i++) {
				GameService.redlist.get(i).setSelect(false);
			}
			for (int i = 0; i < GameService.bluelist.size(); i++) {
				GameService.bluelist.get(i).setSelect(false);
			}
			if (tag.equals("mybet")) {
				this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				Global.Game_type = -1;
				// A size above 1 means at least one real entry sits before the footer, so
				// ShuangDialog is shown instead of finishing at once.
				if (GameService.numlist.size() > 1) {
					ShuangDialog.Dialog(this, 0);
				} else {
					this.finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		} else {
			final ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
				case R.id.home:
					if (menu.isShown())
						menu.setVisibility(View.GONE);
					// Clears numlist with no footer; the next initData copes with this through its
					// size check before removing.
					GameService.numlist.clear();
					this.finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					if (ShuangFragment.instance != null)
						ShuangFragment.instance.Fragment_finish();
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
					// The main page is switched with checkChange, falling back to
					// getMainActivity() when MainPageActvity.instance is null; home passes 0 and
					// second_menu passes 5.
					MainPageActvity._SlidingMenu.showContent();
					if (MainPageActvity.instance != null)
						MainPageActvity.instance.checkChange(0);
					else
						MainPageActvity.getMainActivity().checkChange(0);
					break;
				case R.id.second_menu:
					if (menu.isShown())
						menu.setVisibility(View.GONE);
					GameService.numlist.clear();
					this.finish();
					if (ShuangFragment.instance != null)
						ShuangFragment.instance.Fragment_finish();
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
					MainPageActvity._SlidingMenu.showContent();
					if (MainPageActvity.instance != null)
						MainPageActvity.instance.checkChange(5);
					else
						MainPageActvity.getMainActivity().checkChange(5);
					break;
				case R.id.info:
					if (menu.isShown())
						menu.setVisibility(View.GONE);
					else
						menu.setVisibility(View.VISIBLE);
					break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (int i = 0; i < GameService.redlist.size(); i++) {
				GameService.redlist.get(i).setSelect(false);
			}
			for (int i = 0; i < GameService.bluelist.size(); i++) {
				GameService.bluelist.get(i).setSelect(false);
			}
			if (tag.equals("mybet")) {
				this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				Global.Game_type = -1;
				if (GameService.numlist.size() > 1) {
					ShuangDialog.Dialog(this, 0);
				} else {
					this.finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
			// Returning true consumes the back key, so the activity closes only through the finish
			// calls above.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete:
				if (menu.isShown())
					menu.setVisibility(View.GONE);
				// Resets the counters and leaves numlist holding only a fresh footer, which
				// matches what initData would build from an empty list.
				int_zhu = 0;
				int_point = 0;
				num.setText(int_zhu + getString(R.string.zhu) + ":"
						+ ToolsSystem.formatNumber(String.valueOf(int_point))
						+ getString(R.string.score));
				GameService.numlist.clear();
				ShuangContact footer = new ShuangContact("", "0");
				GameService.numlist.add(footer);
				adapter.notifyDataSetChanged();
				break;
			case R.id.selection:
				if (menu.isShown())
					menu.setVisibility(View.GONE);
				// Sets Global.Game_type to 0, unmarks every ball and finishes, which returns to
				// the previous screen.
				Global.Game_type = 0;
				for (int i = 0; i < GameService.redlist.size(); i++) {
					GameService.redlist.get(i).setSelect(false);
					if (GameService.redlist.get(i).isSelect()) {
						ToolsSystem.debug("V", "qpaile",
								"num--->" + GameService.redlist.get(i).getNumber());
					}
				}
				for (int i = 0; i < GameService.bluelist.size(); i++) {
					GameService.bluelist.get(i).setSelect(false);
					if (GameService.bluelist.get(i).isSelect()) {
						ToolsSystem.debug("V", "qpaile",
								"num--->" + GameService.bluelist.get(i).getNumber());
					}
				}
				this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.m_selection:
				if (menu.isShown())
					menu.setVisibility(View.GONE);
				// Takes off the footer, appends a random entry of type "2" charged S_autoselect,
				// and then re-adds the footer. Example: with two entries, int_zhu becomes 3 and
				// int_point grows by S_autoselect.
				GameService.numlist.remove(GameService.numlist.size() - 1);
				int_zhu += 1;
				int_point += Global.S_autoselect;
				num.setText(int_zhu + getString(R.string.zhu) + ":"
						+ ToolsSystem.formatNumber(String.valueOf(int_point))
						+ getString(R.string.score));
				ShuangContact contact = new ShuangContact(
						ToolsGame.randomSelect("2"), "2");
				GameService.numlist.add(contact);
				// 在列表最后添加一个空的 ShuangContact 作为尾项
				ShuangContact footer1 = new ShuangContact("", "0");
				GameService.numlist.add(footer1);
				adapter.notifyDataSetChanged();
				break;
			case R.id.betting:
				if (menu.isShown())
					menu.setVisibility(View.GONE);
				// The button stays disabled while the request runs. It is enabled again when the
				// request ends or cannot start.
				betting.setBackgroundResource(R.drawable.shuang_enter_false);
				betting.setEnabled(false);
				// With no network the task is never started, so the button is re-enabled here.
				// Otherwise the wait dialog stays up until a BetHandler message dismisses
				// ToolsSystem.wait_Dialog.
				if (ToolsSystem.checkNetWork(this)) {
					ToolsSystem.pbar(this, getString(R.string.wait), true);
					D1002 task = new D1002();
					// D1002 receives this activity as its context before it starts.
					task.context = this;
					task.start();
				} else {
					Toast.makeText(this, getString(R.string.network_error),
							Toast.LENGTH_SHORT).show();
					betting.setEnabled(true);
					betting.setBackgroundResource(R.drawable.shuang_enter);
				}
				break;
			case R.id.introduction:
				if (menu.isShown())
					menu.setVisibility(View.GONE);
				// The help, result and top screens each open with tag "betting", and this activity
				// finishes behind them.
				startActivity(new Intent(this, ShuangHelpActivity.class).putExtra("tag",
						"betting"));
				this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.recent:
				if (menu.isShown())
					menu.setVisibility(View.GONE);
				startActivity(new Intent(this, ShuangResultActivity.class).putExtra(
						"tag", "betting"));
				this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.top:
				if (menu.isShown())
					menu.setVisibility(View.GONE);
				startActivity(new Intent(this, ShuangTopActivity.class).putExtra("tag",
						"betting"));
				this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	                        long id) {
		// Ignores taps on the footer row and on a list that holds only the footer.
		if (GameService.numlist.size() > 1 && position < GameService.numlist.size() - 1) {
			// Expects at least seven space-separated numbers: the first six match red balls and
			// the seventh matches a blue ball.
			String[] number = GameService.numlist.get(position).getNumber()
					.split(" ");
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < GameService.redlist.size(); j++) {
					// Pads single digits, so "7" becomes "07" to match the two-digit ball numbers
					// before the comparison.
					if (number[i].length() == 1) {
						number[i] = "0" + number[i];
					}
					if (GameService.redlist.get(j).getNumber().equals(number[i])) {
						GameService.redlist.get(j).setSelect(true);
						break;
					}
				}
			}
			for (int temp = 0; temp < GameService.bluelist.size(); temp++) {
				if (number[6].length() == 1) {
					number[6] = "0" + number[6];
				}
				if (GameService.bluelist.get(temp).getNumber().equals(number[6])) {
					GameService.bluelist.get(temp).setSelect(true);
					break;
				}
			}
			// The entry is removed because the picker will build it again. Setting editing keeps
			// onDestroy from unmarking the balls just restored, and Global.Game_type is set to 1.
			GameService.numlist.remove(position);
			Global.Game_type = 1;
			editing = true;
			this.finish();
		}
	}
	
	/**
	 * 分线程消息
	 */
	public static class BetHandler extends Handler {
		/**
		 * A weak reference, so a pending message does not keep a finished activity in memory.
		 */
		WeakReference<ShuangBettingActivity> bet;
		
		BetHandler(ShuangBettingActivity activity) {
			bet = new WeakReference<ShuangBettingActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final ShuangBettingActivity this_bet = bet.get();
			switch (msg.what) {
				// Resets the counters, empties the list down to a new footer and unmarks all
				// balls. It then re-enables the button, opens the result screen with tag "bet",
				// finishes this screen and closes the wait dialog.
				case CLEAR:
					this_bet.int_zhu = 0;
					this_bet.int_point = 0;
					this_bet.num.setText("0" + this_bet.getString(R.string.zhu)
							+ "   0" + this_bet.getString(R.string.score));
					GameService.numlist.clear();
					ShuangContact footer = new ShuangContact("", "0");
					GameService.numlist.add(footer);
					this_bet.adapter.notifyDataSetChanged();
					for (int i = 0; i < GameService.redlist.size(); i++) {
						GameService.redlist.get(i).setSelect(false);
					}
					for (int i = 0; i < GameService.bluelist.size(); i++) {
						GameService.bluelist.get(i).setSelect(false);
					}
					this_bet.betting.setEnabled(true);
					this_bet.betting.setBackgroundResource(R.drawable.shuang_enter);
					Intent intent = new Intent(this_bet,
							ShuangResultActivity.class);
					intent.putExtra("tag", "bet");
					this_bet.startActivity(intent);
					this_bet.finish();
					this_bet.overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					if ((ToolsSystem.wait_Dialog != null)
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// When the activity is gone, the toast uses the application context and there is
				// no button to re-enable; the wait dialog is closed in either case.
				case RESOLVE:
					if (this_bet == null) {
						Toast.makeText(AppStartApplication.getInstance(),
								AppStartApplication.getInstance().getString(R.string.resolve),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_bet, this_bet.getString(R.string.resolve),
								Toast.LENGTH_SHORT).show();
						this_bet.betting.setEnabled(true);
						this_bet.betting.setBackgroundResource(R.drawable.shuang_enter);
					}
					if ((ToolsSystem.wait_Dialog != null)
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// Handled like RESOLVE, but it shows the timeout text.
				case TIMEOUT:
					if (this_bet == null) {
						Toast.makeText(AppStartApplication.getInstance(),
								AppStartApplication.getInstance().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_bet, this_bet.getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
						this_bet.betting.setEnabled(true);
						this_bet.betting.setBackgroundResource(R.drawable.shuang_enter);
					}
					if ((ToolsSystem.wait_Dialog != null)
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
				// Shows the "failmsg" string taken from the message's Bundle, and otherwise
				// follows the same steps as RESOLVE.
				case FAIL:
					if (this_bet == null) {
						Toast.makeText(AppStartApplication.getInstance(),
								msg.getData().getString("failmsg"),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this_bet, msg.getData().getString("failmsg"),
								Toast.LENGTH_SHORT).show();
						this_bet.betting.setEnabled(true);
						this_bet.betting.setBackgroundResource(R.drawable.shuang_enter);
					}
					if ((ToolsSystem.wait_Dialog != null)
							&& ToolsSystem.wait_Dialog.isShowing()) {
						ToolsSystem.wait_Dialog.dismiss();
					}
					break;
			}
		}
	}

}
