/*
 * Keeps the pending lottery tickets in the shared GameService.xinlist, shows them in a list, and
 * lets the user add random picks, clear the list, reopen a ticket for editing, or submit the bet.
 * initData turns the balls currently selected in GameService.xin_redlist and xin_bluelist into a
 * new entry, keeps one empty footer entry at the end of xinlist, and totals the tickets and their
 * cost into the static int_zhu and int_coin. Submitting starts a U1023 task and shows a wait
 * dialog; the static XinBetHandler dismisses that dialog when it handles a message, and on message
 * 11 it empties the list and opens XinResultActivity. The intent extra "tag" picks between an
 * editable betting mode and a read-only "mybet" view.
 */
package com.ALVOLIO.Qpaile.Xin.View;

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
import com.ALVOLIO.Qpaile.Fragment.XinFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Login.View.LoginActivity;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Task.U1023;
import com.ALVOLIO.Qpaile.Task.X1000;
import com.ALVOLIO.Qpaile.Tools.ToolsGame;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.ALVOLIO.Qpaile.View.InputPasswordActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.VerificationActivity;
import com.ALVOLIO.Qpaile.Xin.Adapter.XinBetAdapter;
import com.ALVOLIO.Qpaile.Xin.Mode.XinContact;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class XinBettingActivity extends Activity implements ActionBar.OnActionBarListener, View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Ticket count and total coin cost of xinlist, footer excluded; static so the static handler
	 * can reset them after a successful bet.
	 */
	public static int int_zhu = 0;
	public static int int_coin = 0;
	/**
	 * Static so XinBetHandler, a static nested class, can rewrite the totals line without an
	 * activity reference.
	 */
	public static TextView num;
	private RelativeLayout layout_bg;
	private RelativeLayout m_selection, selectio;
	private RelativeLayout buttom;
	private LinearLayout menu, rule_layout;
	private LinearLayout select;
	private ImageView add_sel_m, add_sel, header_paper;
	private TextView delete, recent, introduction, rule, coin, box;
	public TextView betting;
	private QpaileListView list;
	private ActionBar actionbar;
	private String tag;
	private String type;
	/**
	 * Built in initData from the selected balls: each red number followed by a space, then the
	 * blue number, so reds "03", "15" and blue "07" give "03 15 07".
	 */
	private String ball_num = "";
	/**
	 * Toggled by the box view; while false, the betting button shows the xin_rule toast instead of
	 * submitting.
	 */
	private boolean isAllow = true;

	/**
	 * Static and shared with other classes; instance is set in onCreate and cleared in onDestroy,
	 * and handler is rebuilt on every onCreate.
	 */
	public static XinBetAdapter adapter;
	public static XinBettingActivity instance = null;
	public static XinBetHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xin_betting);
		// Set before initComponent runs, so instance is already valid when the handler is created
		// there.
		instance = this;
		initComponent();
		initData();
		initListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent expects onPause and onResume to be called in pairs for each activity
		// session.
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
		// Drops the backgrounds set in initData so their drawables are not held after destruction,
		// then clears every ball selection so the next screen starts with none picked.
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
		for (int i = 0; i < GameService.xin_redlist.size(); i++) {
			GameService.xin_redlist.get(i).setSelect(false);
		}
		for(int j=0;j<GameService.xin_bluelist.size();j++)
		{
			GameService.xin_bluelist.get(j).setSelect(false);
		}

		System.gc();
	}

	private void initComponent() {
		layout_bg = (RelativeLayout) this.findViewById(R.id.layout_bg);
		selectio = (RelativeLayout) this.findViewById(R.id.selection);
		m_selection = (RelativeLayout) this.findViewById(R.id.m_selection);
		add_sel_m = (ImageView) this.findViewById(R.id.add_sel_m);
		add_sel = (ImageView) this.findViewById(R.id.add_sel);
		header_paper = (ImageView) this.findViewById(R.id.header_paper);
		buttom = (RelativeLayout) this.findViewById(R.id.buttom);
		delete = (TextView) this.findViewById(R.id.delete);
		betting = (TextView) this.findViewById(R.id.betting);
		num = (TextView) this.findViewById(R.id.zhu);
		list = (QpaileListView) this.findViewById(R.id.code_list);
		menu = (LinearLayout) this.findViewById(R.id.menu);
		introduction = (TextView) this.findViewById(R.id.introduction);
		recent = (TextView) this.findViewById(R.id.recent);
		select = (LinearLayout) this.findViewById(R.id.select);
		box = (TextView) this.findViewById(R.id.box);
		rule = (TextView) this.findViewById(R.id.rule);
		rule_layout = (LinearLayout) this.findViewById(R.id.rule_layout);
		actionbar = (ActionBar) this.findViewById(R.id.actionbar);
		coin = (TextView) this.findViewById(R.id.coin);
		// The handler holds only a weak reference, so messages that arrive after the activity is
		// collected see null and skip the UI work.
		handler = new XinBetHandler(this);

	}

	private void initData() {
		// The starting intent must carry extras with a "tag" string; getExtras returns null
		// without extras, and tag is compared with equals throughout the class.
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
		actionbar.setIcon(XinBettingActivity.this, R.drawable.back_ac);
		// Any tag other than "mybet" is betting mode, which adds the home and menu items and turns
		// the current ball selection into a ticket.
		if (!tag.equals("mybet")) {
			actionbar.setTitle(this.getString(R.string.xinhuacai) + "—"
					+ this.getString(R.string.Betting));
			actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
			actionbar.addItem(ActionBarItem.Type.SusMenu, R.id.info);
			// Removes the last entry, the footer left from an earlier visit, so the new ticket and
			// the footer re-added below keep the footer last.
			if (GameService.xinlist.size() != 0) {
				GameService.xinlist.remove(GameService.xinlist.size() - 1);
			}
			// Red balls are read in list order and deselected as they are copied, so the same pick
			// is not added again on a later visit.
			for (int i = 0; i < GameService.xin_redlist.size(); i++) {
				if (GameService.xin_redlist.get(i).isSelect()) {
					ball_num += GameService.xin_redlist.get(i).getNumber()
							+ " ";
					GameService.xin_redlist.get(i).setSelect(false);

				}
			}
			// The blue number is appended with no separator, and type is taken from the selected
			// blue ball; with several selected, the last one's type wins.
			for(int j=0;j<GameService.xin_bluelist.size();j++)
			{
				if (GameService.xin_bluelist.get(j).isSelect()) {
					ball_num += GameService.xin_bluelist.get(j).getNumber();
					GameService.xin_bluelist.get(j).setSelect(false);
					type = GameService.xin_bluelist.get(j).getType();
				}
			}
			// An empty selection adds no ticket, so opening the screen with nothing picked only
			// rebuilds the footer.
			if (!ball_num.equals("")) {
				XinContact contact = new XinContact(ball_num, type);
				GameService.xinlist.add(contact);
			}
		} else {
			// The read-only view hides the ball selection, bottom bar and rule row, and only moves
			// the footer back to the end.
			select.setVisibility(View.GONE);
			buttom.setVisibility(View.GONE);
			rule_layout.setVisibility(View.INVISIBLE);
			actionbar.setTitle(this.getString(R.string.xinhuacai) + "—"
					+ this.getString(R.string.now_bet));
			if (GameService.xinlist.size() != 0) {
				GameService.xinlist.remove(GameService.xinlist.size() - 1);
			}
		}
		// Footer marker with an empty number and type "0"; onItemClick, the count loop below and
		// the "size > 1" checks all assume it is the last entry.
		XinContact footer = new XinContact("", "0");
		GameService.xinlist.add(footer);
		adapter = new XinBetAdapter(XinBettingActivity.this, GameService.xinlist);
		list.setAdapter(adapter);

		// Scrolls to the last row so the footer and the newest ticket are in view.
		list.setSelection(list.getCount() - 1);

		// Counts every entry except the footer. All three type branches add the same
		// Global.Xin_coin, so three bets add 3 × Global.Xin_coin whatever their type.
		int_zhu = int_coin = 0;
		for (int temp = 0; temp < (GameService.xinlist.size() - 1); temp++) {
			int_zhu++;
			if (GameService.xinlist.get(temp).getType().equals("1")) {
				int_coin += Global.Xin_coin;

			}
			else if (GameService.xinlist.get(temp).getType().equals("2")) {
				int_coin += Global.Xin_coin;
			} else {
				int_coin += Global.Xin_coin;
			}
		}
		// With a Xin_coin of 2 and three tickets, this shows 3, the zhu string, ": ", the
		// formatted 6, and the coin string.
		num.setText(String.valueOf(int_zhu) + this.getString(R.string.zhu)
				+ ": " + ToolsSystem.formatNumber(String.valueOf(int_coin))
				+ this.getString(R.string.coin));
		coin.setText(this.getString(R.string.mycoin)
				+ "："
				+ ToolsSystem.formatNumber(UserContact.getUser()
						.getTotal_coin()) + this.getString(R.string.coin));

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
		box.setOnClickListener(this);
		rule.setOnClickListener(this);

	}

	@Override
	public void onActionBarItemClicked(int position) {

		// Position -1 is handled as the back icon set in initData: the menu is hidden and every
		// ball selection is cleared before the screen closes.
		if (position == -1) {
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			for (int i = 0; i < GameService.xin_redlist.size(); i++) {
				GameService.xin_redlist.get(i).setSelect(false);
			}
			for(int j=0;j<GameService.xin_bluelist.size();j++){
				GameService.xin_bluelist.get(j).setSelect(false);;
			}
			if (tag.equals("mybet")) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				// In betting mode, Game_type becomes -1; a list longer than one holds at least one
				// real ticket besides the footer, so ShuangDialog is shown instead of closing at
				// once.
				Global.Game_type = -1;
				if (GameService.xinlist.size() > 1) {
					ShuangDialog.Dialog(XinBettingActivity.this, 1);
				} else {
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
			return;
		}

		ActionBarItem item = actionbar.getItem(position);

		switch (item.getItemId()) {

		case R.id.home:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// Home discards all tickets, including the footer, closes this screen and XinFragment,
			// and returns the main page to its first tab; XinFragment.instance must be set here.
			GameService.xinlist.clear();
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			XinFragment.instance.Fragment_finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			MainPageActvity._SlidingMenu.showContent();
			if (MainPageActvity.instance != null) {
				MainPageActvity.instance.checkChange(0);
			} else {
				// Falls back to getMainActivity when the static MainPageActvity instance has been
				// cleared.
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
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Only real tickets react; the footer sits at index size - 1 and is ignored, as is a list
		// holding only the footer.
		if (GameService.xinlist.size() > 1 && arg2 < GameService.xinlist.size() - 1) {
			// A ticket string splits on spaces into six red numbers and then a blue one at index
			// 6; single digits are padded, so "7" becomes "07" and matches the ball numbers.
			String[] number = GameService.xinlist.get(arg2).getNumber()
					.split(" ");
			for (int i = 0; i < 6; i++) {
				for (int j = 0; j < GameService.xin_redlist.size(); j++) {
					if (number[i].length()==1) {
						number[i] = "0" + number[i];
					}
					if (GameService.xin_redlist.get(j).getNumber()
							.equals(number[i])) {
						GameService.xin_redlist.get(j).setSelect(true);
						// Stops at the first ball whose number matches, so each red part selects
						// at most one ball.
						break;
					}
				}
			}
			for(int temp=0;temp<GameService.xin_bluelist.size();temp++){
				if (number[6].length()==1) {
					number[6] = "0"+number[6];
				}
				if(GameService.xin_bluelist.get(temp).getNumber().equals(number[6]))
				{
					GameService.xin_bluelist.get(temp).setSelect(true);
					break;
				}
			}
			// The reopened ticket leaves the list, Game_type 1 is set and the screen closes, so
			// the ticket's balls stay selected for editing; the totals are recounted the next time
			// initData runs.
			GameService.xinlist.remove(arg2);
			Global.Game_type = 1;
			finish();
		}

	}

	public static class XinBetHandler extends Handler {
		/**
		 * Weak reference so queued messages do not keep a finished activity in memory.
		 */
		WeakReference<XinBettingActivity> bet;

		XinBetHandler(XinBettingActivity activity) {
			bet = new WeakReference<XinBettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final XinBettingActivity this_bet = bet.get();
			switch (msg.what) {
			// When Global.isVerification is 0 and the user needs authentication, this opens
			// verification. Otherwise it starts X1000 if the network is up. Nothing happens once
			// the activity is gone; otherwise the wait dialog is dismissed in every case.
			case 0:
				if (this_bet == null) {
					break;
				}
				if (Global.isVerification == 0) {
					if (UserContact.getUser().getNeed_auth().equals("1")) {
						this_bet.betting.setEnabled(true);
						this_bet.betting
								.setBackgroundResource(R.drawable.shuang_enter);
						this_bet.startActivity(new Intent(this_bet,
								VerificationActivity.class).putExtra("tag",
								"xinbet"));
					}

				} else {
					if (ToolsSystem.checkNetWork(this_bet)) {
						ToolsSystem.pbar(this_bet,
								this_bet.getString(R.string.wait), true);
						X1000 task = new X1000();
						task.context = this_bet;
						task.tag = "xinbet";
						task.start();
					} else {
						Toast.makeText(this_bet,
								this_bet.getString(R.string.network_error), Toast.LENGTH_SHORT)
								.show();
					}
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Shows the "failmsg" string from the message bundle, using the application context
			// when the activity is gone, and dismisses any wait dialog.
			case 95:
				if (this_bet == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_bet,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// Timeout and resolve failures (99 and 98) follow the same pattern as 95, with fixed
			// strings in place of the bundle message.
			case 99:
				if (this_bet == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_bet,
							this_bet.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if (this_bet == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_bet,
							this_bet.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 11:
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				int_zhu = 0;
				int_coin = 0;
				if (this_bet != null) {
					num.setText("0" + this_bet.getString(R.string.zhu) + "   0"
							+ this_bet.getString(R.string.coin));
				}
				GameService.xinlist.clear();
				XinContact footer = new XinContact("", "0");
				GameService.xinlist.add(footer);
				// Notifies the static adapter, which is the one built by the most recent initData
				// over the same xinlist.
				adapter.notifyDataSetChanged();
				for (int i = 0; i < GameService.xin_redlist.size(); i++) {
					GameService.xin_redlist.get(i).setSelect(false);
				}
				for(int j=0;j<GameService.xin_bluelist.size();j++){
					GameService.xin_bluelist.get(j).setSelect(false);;
				}
				if (this_bet == null) {
					break;
				}
				// The betting button's enabled state and background are restored before leaving,
				// and case 0 restores them the same way.
				this_bet.betting.setEnabled(true);
				this_bet.betting.setBackgroundResource(R.drawable.shuang_enter);
				this_bet.startActivity(new Intent(this_bet,
						XinResultActivity.class).putExtra("tag", "bet"));
				this_bet.finish();
				this_bet.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Delete discards every ticket but keeps a fresh footer, and zeroes the totals so they
		// match the emptied list.
		case R.id.delete:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			int_zhu = 0;
			int_coin = 0;
			num.setText(String.valueOf(int_zhu) + this.getString(R.string.zhu)
					+ ":" + ToolsSystem.formatNumber(String.valueOf(int_coin))
					+ this.getString(R.string.coin));
			GameService.xinlist.clear();
			XinContact footer = new XinContact("", "0");
			GameService.xinlist.add(footer);
			adapter.notifyDataSetChanged();
			break;
		case R.id.selection:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// Game_type 0 marks a fresh selection, and every ball is deselected before this screen
			// closes.
			Global.Game_type = 0;

			for (int i = 0; i < GameService.xin_redlist.size(); i++) {
				GameService.xin_redlist.get(i).setSelect(false);
				if (GameService.xin_redlist.get(i).isSelect()) {
					ToolsSystem.debug("V", "qpaile", "num--->"
							+ GameService.xin_redlist.get(i).getNumber());
				}
			}
			for(int j=0;j<GameService.xin_bluelist.size();j++)
			{
				GameService.xin_bluelist.get(j).setSelect(false);
				if(GameService.xin_bluelist.get(j).isSelect())
				{
					ToolsSystem.debug("V", "qpaile", "num--->"
							+ GameService.xin_bluelist.get(j).getNumber());
				}
			}
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.m_selection:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// The footer is removed first and re-added after the random type "2" ticket, so it
			// stays last; the totals grow by exactly one ticket and one Xin_coin.
			GameService.xinlist.remove(GameService.xinlist.size() - 1);
			int_zhu++;
			int_coin += Global.Xin_coin;
			num.setText(String.valueOf(int_zhu) + this.getString(R.string.zhu)
					+ ":" + ToolsSystem.formatNumber(String.valueOf(int_coin))
					+ this.getString(R.string.coin));
			XinContact contact = new XinContact(
					ToolsGame.xinrandomSelect("2"), ""
							+ 2);
			GameService.xinlist.add(contact);
			XinContact footer1 = new XinContact("", "0");
			GameService.xinlist.add(footer1);
			adapter.notifyDataSetChanged();
			break;
		case R.id.introduction:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// Opens XinHelpActivity with flag "introduction" and closes this screen; the rule case
			// below opens the same activity with flag "agreement".
			XinBettingActivity.this.startActivity(new Intent(
					XinBettingActivity.this, XinHelpActivity.class).putExtra(
					"tag", "betting").putExtra("flag", "introduction"));
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.recent:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			XinBettingActivity.this.startActivity(new Intent(
					XinBettingActivity.this, XinResultActivity.class).putExtra(
					"tag", "betting"));
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.betting:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			// A logged-in user missing any of the four profile fields is sent to
			// InputPasswordActivity in "modify" mode instead of betting.
			if (Global.isLogin) {
				if (UserContact.getUser().getReal_name().equals("")
						|| UserContact.getUser().getReal_num().equals("")
						|| UserContact.getUser().getAccount_name().equals("")
						|| UserContact.getUser().getAccount_num().equals("")) {

					XinBettingActivity.this.startActivity(new Intent(
							XinBettingActivity.this,
							InputPasswordActivity.class).putExtra("tag",
							"modify"));

				} else {
					// Submitting needs the box ticked and a network; the wait dialog opened here
					// is dismissed by whichever handler case runs next.
					if (isAllow) {
						if (ToolsSystem.checkNetWork(this)) {
							ToolsSystem.pbar(XinBettingActivity.this,
									getString(R.string.wait), true);
							U1023 task = new U1023();
							task.context = XinBettingActivity.this;
							task.tag = "xinbet";
							task.start();
						} else {
							Toast.makeText(
									XinBettingActivity.this,
									getString(R.string.network_error),
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(
								XinBettingActivity.this,
								XinBettingActivity.this
										.getString(R.string.xin_rule),
								Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				// A user who is not logged in is sent to LoginActivity with tag "Xin", and no task
				// is started.
				XinBettingActivity.this.startActivity(new Intent(
						XinBettingActivity.this, LoginActivity.class).putExtra(
						"tag", "Xin"));
			}

			break;
		case R.id.box:
			// Each tap flips isAllow and the box image; turning it back on also re-enables the
			// betting button and restores its background.
			if (isAllow) {
				isAllow = false;
				box.setBackgroundResource(R.drawable.checkbox_false);
			} else {
				isAllow = true;
				box.setBackgroundResource(R.drawable.checkbox_true);
				betting.setBackgroundResource(R.drawable.shuang_enter);
				betting.setEnabled(true);
			}
			break;
		case R.id.rule:
			if (menu.isShown()) {
				menu.setVisibility(View.GONE);
			}
			XinBettingActivity.this.startActivity(new Intent(
					XinBettingActivity.this, XinHelpActivity.class).putExtra(
					"tag", "betting").putExtra("flag", "agreement"));
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same path as the action bar's position -1, minus hiding the menu, and
		// returning true stops the system from also finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			for (int i = 0; i < GameService.xin_redlist.size(); i++) {
				GameService.xin_redlist.get(i).setSelect(false);
			}
			for(int j=0;j<GameService.xin_bluelist.size();j++){
				GameService.xin_bluelist.get(j).setSelect(false);;
			}
			if (tag.equals("mybet")) {
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			} else {
				Global.Game_type = -1;
				if (GameService.xinlist.size() > 1) {
					ShuangDialog.Dialog(XinBettingActivity.this, 1);
				} else {
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
			return true;
		}
		// Keys other than back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

}
