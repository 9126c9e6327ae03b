/*
 * Shows a single-choice vote for the ad passed as "detail" and submits the tapped option with an
 * A1004 task. When the static VoteHandler gets message 94, it swaps the option list for a sorted
 * results list. Once results are shown, adapter_vote is non-null, which makes further taps do
 * nothing. It also lets messages numbered 10000 and up raise one result's progress by 10. The
 * action bar's next item calls next(), which opens the photo wall or closes the screen. Both
 * static fields point at the latest created instance, and instance is cleared in onDestroy.
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.ADVoteAdapter;
import com.ALVOLIO.Qpaile.Adapter.VoteResultAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.ADVoteContact;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.Mode.VoteResultContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.A1004;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Tools.VoteReuslt_Comparator;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ADVoteActivity extends Activity implements ActionBar.OnActionBarListener,
		AdapterView.OnItemClickListener {
	/**
	 * Replaced on each initComponent call. It holds only a weak reference to the activity, so a
	 * queued message does not keep the screen alive.
	 */
	public static VoteHandler handler;// 回调
	/**
	 * Set in onCreate and nulled in onDestroy.
	 */
	public static ADVoteActivity instance;
	private ActionBar actionbar;
	private QpaileListView listView;
	private ADVoteAdapter adapter;
	private VoteResultAdapter adapter_vote;
	private RelativeLayout layout_bg;
	private TextView question, redicon, peoplenumber, status;
	private ADDetailsContact contact;// 广告详情
	private ArrayList<ADVoteContact> VoteList;// 投票数据源
	/**
	 * Filled only by the handler's case 94. Its positions are what the 10000-based messages index
	 * into.
	 */
	private ArrayList<VoteResultContact> VoteResultList;// 投票结果数据源
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.voteview);
		instance = this;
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
		instance = null;
		// Drops the drawable and colour set in initData, then empties both lists.
		redicon.setBackgroundResource(0);
		layout_bg.setBackgroundColor(0);
		VoteResultList.clear();
		VoteList.clear();
		System.gc();
	}

	private void initComponent() {
		redicon = (TextView) findViewById(R.id.redicon);
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		question = (TextView) findViewById(R.id.question);
		peoplenumber = (TextView) findViewById(R.id.peoplenumber);
		status = (TextView) findViewById(R.id.status);
		listView = (QpaileListView) findViewById(R.id.list);
		VoteList = new ArrayList<ADVoteContact>();
		VoteResultList = new ArrayList<VoteResultContact>();
		handler = new VoteHandler(this);
	}

	private void initData() {
		contact = (ADDetailsContact) getIntent().getSerializableExtra("detail");
		redicon.setText(getString(R.string.singleselect));
		redicon.setBackgroundResource(R.drawable.redarrow);
		layout_bg.setBackgroundColor(0xfff0f0f0);
		question.setText(contact.getVote_title());
		// e.g. a vote count of 12 shows "12" followed by the personcount string.
		peoplenumber.setText(new StringBuilder(
				String.valueOf(contact.getVote_count())).append(
				getString(R.string.personcount)).toString());
		status.setText(getString(R.string.vote_ing));
		actionbar.setTitle(getString(R.string.vote));
		actionbar.setIcon(ADVoteActivity.this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		actionbar.addItem(ActionBarItem.Type.Next, R.id.next);
		ADVoteContact mcontact;
		Map<String, String> map = contact.getMap_vote();
		// Each map entry becomes one unselected option built from its value then its key. Options
		// follow the map's iteration order, and a null map leaves the list empty.
		if (map != null) {
			Set<String> key = map.keySet();
			Iterator<String> it = key.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				Object ob = map.get(obj);
				mcontact = new ADVoteContact(ob.toString(), obj.toString(),
						false);
				VoteList.add(mcontact);
			}
		}
		adapter = new ADVoteAdapter(ADVoteActivity.this, VoteList);
		listView.setAdapter(adapter);
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// adapter_vote is non-null only after results arrived, so only one vote per screen is
		// accepted.
		if (adapter_vote != null) {
			return;
		}
		// Exactly the tapped row is marked selected and redrawn, even when the network check below
		// fails and nothing is sent.
		for (int i = 0; i < VoteList.size(); i++) {
			if (i == position) {
				VoteList.get(i).setSelect(true);
			} else {
				VoteList.get(i).setSelect(false);
			}
		}
		adapter.notifyDataSetChanged();
		if (ToolsSystem.checkNetWork(ADVoteActivity.this)) {
			ToolsSystem.pbar(ADVoteActivity.this,
					this.getString(R.string.wait), true);
			A1004 task = new A1004();
			task.adidx = contact.getIdx();
			task.vote_idx = contact.getVote_idx();
			task.cpx = contact.getCpx();
			// The selected option's key is sent as vote_option_idxs, together with the ad index,
			// vote index and cpx from contact.
			task.vote_option_idxs = VoteList.get(position).getKey();
			task.context = ADVoteActivity.this;
			task.start();
		} else {
			Toast.makeText(ADVoteActivity.this,
					this.getString(R.string.network_error), Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public void onActionBarItemClicked(int position) {
		// -1 closes the screen like the back key. The home item also calls checkChange(0) on the
		// main page, through instance or through getMainActivity when instance is null.
		if (position == -1) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right); 
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			case R.id.home:
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right); 
				if (MainPageActvity.instance != null) {
					MainPageActvity.instance.checkChange(0);
				} else {
					MainPageActvity.getMainActivity().checkChange(0);
				}
				break;
			case R.id.next:
				// Moves on without requiring a vote first.
				next();

				break;

			default:
				break;
			}
		}

	}

	public static class VoteHandler extends Handler {
		WeakReference<ADVoteActivity> advote;

		VoteHandler(ADVoteActivity act) {
			advote = new WeakReference<ADVoteActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ADVoteActivity this_advote = advote.get();
			switch (msg.what) {
			case 94: {// 投票成功发放奖励
				// Bonus data arrives in the Bundle under "moneychange", while msg.obj carries the
				// results as a TreeMap of option title to count text.
				Bundle mB = msg.getData();
				MoneyChangeContact mcontact = (MoneyChangeContact) mB
						.getSerializable("moneychange");
				if (this_advote != null) {
					ToolsSystem.showBonus(this_advote, mcontact.getPoint(),
							mcontact.getCoin());
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				// Without a live activity the dialog is still closed, but the results are dropped.
				if (this_advote == null) {
					break;
				}
				TreeMap<String, String> map = (TreeMap<String,String>) msg.obj;
				// Each entry becomes one result, and its value must be a decimal integer string
				// for Integer.valueOf. The list is then ordered by VoteReuslt_Comparator.
				this_advote.VoteResultList.clear();
				Set<?> key2 = map.entrySet();
				Iterator<?> it2 = key2.iterator();
				while (it2.hasNext()) {
					Map.Entry<?, ?> obj = (Map.Entry<?, ?>) it2.next();
					VoteResultContact mcontact1 = new VoteResultContact();
					mcontact1.setProgress(Integer.valueOf(obj.getValue()
							.toString()));
					mcontact1.setTitle(obj.getKey().toString());
					this_advote.VoteResultList.add(mcontact1);
				}
				VoteReuslt_Comparator comparator= new VoteReuslt_Comparator();
				Collections.sort(this_advote.VoteResultList,comparator);
				// Setting adapter_vote here both shows the results and locks onItemClick.
				this_advote.adapter_vote = new VoteResultAdapter(this_advote,this_advote.VoteResultList,0);
				this_advote.listView.setAdapter(this_advote.adapter_vote);
			}
				break;

			case 95:
				if (this_advote == null) {
					Toast.makeText(
							AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_advote,
							msg.getData().getString("failmsg"),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 98:// 解析错误
				if (this_advote == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_advote,
							this_advote.getString(R.string.resolve),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			case 99:// 请求超时
				if (this_advote == null) {
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_advote,
							this_advote.getString(R.string.timeout),
							Toast.LENGTH_SHORT).show();
				}
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			default:
				if (this_advote == null) {
					break;
				}
				// 消息号减去10000为要增加进度的投票结果位置
				int this_results = msg.what - 10000;
				// e.g. what 10003 targets index 3, and a progress of 40 becomes 50. The index must
				// exist in VoteResultList, and adapter_vote must already be set by case 94.
				int this_result_progress = this_advote.VoteResultList.get(
						this_results).getProgress();
				int new_progress = this_result_progress + 10;
				this_advote.VoteResultList.get(this_results).setProgress(
						new_progress);
				this_advote.adapter_vote.notifyDataSetChanged();
				break;

			}
		}

	}

	public void next() {// 是否进入图片墙
		// When ufile_upload is "1", the photo wall opens with tag "other". Otherwise, if
		// is_to_game is "1", the main page switches to "Game" before this screen closes.
		if (contact.getUfile_upload().equals("1")) {// 决定是否进入图片墙
			Intent i = new Intent(ADVoteActivity.this, PhotoWallActivity.class);
			i.putExtra("detail", contact);
			i.putExtra("tag", "other");
			startActivity(i);
			finish();
		}else{
			if(contact.getIs_to_game().equals("1")){// 去玩游戏任务
				MainPageActvity.instance.JumpShuang("Game");
			}
			finish();
			
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//拦截back按键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back uses the same finish and slide animation as the action bar's back, and
			// returning true stops default handling.
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right); 
			return true;
		} else {

			return super.onKeyDown(keyCode, event);
		}

	}

}
