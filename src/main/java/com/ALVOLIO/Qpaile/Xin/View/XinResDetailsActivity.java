/*
 * Shows the details of one number group: a header with the group, a stake computed from the count
 * times Global.Xin_coin, optional drawn numbers, and a paged list of entries. initData reads the
 * intent extras and, if the network check passes, shows the wait dialog and starts an X1002 task
 * for page 1. Scrolling to the last row and stopping starts a task for the next page. The static
 * handler applies replies: code 94 replaces the list on page 1 and appends on later pages. Codes
 * 95, 98 and 99 show a toast and move page back, and code 0 shows an empty-list toast. Back
 * navigation returns to XinResultActivity and passes the tag along.
 */
package com.ALVOLIO.Qpaile.Xin.View;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBar.OnActionBarListener;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem.Type;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Fragment.XinFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.X1002;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileListView;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.Xin.Adapter.XinResDetailsAdapter;
import com.ALVOLIO.Qpaile.Xin.Mode.XinResDetailsContact;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 号码组详情
 * 
 */
public class XinResDetailsActivity extends Activity implements OnActionBarListener {

	// ============================================================== Widget ====================================================================

	/** 整个背景**/
	private LinearLayout layout_bg;
	/** 颜色背景 **/
	private RelativeLayout color_bg;
	/** 文本背景 **/
	private RelativeLayout text_bg;
	// 组
	private TextView group;
	// 金额
	private TextView money;
	// 开奖号码tv
	private TextView prize_num;
	/** QpaileListView **/
	private QpaileListView num_list;
	/** ActionBar **/
	private ActionBar actionbar;
	/** List **/
	private ArrayList<XinResDetailsContact> list;
	/** Adapter **/
	private XinResDetailsAdapter adapter;
	/** 组数 **/
	private static String group_num;
	/** 金额，注数 **/
	private static String num;
	/** 开奖结果 **/
	private String prize_red;
	/**
	 * Blue drawn number, shown after a "|" separator when is_open is "1".
	 */
	private String prize_blue;
	// 是否开奖 1:开奖
	private String is_open;

	// 初始化Handler
	public static XinDetailsHandler handler;
	// 初始化page
	private int page = 1;
	// tag
	private String tag;

	// ============================================================== Widget ====================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xin_res_details);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the background references set in initData and empties whichever list the handler
		// last installed.
		this.layout_bg.setBackgroundResource(0);
		this.color_bg.setBackgroundColor(0);
		this.text_bg.setBackgroundColor(0);

		if (list != null) {
			list.clear();
		}
		System.gc();
	}

	/**
	 * 初始化组件
	 */
	private void initComponent() {
		this.layout_bg = (LinearLayout) this.findViewById(R.id.layout_bg);
		this.color_bg = (RelativeLayout) this.findViewById(R.id.color_bg);
		this.text_bg = (RelativeLayout) this.findViewById(R.id.text_bg);
		this.group = (TextView) this.findViewById(R.id.group);
		this.money = (TextView) this.findViewById(R.id.money);
		this.prize_num = (TextView) this.findViewById(R.id.prize_num);
		this.num_list = (QpaileListView) this.findViewById(R.id.num_list);

		// 建立handler
		handler = new XinDetailsHandler(this);

		// 初始化List
		list = new ArrayList<XinResDetailsContact>();

		// 初始化actionbar
		actionbar = (ActionBar) this.findViewById(R.id.actionbar);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		this.tag = this.getIntent().getExtras().getString("tag");
		// group_num and num are static, so the handler reads them directly; they hold the values
		// from the most recently created instance.
		group_num = this.getIntent().getExtras().getString("group");
		num = this.getIntent().getExtras().getString("num");
		prize_red = this.getIntent().getStringExtra("prize_red");
		prize_blue = this.getIntent().getStringExtra("prize_blue");
		is_open = this.getIntent().getStringExtra("is_open");

		// 设置背景
		layout_bg.setBackgroundResource(R.drawable.shuangseqiu_bg);
		color_bg.setBackgroundColor(Color.WHITE);
		// Parses the hex colour string into an opaque ARGB int.
		text_bg.setBackgroundColor(Color.parseColor("#F9F4F0"));

		// 设置actionbar
		actionbar.setTitle(getString(R.string.xinhuacai) +"—"+ getString(R.string.num_details));
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(Type.GoHome, R.id.home);

		// Without network, only a toast is shown, and page stays 1 until a scroll triggers a
		// request.
		if (ToolsSystem.checkNetWork(this)) {
			// 等待进度条
			ToolsSystem.pbar(this, this.getString(R.string.wait), true);
			// 发送任务
			X1002 task = new X1002();
			task.group_num = group_num;
			task.page = String.valueOf(page);
			task.context = this;
			task.start();
		} else {
			Toast.makeText(this, this.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		this.actionbar.setOnActionBarListener(this);
		// QpaileListView监听
		this.num_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				// list is read through the activity field, so it sees the list that the handler
				// swaps in on page 1. lastIndex is zero-based: with 20 rows and a last visible
				// position of 19, 19 + 1 == 20 triggers the next page.
				int lastIndex = num_list.getLastVisiblePosition();
				if (list.size() > 0) {
					if (((lastIndex + 1) == list.size())) {
						if (state == OnScrollListener.SCROLL_STATE_IDLE) {
							// page is incremented before the request, so after page 1 the task is
							// sent "2"; it is decremented again when a request fails.
							page++;
							ToolsSystem.debug("E", "qpaile", "page---->" + page);
							// 发送任务
							X1002 task = new X1002();
							task.group_num = group_num;
							task.page = String.valueOf(page);
							task.context = XinResDetailsActivity.this;
							task.start();
						}
					}
				} else {
					// With an empty list, a request is sent only when lastIndex equals 0 and
					// scrolling has stopped.
					if (lastIndex == list.size()) {
						if (state == OnScrollListener.SCROLL_STATE_IDLE) {
							page++;
							// 发送任务
							X1002 task = new X1002();
							task.group_num = group_num;
							task.page = String.valueOf(page);
							task.context = XinResDetailsActivity.this;
							task.start();
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}

		});
	}

	/**
	 * ActionBar监听
	 */
	@Override
	public void onActionBarItemClicked(int position) {
		// Position -1 goes back to the results screen with the same tag, matching the back key in
		// onKeyDown.
		if (position == -1) {
			startActivity(new Intent(this, XinResultActivity.class).putExtra("tag", this.tag));
			this.finish();
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			// 返回
			case R.id.home:
				// The home item closes this screen and the hosting fragment, shows the sliding
				// menu's content and selects index 0. It falls back to getMainActivity when the
				// static instance is null.
				finish();
				XinFragment.instance.Fragment_finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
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
		// Returning true for the back key stops the default back handling from also finishing the
		// activity.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, XinResultActivity.class).putExtra("tag", this.tag));
			this.finish();
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * handler
	 */
	public static class XinDetailsHandler extends Handler {
		/**
		 * A weak reference, so a late reply does not keep a finished activity alive; every case
		 * checks for null before touching its fields.
		 */
		WeakReference<XinResDetailsActivity> details;

		XinDetailsHandler(XinResDetailsActivity activity) {
			details = new WeakReference<XinResDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			XinResDetailsActivity this_details = details.get();
			switch (msg.what) {
			// 获取号码集列表成功
			case 94:
				// Cancel Dialog
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				// The dialog is closed before the null check, so it disappears even when no
				// activity is left to update.
				if (this_details == null) {
					break;
				}
				// 显示号码组以及金额
				int num1 = Integer.valueOf(num);
				// num is parsed as an int and multiplied by Global.Xin_coin; for example, num "5"
				// gives 5 × Global.Xin_coin. A non-numeric num makes Integer.valueOf throw.
				int _money = num1 * Global.Xin_coin;
				// Every "$" in the resource string is replaced by the group number.
				this_details.group.setText(this_details.getString(R.string.shuang_group).replace("$", group_num));
				// 是否显示开奖号码
				if(this_details.is_open.equals("1")){
					this_details.prize_num.setVisibility(View.VISIBLE);
					// Commas in the red numbers become spaces and the blue number follows a "|";
					// for example, red "01,02,03" and blue "07" give "01 02 03|07".
					String prize_r = this_details.prize_red.replace(",", " ");
					this_details.prize_num.setText(this_details.getString(R.string.prize_num) + prize_r + "|" + this_details.prize_blue);
				}
				// The computed amount is formatted and substituted for every "$" in the bet_money
				// string.
				this_details.money.setText(this_details.getString(R.string.bet_money).replace("$", ToolsSystem.formatNumber(String.valueOf(_money))));
				ArrayList<XinResDetailsContact> list = (ArrayList<XinResDetailsContact>) msg.obj;
				// Later pages append to the existing list and refresh the adapter that was created
				// when page 1 loaded.
				if (this_details.page != 1) {
					// 追加分页数据
					for (int i = 0; i < list.size(); i++) {
						this_details.list.add(list.get(i));
					}
					this_details.adapter.notifyDataSetChanged();
				} else {
					// 第一次加载全部数据
					this_details.list = list;
					this_details.adapter = new XinResDetailsAdapter(this_details, this_details.list);
					this_details.num_list.setAdapter(this_details.adapter);
				}

				// 数据不为空时重新绑定Adapter
				if (this_details.page == 1 && this_details.list != null && this_details.list.size() != 0) {
					// On page 1, when the list is non-empty, a new adapter is bound over it.
					this_details.adapter = new XinResDetailsAdapter(this_details, this_details.list);
					this_details.num_list.setAdapter(this_details.adapter);
				}
				break;

			// 数据为空
			case 0:
				// Shows the empty-list toast and closes the dialog; page is left unchanged in this
				// case.
				if (this_details == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.list_null), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_details, this_details.getString(R.string.list_null), Toast.LENGTH_SHORT).show();
				}
				// Cancel Dialog
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
				
			// 获取号码集列表失败
			case 95:
				if (this_details == null) {
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_details, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
					// Moving page back lets the next scroll request the same page again; for
					// example, a failed page 3 sets page to 2, and the next trigger sends "3"
					// again. Page never drops below 1 here.
					if (this_details.page > 1) {
						this_details.page--;
					}
				}
				// Cancel Dialog
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			// 找不到解析文件
			case 98:
				if (this_details == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_details, this_details.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
					// Same rollback as for code 95, after a parse failure.
					if (this_details.page > 1) {
						this_details.page--;
					}
				}
				// Cancel Dialog
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// 网络请求超时
			case 99:
				if (this_details == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_details, this_details.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					// Same rollback as for code 95, after a timeout.
					if (this_details.page > 1) {
						this_details.page--;
					}
				}
				// Cancel Dialog
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}
}
