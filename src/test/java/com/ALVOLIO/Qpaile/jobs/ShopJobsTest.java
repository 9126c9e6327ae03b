package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.AppRunner;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.CashActivity;
import com.ALVOLIO.Qpaile.Shop.View.DealSuccActivity;
import com.ALVOLIO.Qpaile.Shop.View.ExchangeActivity;
import com.ALVOLIO.Qpaile.Shop.View.GoodsActivity;
import com.ALVOLIO.Qpaile.Shop.View.GoodsDetailActivity;
import com.ALVOLIO.Qpaile.Shop.View.MainShopActivity;
import com.ALVOLIO.Qpaile.Shop.View.OrderCashDetailsActivity;
import com.ALVOLIO.Qpaile.Shop.View.PaymentActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.GiveActivity;
import com.ALVOLIO.Qpaile.View.InputPasswordActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.VerificationActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import standin.ShopCodes;
import standin.StandInServer;
import standin.State;

/**
 * The shop's jobs: browse, buy goods or a coupon, top-up, cash-out, coins to points,
 * orders and gifts, through the app's screens and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShopJobsTest.RealTabHost.class, ShopJobsTest.RealTabSpec.class, ShopJobsTest.RealTabActivity.class, ShopJobsTest.TabContent.class })
public class ShopJobsTest {
	/** Robolectric's own TabHost, TabSpec and TabActivity shadows fake the tabs; these let the real ones run. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/** Starts a tab's activity (which Robolectric's ActivityThread cannot) and hands its window to the TabHost. */
	@Implements(LocalActivityManager.class)
	public static class TabContent {
		/**
		 * Static so the tests can read started tabs from here by tag; setUp clears it because it
		 * outlives each test.
		 */
		static final Map<String, Activity> tabs = new HashMap<String, Activity>();

		/**
		 * Stands in for LocalActivityManager.startActivity: the TabHost takes the returned window
		 * as the tab's content.
		 */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			// A tab already started is reused, so switching back to a tab returns the same
			// activity and window instead of building a second one.
			if (!tabs.containsKey(id)) {
				// The intent must name a component whose class is an Activity, or asSubclass
				// throws.
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// Runs the lifecycle in order up to resume, so the tab's activity has built its
				// views before its window is handed back.
				tabs.put(id, Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get());
			}
			return tabs.get(id).getWindow();
		}
	}

	AppRunner app;
	State state;
	// The shop's part of that state: stock by goods id, orders with a kind, and the users who
	// passed the SMS check.
	ShopCodes.Shop shop;

	/** The SMS codes the stand-in sent, by phone (the phone's part). */
	static Map<String, String> sms() {
		return StandInServer.getState().area("sms", HashMap::new);
	}

	@Before
	public void setUp() {
		// Without this, tab() would find the activities the last test started.
		TabContent.tabs.clear();
		// Global statics also survive between tests, so they are set back before the app runs.
		Global.Shop_CurrentTab = 0;
		Global.Coupon_Menu_id = "";
		Global.Order_Menu_id = -1;
		Global.carrier_type = "0";
		app = AppRunner.withServer();
		state = StandInServer.getState();
		shop = ShopCodes.shop(state);
	}

	void until(BooleanSupplier done) {
		app.until(done);
	}

	<T extends Activity> T shown(Class<T> cls) {
		// Keeps waiting while the foreground activity is of another class, then casts it.
		until(() -> cls.isInstance(app.current()));
		return cls.cast(app.current());
	}

	void untilShows(View root, String text) {
		// Joining the texts with | lets one contains check span several views in order, as the
		// detail assertions do.
		until(() -> String.join("|", AppRunner.texts(root)).contains(text));
	}

	static String all(Activity a) {
		return String.join("|", AppRunner.texts(a.getWindow().getDecorView()));
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	void untilToast(String text) {
		// Compares the whole text of the latest toast, so an earlier toast with other text does
		// not end the wait.
		until(() -> text.equals(toast()));
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static View dialog() {
		// The newest dialog's decor view, so the test types into and clicks inside the dialog the
		// last tap opened.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Clicks the action bar's "next" item. */
	static void next(Activity a) {
		ViewGroup bar = (ViewGroup) a.findViewById(R.id.actionbar);
		// Each touchable TextView with the next label is clicked; the loop does not stop at the
		// first.
		for (View v : bar.getTouchables()) {
			if (v instanceof TextView && ((TextView) v).getText().toString().equals(a.getString(R.string.ab_next))) {
				v.performClick();
			}
		}
	}

	static ListView list(Activity a) {
		// The pull-to-refresh widget wraps the ListView; rows are counted and clicked on that
		// inner view.
		return (ListView) ((PullToRefreshBase<?>) a.findViewById(R.id.pulltorefreshlistview)).getAdapterView();
	}

	static void pick(AdapterView<?> list, int position) {
		// Passes the position as the row id too.
		list.performItemClick(null, position, position);
	}

	Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	/** Logs in as qpaile01 and opens the shop as the right menu does. */
	MainShopActivity openShop() {
		assertTrue(app.login("qpaile01", "123456"));
		return (MainShopActivity) app.launch(intent(MainShopActivity.class));
	}

	/** Taps one of the shop's tabs and returns its activity once it has started. */
	Activity tab(MainShopActivity main, int index, String tag) {
		// Clicks the tab widget's child at the index; the tag is the id TabContent.startActivity
		// receives for that tab.
		main.getTabHost().getTabWidget().getChildAt(index).performClick();
		until(() -> TabContent.tabs.containsKey(tag));
		return TabContent.tabs.get(tag);
	}

	State.User user(String name) {
		return state.users.get(name);
	}

	@Test
	public void browsesGoodsPagesCouponsByCategoryAndADetailFromTheRightMenu() {
		app.startToMainPage();
		shown(MainPageActvity.class).findViewById(R.id.layout_shop).performClick();
		MainShopActivity main = shown(MainShopActivity.class);
		// The goods tab is the one started when the shop opens.
		until(() -> TabContent.tabs.containsKey("tab_goods"));
		Activity goods = TabContent.tabs.get("tab_goods");
		ListView list = list(goods);
		untilShows(list, "不锈钢保温杯");
		// Thirteen rows: the first page's ten goods plus the two and one extra rows the assertion
		// counts around them.
		assertEquals(2 + 10 + 1, list.getCount());
		// Robolectric does not scroll, so the test selects the last row, lets 100 ms pass and
		// calls the goods activity's scroll listener with an idle state itself to load the next
		// page.
		list.setSelection(list.getCount() - 1);
		app.settle(100);
		((AbsListView.OnScrollListener) goods).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		untilShows(list, "公仔抱枕");
		// One more row, 13 to 14, shows the second page was appended, not swapped for the first.
		assertEquals(2 + 11 + 1, list.getCount());
		// Home, then the shop again from the left menu's shop group: the goods start at page 1.
		main.onActionBarItemClicked(0);
		// Cleared so the reopened shop starts its tabs anew; otherwise TabContent would hand back
		// the old goods activity with both pages.
		TabContent.tabs.clear();
		ExpandableListView menu = (ExpandableListView) shown(MainPageActvity.class).findViewById(R.id.exlistview);
		// Group 3 is clicked as a group, not a child, and that opens the shop.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3)), 0);
		main = shown(MainShopActivity.class);
		until(() -> TabContent.tabs.containsKey("tab_goods"));
		ListView again = list(TabContent.tabs.get("tab_goods"));
		untilShows(again, "不锈钢保温杯");
		// Back to 13 rows: the new shop loaded page 1 again.
		assertEquals(2 + 10 + 1, again.getCount());

		Activity coupons = tab(main, 1, "tab_coupon");
		untilShows(list(coupons), "快餐10元代金券");
		// Picking the second category replaces the list; the assertFalse below checks the first
		// category's coupon is gone.
		pick((ListView) main.findViewById(R.id.sort_menu), 1);
		untilShows(list(coupons), "电影票5元优惠券");
		assertFalse(all(coupons).contains("快餐10元代金券"));
		pick(list(coupons), 2);
		GoodsDetailActivity detail = shown(GoodsDetailActivity.class);
		untilShows(detail.getWindow().getDecorView(), "剩余：5张");
		// Name, price, stock and validity must appear in this order in the joined texts.
		assertTrue(all(detail), all(detail).contains("电影票5元优惠券|15金币|剩余：5张|有效期：2014-01-01 至 2014-12-31"));
	}

	@Test
	public void choosingAnotherCouponCategoryShowsItsFirstPageOrNoContent() {
		MainShopActivity main = openShop();
		Activity coupons = tab(main, 1, "tab_coupon");
		ListView list = list(coupons);
		untilShows(list, "快餐10元代金券");
		((AbsListView.OnScrollListener) coupons).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The footer is the adapter's last row; its view is built through getView and its first
		// child holds the text.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		untilShows(((ViewGroup) footer).getChildAt(0), coupons.getString(R.string.nomore));
		pick((ListView) main.findViewById(R.id.sort_menu), 1);
		untilShows(list, "电影票5元优惠券");
		// The third category is empty, so the no_goods notice shows and the earlier coupons are
		// cleared.
		pick((ListView) main.findViewById(R.id.sort_menu), 2);
		untilShows(coupons.getWindow().getDecorView(), coupons.getString(R.string.no_goods));
		assertFalse(all(coupons).contains("电影票5元优惠券"));
	}

	@Test
	public void buysGoodsThroughTheSmsCheck() {
		assertTrue(app.login("qpaile01", "123456"));
		// Opens goods 101 straight from the extras the detail screen reads, skipping the shop's
		// lists.
		GoodsDetailActivity detail = (GoodsDetailActivity) app.launch(intent(GoodsDetailActivity.class).putExtra("idx", "101").putExtra("tag", "goods"));
		untilShows(detail.getWindow().getDecorView(), "剩余：3件");
		detail.findViewById(R.id.buy).performClick();
		View d = dialog();
		type(d, R.id.username_edit, "张三");
		type(d, R.id.phone_edit, "13912345678");
		type(d, R.id.address_edit, "北京市海淀区中关村大街1号");
		// A password unlike the login's is refused on the phone with pwd_not_same, and the dialog
		// stays open for a retry.
		type(d, R.id.password, "654321");
		d.findViewById(R.id.enter).performClick();
		assertEquals(detail.getString(R.string.pwd_not_same), toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		type(d, R.id.password, "123456");
		d.findViewById(R.id.enter).performClick();
		VerificationActivity verify = shown(VerificationActivity.class);
		// The check goes to the account's phone, not the delivery phone typed in the dialog.
		assertTrue(all(verify).contains("13800000001"));
		verify.findViewById(R.id.get_code).performClick();
		until(() -> sms().containsKey("13800000001"));
		type(verify.getWindow().getDecorView(), R.id.code, "x");
		verify.findViewById(R.id.verify).performClick();
		untilToast("验证码错误");
		type(verify.getWindow().getDecorView(), R.id.code, sms().get("13800000001"));
		verify.findViewById(R.id.verify).performClick();
		DealSuccActivity done = shown(DealSuccActivity.class);
		assertTrue(all(done), all(done).contains("收货人：张三\n联系电话：13912345678\n收货地址：北京市海淀区中关村大街1号|交易金额：50金币"));
		// The price of 50 taken from 200 coins leaves 150; stock falls from 3 to 2 and the user is
		// marked verified.
		assertEquals(150, user("qpaile01").coin);
		assertEquals(2, (int) shop.stock.get("101"));
		assertEquals("goods", shop.orders.get(shop.orders.size() - 1).optString("kind"));
		assertTrue(shop.verified.contains("qpaile01"));
	}

	@Test
	public void buysACouponStraightWhenCheckedTodayAndIsRefusedASoldOutOne() {
		// Marked verified beforehand, so the purchase goes on without the SMS screen.
		shop.verified.add("qpaile01");
		assertTrue(app.login("qpaile01", "123456"));
		// 202 comes first: it is sold out, so its toast shows and nothing is charged; then 201
		// succeeds.
		for (String idx : new String[] { "202", "201" }) {
			GoodsDetailActivity detail = (GoodsDetailActivity) app.launch(intent(GoodsDetailActivity.class).putExtra("idx", idx).putExtra("tag", "coupon"));
			untilShows(detail.getWindow().getDecorView(), "剩余：");
			detail.findViewById(R.id.buy).performClick();
			type(dialog(), R.id.password, "123456");
			dialog().findViewById(R.id.enter).performClick();
			if (idx.equals("202")) {
				untilToast("库存不足");
			}
		}
		DealSuccActivity done = shown(DealSuccActivity.class);
		assertTrue(all(done), all(done).contains("交易类型：优惠券|交易金额：20金币"));
		// 200 less the coupon's 20 gives 180; 201 drops from 10 to 9 while 202 stays at 0.
		assertEquals(180, user("qpaile01").coin);
		assertEquals(9, (int) shop.stock.get("201"));
		assertEquals(0, (int) shop.stock.get("202"));
	}

	@Test
	public void topsUpAPhoneAndShowsTheNewBalance() {
		shop.verified.add("qpaile01");
		Activity recharge = tab(openShop(), 2, "tab_recharge");
		AdapterView<?> offers = (AdapterView<?>) recharge.findViewById(R.id.recharge_list);
		untilShows(recharge.getWindow().getDecorView(), "话费将在24小时内到账");
		pick(offers, 0);
		recharge.findViewById(R.id.select_operator).performClick();
		recharge.findViewById(R.id.yidong).performClick();
		type(recharge.getWindow().getDecorView(), R.id.phone_input_no, "13912345678");
		// A confirmation that differs from the number is refused before any password is asked.
		type(recharge.getWindow().getDecorView(), R.id.phone_confirm_no, "13912345670");
		recharge.findViewById(R.id.enter).performClick();
		assertEquals(recharge.getString(R.string.phone_confirm_error), toast());
		type(recharge.getWindow().getDecorView(), R.id.phone_confirm_no, "13912345678");
		recharge.findViewById(R.id.enter).performClick();
		type(dialog(), R.id.password, "123456");
		dialog().findViewById(R.id.enter).performClick();
		DealSuccActivity done = shown(DealSuccActivity.class);
		assertTrue(all(done), all(done).contains("充值号码：13912345678|交易金额：12金币"));
		// 200 less 12 is 188, and the app's cached user shows the same total, so the app refreshed
		// its balance.
		assertEquals(188, user("qpaile01").coin);
		assertEquals("188", UserContact.getUser().getTotal_coin());
		assertEquals("recharge", shop.orders.get(shop.orders.size() - 1).optString("kind"));
	}

	@Test
	public void cashesOutThroughTheGate() {
		shop.verified.add("qpaile01");
		Activity gate = tab(openShop(), 3, "tab_cash");
		gate.findViewById(R.id.cash).performClick();
		CashActivity cash = shown(CashActivity.class);
		ListView list = list(cash);
		untilShows(list, "支付宝现金10元");
		// Row 1 leaves the cash screen in place, row 3 costs more than the balance and gives
		// shop_enough_not, and row 2 leads on to payment.
		pick(list, 1);
		assertEquals(cash, app.settle());
		pick(list, 3);
		assertEquals(cash.getString(R.string.shop_enough_not), toast());
		pick(list, 2);
		PaymentActivity pay = shown(PaymentActivity.class);
		type(pay.getWindow().getDecorView(), R.id.password, "123456");
		pay.findViewById(R.id.enter).performClick();
		DealSuccActivity done = shown(DealSuccActivity.class);
		assertTrue(all(done), all(done).contains("兑换商品：支付宝现金10元|交易金额：100金币"));
		// 200 less 100 leaves 100, on the server and in the app's cached user.
		assertEquals(100, user("qpaile01").coin);
		assertEquals("100", UserContact.getUser().getTotal_coin());
		assertEquals("cash", shop.orders.get(shop.orders.size() - 1).optString("kind"));
	}

	@Test
	public void theCashGateRefusesNewUsersClosedSwitchesAndUnknownUsers() throws Exception {
		Activity gate = tab(openShop(), 3, "tab_cash");
		// Each cause is set up after the last is undone, so every click meets one refusal: a
		// registration from now, then switch 1 set to 0, then no user at all.
		user("qpaile01").registered_datetime = State.now();
		gate.findViewById(R.id.cash).performClick();
		untilToast("注册满24小时后才能使用此功能");
		user("qpaile01").registered_datetime = "2013-05-01 10:00:00";
		state.seed.getJSONArray("switches").getJSONObject(1).put("var_value", "0");
		gate.findViewById(R.id.cash).performClick();
		untilToast(gate.getString(R.string.not_cash));
		state.users.remove("qpaile01");
		gate.findViewById(R.id.cash).performClick();
		untilToast("请先登录");
		// After the refusals the wait dialog is gone and no cash screen was opened.
		assertFalse(ToolsSystem.wait_Dialog.isShowing());
		assertFalse(app.current() instanceof CashActivity);
	}

	@Test
	public void exchangesCoinsForPointsAfterThePassword() {
		shop.verified.add("qpaile01");
		assertTrue(app.login("qpaile01", "123456"));
		InputPasswordActivity input = (InputPasswordActivity) app.launch(intent(InputPasswordActivity.class).putExtra("tag", "point"));
		// A password other than the login's is refused on the server's answer and the screen
		// stays.
		type(input.getWindow().getDecorView(), R.id.password, "000000");
		next(input);
		untilToast("密码错误");
		type(input.getWindow().getDecorView(), R.id.password, "123456");
		next(input);
		ExchangeActivity exchange = shown(ExchangeActivity.class);
		untilShows(exchange.getWindow().getDecorView(), "兑换比例：1金币 = 20积分");
		// 500 is more than the 200 coins and is refused; then 5 coins at 20 points each give 100.
		for (String coins : new String[] { "500", "5" }) {
			type(exchange.getWindow().getDecorView(), R.id.input_coin, coins);
			exchange.findViewById(R.id.enter).performClick();
			dialog().findViewById(R.id.enter).performClick();
			if (coins.equals("500")) {
				untilToast("金币不足");
			}
		}
		DealSuccActivity done = shown(DealSuccActivity.class);
		assertTrue(all(done), all(done).contains("兑换获得：100积分|交易金额：5金币"));
		// Coins 200 to 195, points 5000 to 5100.
		assertEquals(195, user("qpaile01").coin);
		assertEquals(5100, user("qpaile01").point);
	}

	@Test
	public void listsTheOrdersOfEachKindAndATopUpsDetail() {
		MainShopActivity main = openShop();
		Activity orders = tab(main, 4, "tab_order");
		ListView menu = (ListView) main.findViewById(R.id.order_menu);
		// Menu rows by kind: 0 has no orders, 1 shows a coupon, 3 a cash-out and 2 a top-up, which
		// is left shown for the detail.
		pick(menu, 0);
		untilShows(orders.getWindow().getDecorView(), orders.getString(R.string.no_goods));
		pick(menu, 1);
		untilShows(list(orders), "快餐10元代金券");
		pick(menu, 3);
		untilShows(list(orders), "支付宝现金10元");
		pick(menu, 2);
		untilShows(list(orders), "话费10元");
		assertTrue(all(orders), all(orders).contains("已到账|话费10元|价格：12金币|2014-05-03 09:30:00"));
		// Row 2 of the top-up list opens order 902's detail.
		pick(list(orders), 2);
		OrderCashDetailsActivity detail = shown(OrderCashDetailsActivity.class);
		untilShows(detail.getWindow().getDecorView(), "订单号：902");
		assertTrue(all(detail), all(detail).contains("充值号码：13800000001\n状态：已到账"));
	}

	@Test
	public void givesCoinsToAnotherUserFromTheRightMenu() {
		shop.verified.add("qpaile01");
		assertTrue(app.login("qpaile01", "123456"));
		// The right menu's give entry goes through the password screen first.
		app.launch(intent(MainPageActvity.class)).findViewById(R.id.layout_give).performClick();
		InputPasswordActivity input = shown(InputPasswordActivity.class);
		type(input.getWindow().getDecorView(), R.id.password, "123456");
		next(input);
		GiveActivity give = shown(GiveActivity.class);
		// An unknown nickname is refused; then the same 30 coins go to an existing user.
		for (String name : new String[] { "无名氏", "老用户" }) {
			type(give.getWindow().getDecorView(), R.id.nickname, name);
			type(give.getWindow().getDecorView(), R.id.coin, "30");
			give.findViewById(R.id.enter).performClick();
			dialog().findViewById(R.id.enter).performClick();
			if (name.equals("无名氏")) {
				untilToast("该用户不存在");
			}
		}
		DealSuccActivity done = shown(DealSuccActivity.class);
		assertTrue(all(done), all(done).contains("接收人：老用户|交易金额：30金币"));
		// Sender 200 to 170, receiver 50 to 80, and the app's cached total follows.
		assertEquals(170, user("qpaile01").coin);
		assertEquals(80, user("laoyonghu").coin);
		assertEquals("170", UserContact.getUser().getTotal_coin());
	}
}
