/*
 * Shows one goods or coupon item, chosen by the idx and tag extras, and drives its purchase.
 * initData requests the item through S1012, and message 94 on the static DetailHandler stores it
 * in contact and fills the views. The buy button opens a purchase dialog only once contact is set,
 * or a login dialog when the user is not logged in. Message 0 saves the item id and price in
 * Global and then either sends the user to verification or starts S1015, and message 2 opens
 * DealSuccActivity. At each step, tag "goods" versus any other value picks the goods or coupon
 * wording.
 */
package com.ALVOLIO.Qpaile.Shop.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Dialog.ShopDialog;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.Mode.GoodsContact;
import com.ALVOLIO.Qpaile.Task.S1012;
import com.ALVOLIO.Qpaile.Task.S1015;
import com.ALVOLIO.Qpaile.Tools.AsynImageLoader;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.VerificationActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class GoodsDetailActivity extends Activity implements
		ActionBar.OnActionBarListener, View.OnClickListener {

	private AsynImageLoader loader;
	private String idx;
	public static DetailHandler handler;
	/**
	 * Set in initComponent and cleared in onDestroy, so it is null while no detail screen exists.
	 */
	public static GoodsDetailActivity instance;
	private GoodsContact contact;
	private TextView title, price, num, time, product_detail, instruction;
	private ImageView image;
	private RelativeLayout buy;
	/**
	 * "goods" marks a product; any other value is handled as a coupon.
	 */
	private String tag;
	private ActionBar actionbar;
	private RelativeLayout layout_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_detail);
		initComponent();
		initData();
		initListener();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		instance = null;
		// Drops the backgrounds that initData set.
		layout_bg.setBackgroundColor(0);
		buy.setBackgroundResource(0);
		System.gc();
	}

	private void initComponent() {
		instance = this;
		loader = new AsynImageLoader();
		layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
		image = (ImageView) findViewById(R.id.image);
		buy = (RelativeLayout) findViewById(R.id.buy);
		title = (TextView) findViewById(R.id.title);
		price = (TextView) findViewById(R.id.price);
		num = (TextView) findViewById(R.id.num);
		time = (TextView) findViewById(R.id.time);
		product_detail = (TextView) findViewById(R.id.product_detail);
		instruction = (TextView) findViewById(R.id.instruction);
		actionbar = (ActionBar) findViewById(R.id.actionbar);
		handler = new DetailHandler(this);
	}

	private void initData() {
		// Both extras are read without checks, so the starting intent must carry idx and tag, as
		// GoodsActivity does with tag goods.
		this.idx = getIntent().getExtras().getString("idx");
		this.tag = getIntent().getExtras().getString("tag");
		layout_bg.setBackgroundColor(0xffffffff);
		buy.setBackgroundResource(R.drawable.buydetail); // 背景
		actionbar.setIcon(this, R.drawable.back_ac);
		actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
		// For coupons the title is the first three characters of the coupon string.
		if (tag.equals("goods"))
			actionbar.setTitle(getString(R.string.goods));
		else
			actionbar.setTitle(getString(R.string.coupon).subSequence(0, 3));

		if (ToolsSystem.checkNetWork(this)) {
			ToolsSystem.pbar(this, getString(R.string.wait), true);
			S1012 task = new S1012();
			task.idx = idx;
			task.context = this;
			task.start();
		} else
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
	}

	private void initListener() {
		actionbar.setOnActionBarListener(this);
		buy.setOnClickListener(this);
	}

	public void onActionBarItemClicked(int position) {
		// Position -1 closes this screen and opens MainShopActivity, matching the back key.
		if (position == -1) {
			GoodsDetailActivity.this.finish();
			startActivity(new Intent(this, MainShopActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			ActionBarItem item = actionbar.getItem(position);
			switch (item.getItemId()) {
			// Home clears the Global shop selections and calls showContent on
			// MainPageActvity._SlidingMenu.
			case R.id.home:
				Global.Shop_CurrentTab = 0;
				Global.Order_Menu_id = -1;
				Global.Coupon_Menu_id = "";
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
				MainPageActvity._SlidingMenu
						.showContent();
				break;
			}
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			startActivity(new Intent(this, MainShopActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:
			// When not logged in, the login dialog opens instead, whatever the tag.
			if (Global.isLogin) {
				if (tag.equals("goods")) {
					// contact is set only by message 94, so buying waits for the detail to
					// load.
					if (contact != null)
						ShopDialog.GoodsBuy(this, idx, contact.getTitle());
				} else if (contact != null) {
					ShopDialog.CouponBuy(this, idx);
				}
			} else {
				ShopDialog.Login(this, 1);
			}
			break;
		}
	}

	public static class DetailHandler extends Handler {

		WeakReference<GoodsDetailActivity> goods;

		DetailHandler(GoodsDetailActivity goods) {
			this.goods = new WeakReference<GoodsDetailActivity>(goods);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			GoodsDetailActivity this_goods = goods.get();
			// Messages 94, 0 and 2 use the activity and are dropped once it is gone; the failure
			// messages still show a toast through the application context.
			if (this_goods == null && (msg.what == 94 || msg.what == 0 || msg.what == 2))
				return;
			switch (msg.what) {

			case 94:
				// The only place contact is set; message 0 and the buy button both read it.
				this_goods.contact = (GoodsContact) msg.obj;
				this_goods.loader.showImageAsyn(this_goods, this_goods.image,
						FilePath.smallImgFolder + "", 0, this_goods.contact
								.getImg(), true, true);
				this_goods.title.setText(this_goods.contact.getTitle());
				// Price is the coin amount followed by its unit, and the stock count gets a goods
				// or coupon unit according to tag.
				this_goods.price.setText(this_goods.contact.getPrice_coin()
						+ this_goods.contact.getUnit());
				if (this_goods.tag.equals("goods"))
					this_goods.num.setText(this_goods.contact.getStock()
							+ this_goods.getString(R.string.goods_unit));
				else
					this_goods.num.setText(this_goods.contact.getStock()
							+ this_goods.getString(R.string.coupon_unit));
				this_goods.time.setText(this_goods.contact.getDate());
				this_goods.product_detail
						.setText(this_goods.contact.getIntroduction());
				this_goods.instruction.setText(this_goods.contact
						.getDescription());
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;

			case 0:
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				// Stores this item's idx and coin price in Global; reading contact here assumes
				// message 94 has already arrived.
				Global.goods_id = this_goods.idx;
				Global.coin = this_goods.contact.getPrice_coin();
				// 是否进行过验证
				if (Global.isVerification == 0) {
					if (this_goods.tag.equals("goods"))
						this_goods.startActivity(new Intent(this_goods,
								VerificationActivity.class).putExtra("tag",
								"goods"));
					else
						this_goods.startActivity(new Intent(this_goods,
								VerificationActivity.class).putExtra("tag",
								"coupon"));
					this_goods.finish();
				} else {
					if (ToolsSystem.checkNetWork(this_goods)) {
						S1015 task = new S1015();
						task.tag = "goodsdetail";
						task.context = this_goods;
						task.start();
					} else
						Toast.makeText(this_goods,
								this_goods.getString(R.string.network_error),
								Toast.LENGTH_SHORT).show();
				}
				break;

			// Shows the failmsg text from the data bundle.
			case 95:
				if (this_goods == null)
					Toast.makeText(AppStartApplication.getInstance(),
							msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_goods,
							msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;

			case 99:
				if (this_goods == null)
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_goods,
							this_goods.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;

			case 98:
				if (this_goods == null)
					Toast.makeText(AppStartApplication.getInstance(),
							AppStartApplication.getInstance().getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this_goods,
							this_goods.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;

			case 2:
				// Opens DealSuccActivity with the same tag and closes this screen.
				this_goods.startActivity(new Intent(this_goods,
						DealSuccActivity.class).putExtra("tag", this_goods.tag));
				this_goods.finish();
				if (ToolsSystem.wait_Dialog != null
						&& ToolsSystem.wait_Dialog.isShowing())
					ToolsSystem.wait_Dialog.dismiss();
				break;
			}
		}
	}
}
