/*
 * Shows an ad's question with its answer options in a list and submits the option that matches the
 * ad's answer. Options come from the contact's map, one row per entry. A tap marks that row as the
 * only selected one. If its key equals question_answer, an A1003 task is started behind a wait
 * dialog. The task's reply reaches the static QuestionHandler, and code 94 shows the bonus and
 * calls next(). next() opens the vote or photo-upload screen if the ad has one, else finishes.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.ADQuestionAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.ADQuestionContact;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1003;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ADQuestionActivity extends Activity implements
		ActionBar.OnActionBarListener, AdapterView.OnItemClickListener {
	private RelativeLayout layout_bg;
	private ActionBar actionbar;
	private ListView listView;
	private TextView redicon;
	private TextView question;
	private ADQuestionAdapter adapter;
	private ArrayList<ADQuestionContact> QuestionList;
	private Map<String, String> map;
	private ADDetailsContact contact;
	/**
	 * Static and replaced in each onCreate, so only the newest activity receives task results.
	 */
	public static QuestionHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adquestion);
		initComponent();
		initData();
		initListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ADQuestionActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ADQuestionActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		layout_bg.setBackgroundColor(Color.TRANSPARENT);
		redicon.setBackgroundResource(0);
		// Clears the option list that the adapter was built on, and removes the label's background
		// drawable.
		QuestionList.clear();
		System.gc();
	}

	private void initComponent() {
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		listView = (ListView) findViewById(R.id.list);
		redicon = (TextView) findViewById(R.id.redicon);
		question = (TextView) findViewById(R.id.question);
		QuestionList = new ArrayList<ADQuestionContact>();
		handler = new QuestionHandler(ADQuestionActivity.this);

	}

	private void initData() {
		// Reads the contact under "detail", the same key ADImageManualActivity uses when it opens
		// this screen.
		contact = (ADDetailsContact) getIntent().getSerializableExtra("detail");
		layout_bg.setBackgroundColor(0xfff0f0f0);
		redicon.setText(getString(R.string.question));
		question.setText(contact.getQuestion_title());
		redicon.setBackgroundResource(R.drawable.greenarrow);
		actionbar.setTitle(getString(R.string.answer_question));
		actionbar.setIcon(ADQuestionActivity.this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.Next, R.id.next);
		// Rows follow the map's own iteration order. A null map leaves the list empty, and each
		// value must be non-null because of toString().
		map = contact.getMap();
		if (map != null) {
			Set<String> keysSet = map.keySet();
			for (Iterator<String> iter = keysSet.iterator(); iter.hasNext();) {
				Object key = iter.next();
				Object val = map.get(key);
				// Built from the entry's value, its key and false; the later selection state is
				// changed through setSelect.
				ADQuestionContact contaact = new ADQuestionContact(
						val.toString(), key.toString(), false);
				QuestionList.add(contaact);
			}
		}
		adapter = new ADQuestionAdapter(ADQuestionActivity.this, QuestionList);
		listView.setAdapter(adapter);
	}

	private void initListener() {
		actionbar.setOnActionBarListener(ADQuestionActivity.this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1 is the action bar's own home icon
		if (position == -1) {
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				// The action bar's home item also shows the main page's sliding-menu content,
				// which the back icon (-1) does not do.
				MainPageActvity._SlidingMenu.showContent();
				break;
			case R.id.next:
				next();
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Back uses the platform slide animations, unlike the custom in_from_right and
			// out_to_left used by the action bar.
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Single choice: every other row is unselected before the adapter refreshes, so only the
		// tapped row shows as chosen.
		for (int i = 0; i < QuestionList.size(); i++) {
			if (i == arg2) {
				QuestionList.get(i).setSelect(true);
			} else {
				QuestionList.get(i).setSelect(false);
			}
		}
		adapter.notifyDataSetChanged();
		// A wrong key only shows a toast and sends nothing, so the user can keep tapping. A right
		// key with no network also only shows a toast.
		if (QuestionList.get(arg2).getKey().equals(contact.getQuestion_answer())) {
			if (ToolsSystem.checkNetWork(ADQuestionActivity.this)) {
				// Opens the shared wait dialog, which each handler case closes when the task
				// reports back.
				ToolsSystem.pbar(ADQuestionActivity.this,
						getString(R.string.wait), true);
				A1003 task = new A1003();
				task.context = ADQuestionActivity.this;
				task.cpx = contact.getCpx();
				task.adidx = contact.getIdx();
				task.question_idx = contact.getQuestion_idx();
				// Only the single chosen key is sent as the option idxs.
				task.question_option_idxs = QuestionList.get(arg2).getKey();
				task.start();
			} else {
				Toast.makeText(ADQuestionActivity.this,
						getString(R.string.network_error), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(ADQuestionActivity.this,
					getString(R.string.answerwrong), Toast.LENGTH_SHORT).show();
		}
	}

	public void next() {
		// Vote comes before photo upload, which requires ufile_upload "1". If neither applies, the
		// screen finishes, after a "Game" jump when is_to_game is "1".
		if (contact.isHasVote()) {
			Intent intent = new Intent(ADQuestionActivity.this,
					ADVoteActivity.class);
			intent.putExtra("detail", contact);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if (contact.getUfile_upload().equals("1")) {
			Intent intent = new Intent(ADQuestionActivity.this,
					PhotoWallActivity.class);
			intent.putExtra("detail", contact);
			intent.putExtra("tag", "other");
			startActivity(intent);
			finish();
		} else {
			if (contact.getIs_to_game().equals("1")) {
				MainPageActvity.instance.JumpShuang("Game");
			}
			finish();
		}
	}

	public static class QuestionHandler extends Handler {
		WeakReference<ADQuestionActivity> adquestion;

		QuestionHandler(ADQuestionActivity adquestion) {
			this.adquestion = new WeakReference<ADQuestionActivity>(adquestion);
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			ADQuestionActivity this_adquestion = adquestion.get();
			switch (message.what) {
			// Code 94 shows the bonus from the MoneyChangeContact in obj, closes the dialog, then
			// advances through next(). A correct answer therefore moves on without the user
			// pressing next.
			case 94:

				MoneyChangeContact contact = (MoneyChangeContact) message.obj;
				if (this_adquestion != null) {
					ToolsSystem.showBonus(this_adquestion, contact.getPoint(),
							contact.getCoin());
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				if (this_adquestion != null) {
					this_adquestion.next();
				}
				break;
			// Codes 95, 98 and 99 only show a toast and close the dialog, so the user stays on the
			// question. Code 95 shows the "failmsg" string from the data bundle, while 98 and 99
			// show the resolve and timeout resources.
			case 95:
				if (this_adquestion == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							message.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_adquestion,
							message.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:
				if (this_adquestion == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_adquestion,
							this_adquestion.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:
				if (this_adquestion == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_adquestion,
							this_adquestion.getString(R.string.timeout),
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
