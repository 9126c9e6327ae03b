/*
 * Ranks the user's address-book friends by points and by coins. onCreate builds the screen with
 * empty lists and asks for consent. Handler message 0 then runs loadLinkMan. It reads the
 * contacts, works out which numbers were added and removed since the stored set, and starts U1022
 * behind a wait dialog. Replies come back to TopHandler, which dismisses that dialog; on 94 it
 * swaps in both lists and redraws whichever tab is current. handler and instance are static so
 * they can be reached without an activity reference.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.TopAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Database.Colleague_LinkMan;
import com.ALVOLIO.Qpaile.Dialog.LinkManDialog;
import com.ALVOLIO.Qpaile.Dialog.PromptBoxDialog;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Mode.TopArrayContact;
import com.ALVOLIO.Qpaile.Mode.TopContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1022;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.UmengShare;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 好友排行: the friends of the address book ranked by points and by coins. Once the user allows it
 * (LinkManDialog, what=0), the address book is compared with the numbers sent before and U1022
 * returns both rankings.
 */
public class TopActivity extends Activity implements ActionBar.OnActionBarListener, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Replaced on every onCreate. It holds the activity only weakly, so a message handled after
	 * the activity is gone finds null.
	 */
	public static TopHandler handler;
	/**
	 * Cleared in onDestroy only while it still points at this activity, so a newer TopActivity
	 * created first keeps its reference.
	 */
	public static TopActivity instance;
	/**
	 * Phone number to name, from the address book; U1022 names the ranked numbers with it.
	 */
	public static HashMap<String, String> app_item = new HashMap<String, String>();
	private ActionBar actionbar;
	private ListView top_list;
	private TextView point_rank, coin_rank;
	private TopAdapter adapter;
	/**
	 * Both start empty, so until a 94 reply arrives each tab shows just the invite row.
	 */
	private ArrayList<TopContact> point_list, coin_list;
	/**
	 * 0 shows the point ranking, 1 the coin ranking.
	 */
	private int tab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.top_friend);
		instance = this;
		handler = new TopHandler(this);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		top_list = (ListView) findViewById(R.id.top_list);
		point_rank = (TextView) findViewById(R.id.point_rank);
		coin_rank = (TextView) findViewById(R.id.coin_rank);
		point_list = new ArrayList<TopContact>();
		coin_list = new ArrayList<TopContact>();
		actionbar.setTitle(getString(R.string.friend_top));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.setOnActionBarListener(this);
		top_list.setOnItemClickListener(this);
		point_rank.setOnClickListener(this);
		coin_rank.setOnClickListener(this);
		showTab(0);
		if (ToolsSystem.checkIsShowNoice(this, "4")) {
			PromptBoxDialog.Prompt(this, NoticeContact.getNotice().getNotice_rank(),
					NoticeContact.getNotice().getTitle_rank(), "4");
		}
		// Reading the address book needs the user's consent; confirming posts 0 to handler.
		LinkManDialog.Dialog(this);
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
		if (instance == this)
			instance = null;
	}

	/**
	 * Reads the address book into app_item and sends the numbers added and removed since the
	 * last ranking. An empty address book shows the linkman_null notice, which closes this screen.
	 */
	private void loadLinkMan() {
		// A new map on every load, so contacts deleted since the last load are not kept, and U1022
		// names numbers from this read only.
		app_item = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			// Only name and number are asked for, which is why getString(0) is the name and
			// getString(1) the number below.
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String phone = cursor.getString(1);
				// Rows without a number are skipped rather than stored under null.
				if (phone == null)
					continue;
				// "+86 138-1234-5678" is sent as "13812345678".
				phone = phone.replace(" ", "").replace("-", "");
				// Only the +86 prefix is stripped; a number with any other country prefix keeps
				// its plus sign and digits.
				if (phone.startsWith("+86"))
					phone = phone.substring(3);
				// A number listed under two names keeps the name read last.
				app_item.put(phone, cursor.getString(0));
			}
		} catch (Exception e) {
			// Without the contacts permission the address book reads as empty.
			ToolsSystem.debug("E", "qpaile", "TopActivity contacts--->" + e.toString());
		} finally {
			// Closed in finally, so a failure part way through the rows still releases the cursor.
			if (cursor != null)
				cursor.close();
		}
		// With nothing read, no request is made and the stored set is left as it was.
		if (app_item.size() == 0) {
			LinkManDialog.Dialog_point(this);
			return;
		}
		// Numbers stored by an earlier ranking (U1022 stores the new ones it ranks).
		ArrayList<String> stored = new ArrayList<String>();
		// The keys of every map returned are taken as stored numbers; the list passed in is empty.
		ArrayList<HashMap<String, String>> book = Colleague_LinkMan.CheckExist(this, new ArrayList<HashMap<String, String>>());
		for (int i = 0; i < book.size(); i++)
			stored.addAll(book.get(i).keySet());
		// add holds numbers in the book but not stored, and minus the reverse: stored {A, B} and
		// book {B, C} give add [C] and minus [A]. stored is a list, so contains scans it once for
		// each number.
		ArrayList<String> add = new ArrayList<String>();
		for (String phone : app_item.keySet()) {
			if (!stored.contains(phone))
				add.add(phone);
		}
		ArrayList<String> minus = new ArrayList<String>();
		for (int i = 0; i < stored.size(); i++) {
			if (!app_item.containsKey(stored.get(i)))
				minus.add(stored.get(i));
		}
		// Offline, only a toast shows; no wait dialog is raised and the lists on screen stay as
		// they were.
		if (ToolsSystem.checkNetWork(this)) {
			// Raised before the task starts; handler replies 94, 95, 98 and 99 each dismiss it.
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			U1022 task = new U1022();
			task.add_array = add;
			task.minus_array = minus;
			task.context = this;
			task.start();
		} else {
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows one ranking with the invite-a-friend row (type "2") after it.
	 */
	private void showTab(int index) {
		// Recorded so that a later 94 reply redraws the tab the user is on.
		tab = index;
		point_rank.setSelected(index == 0);
		coin_rank.setSelected(index == 1);
		// A copy, so the invite row added next never enters point_list or coin_list. Without the
		// copy, each tab switch would append another invite row.
		ArrayList<TopContact> rows = new ArrayList<TopContact>(index == 0 ? point_list : coin_list);
		rows.add(new TopContact("", "", "", "2"));
		// A new adapter on each call; onItemClick reads this field, so it matches the rows shown.
		adapter = new TopAdapter(this, rows);
		top_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.point_rank:
			showTab(0);
			break;
		case R.id.coin_rank:
			showTab(1);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the invite row opens sharing.
		if (((TopContact) adapter.getItem(position)).getType().equals("2")) {
			UmengShare.Share(this);
			UmengShare.mController.openShare(this, false);
		}
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is not an item index; it finishes the screen with the same slide as the back key.
		if (position == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				// Home also returns the main page to its content and calls checkChange(0), going
				// through getMainActivity() when instance is null.
				MainPageActvity._SlidingMenu.showContent();
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the slide transition runs; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static so TopHandler can call it without an activity; it only dismisses a dialog that is
	 * still showing.
	 */
	private static void closeWait() {
		if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing())
			ToolsSystem.wait_Dialog.dismiss();
	}

	/**
	 * 0 the user allowed reading the address book, 94 both rankings (TopArrayContact), 95
	 * failmsg, 98 unreadable reply, 99 network failure.
	 */
	public static class TopHandler extends Handler {
		/**
		 * Weak, so messages still queued after the activity is destroyed do not keep it alive.
		 */
		WeakReference<TopActivity> top;

		TopHandler(TopActivity activity) {
			top = new WeakReference<TopActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TopActivity this_top = top.get();
			switch (msg.what) {
			case 0:
				// Consent that arrives after the activity is gone is dropped.
				if (this_top != null)
					this_top.loadLinkMan();
				break;
			case 94:
				// closeWait runs before the null check, so the wait dialog goes away even when the
				// activity has.
				closeWait();
				if (this_top == null)
					break;
				// Both lists are replaced, then showTab rebuilds the adapter for the current tab.
				TopArrayContact contact = (TopArrayContact) msg.obj;
				this_top.point_list = contact.getPoint();
				this_top.coin_list = contact.getCoin();
				this_top.showTab(this_top.tab);
				break;
			case 95:
				closeWait();
				// With the activity gone, the toast uses the application context so the message
				// still shows; 98 and 99 do the same.
				if (this_top == null)
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_top, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				break;
			case 98:
				closeWait();
				if (this_top == null)
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_top, this_top.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				break;
			case 99:
				closeWait();
				if (this_top == null)
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_top, this_top.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
