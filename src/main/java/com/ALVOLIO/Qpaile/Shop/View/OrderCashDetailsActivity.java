/*
 * Shows one order's details for the idx extra passed in by the caller. initData starts task S1008
 * with that idx and shows the wait dialog. The static OrderCashHandler then fills the image and
 * text views from the OrderCashDetailContact in the result message, or toasts an error. Back and
 * the action bar's icon finish and start MainShopActivity; the home item also clears the shared
 * shop selection and shows the sliding menu content.
 */
package com.ALVOLIO.Qpaile.Shop.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.Mode.OrderCashDetailContact;
import com.ALVOLIO.Qpaile.Task.S1008;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class OrderCashDetailsActivity extends Activity implements ActionBar.OnActionBarListener {
	private String idx;
	private OrderCashDetailContact contact;
	private AsynImageLoader loader;
	private ImageView image;
	private TextView price_order;
	private TextView order_number;
	private TextView description_title;
	private TextView Order_date;
	private ActionBar actionbar;
	private RelativeLayout layout_bg;

	/**
	 * Static so other code can reach it; each onCreate replaces it with one bound to the newest
	 * instance.
	 */
	public static OrderCashHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_cash_details);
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
		// Drops the background colour at teardown; System.gc is only a request.
		layout_bg.setBackgroundColor(0);
		System.gc();
	}

	private void initComponent() {
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		image = (ImageView) findViewById(R.id.image);
		price_order = (TextView) findViewById(R.id.price_order);
		order_number = (TextView) findViewById(R.id.order_number);
		description_title = (TextView) findViewById(R.id.description_title);
		Order_date = (TextView) findViewById(R.id.Order_date);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		handler = new OrderCashHandler(this);
		loader = new AsynImageLoader();
	}

	private void initData() {
		// Read first because the task needs it; an intent without extras throws here.
		idx = getIntent().getExtras().getString("idx");
		layout_bg.setBackgroundColor(0xffcdcdcd);
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.setTitle(getString(R.string.order_details));
		// This item's R.id.home id is what onActionBarItemClicked matches.
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);

		if (ToolsSystem.checkNetWork(OrderCashDetailsActivity.this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			S1008 task = new S1008();
			task.order_idx = idx;
			task.context = OrderCashDetailsActivity.this;
			task.start();
		} else {
			Toast.makeText(OrderCashDetailsActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
	}

	@Override
	public void onActionBarItemClicked(int option) {
		// Option -1 comes from the icon and is handled like back. Other options index the action
		// bar items, and only the R.id.home item acts.
		if (option == -1) {
			this.finish();
			startActivity(new Intent(this, MainShopActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = actionbar.getItem(option);
			switch (item.getItemId()) {
			case R.id.home:
				// Clears the shared selection as OrderActivity's back does, then shows the content
				// pane of the static sliding menu.
				Global.Shop_CurrentTab = 0;
				Global.Order_Menu_id = -1;
				Global.Coupon_Menu_id = "";
				this.finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu.showContent();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			startActivity(new Intent(this, MainShopActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Holds the activity weakly, so toasts fall back to the application context once it is
	 * collected. Every handled case dismisses the wait dialog if it is showing.
	 */
	public static class OrderCashHandler extends Handler {
		WeakReference<OrderCashDetailsActivity> cash;
		
		OrderCashHandler(OrderCashDetailsActivity activity) {
			cash = new WeakReference<OrderCashDetailsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			OrderCashDetailsActivity this_cash = cash.get();
			switch (msg.what) {
			case 99:

				if (this_cash == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_cash, this_cash.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			case 98:

				if (this_cash == null) {
					Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_cash, this_cash.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// The first "$" in the price_order and order_number strings is replaced by the
			// formatted price and the order number, and the money string is appended to the price.
			// If the activity is gone, the contact is dropped but the dialog is still dismissed.
			case 94:

				if (this_cash != null) {
					this_cash.contact = (OrderCashDetailContact) msg.obj;
					// Loads the contact image asynchronously into image, passing smallImgFolder as
					// the folder argument.
					this_cash.loader.showImageAsyn(this_cash, this_cash.image, String.valueOf(FilePath.smallImgFolder), 0, this_cash.contact.getImg(), false, false);

					this_cash.price_order.setText(this_cash.getString(R.string.price_order).replace("$", ToolsSystem.formatNumber(this_cash.contact.getPrice())) + this_cash.getString(R.string.money));

					this_cash.order_number.setText(this_cash.getString(R.string.order_number).replace("$", this_cash.contact.getOrder_num()));

					this_cash.description_title.setText(this_cash.contact.getTitle());

					this_cash.Order_date.setText(this_cash.contact.getDetail_msg());
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;

			// Toasts the text stored under the "failmsg" key of the message's data bundle.
			case 95:

				if (this_cash == null) {
					Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this_cash, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				}

				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}
				break;
			}
		}
	}
}
