package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;


import com.ALVOLIO.Qpaile.AppRunner;
import com.ALVOLIO.Qpaile.Dialog.MailDialog;
import com.ALVOLIO.Qpaile.Fragment.ADFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.CoinActivity;
import com.ALVOLIO.Qpaile.View.FeedBackActivity;
import com.ALVOLIO.Qpaile.View.FeedbackChatActivity;
import com.ALVOLIO.Qpaile.View.FeedbackListActivity;
import com.ALVOLIO.Qpaile.View.SignActivity;
import com.ALVOLIO.Qpaile.View.TopActivity;
import com.ALVOLIO.Qpaile.View.TransactionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import standin.SocialCodes;
import standin.StandInServer;
import standin.State;

/** Daily sign-in, histories, friend rankings, share, mail and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SocialJobsTest {
	AppRunner app;
	Activity main;
	State.User user;

	/** A fresh start to the main page, logged in as qpaile01. */
	@Before
	public void start() {
		// Statics a new process would not have (Robolectric keeps them from the last test).
		FeedBackActivity.instance = null;
		FeedbackListActivity.instanse = null;
		MailDialog.mail = null;
		app = AppRunner.withServer();
		main = app.startToMainPage();
		assertTrue(app.login("qpaile01", "123456"));
		user = StandInServer.getState().users.get("qpaile01");
	}

	/** Clicks the visible view showing this text. */
	static void click(View root, String text) {
		// Only touchable views are searched, and the first exact text match is clicked.
		for (View v : root.getTouchables()) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		// The message lists the texts found, to show what the screen held instead.
		throw new AssertionError("no " + text + " in " + AppRunner.texts(root));
	}

	/** Opens an item of the home tab's floating menu. */
	Activity menu(int item) {
		// The home fragment is reached through its static instance; the floating menu is opened
		// before its item is clicked.
		View home = ADFragment.instance.getView();
		home.findViewById(R.id.suspensionmenu).performClick();
		home.findViewById(item).performClick();
		return app.settle();
	}

	/** Pulls a list down far enough and lets go. */
	static void pull(View list) {
		// Down at y 10, moves to 100 and then 400, up at 400: a 390-pixel drag over 150 ms, far
		// enough that the release refreshes the list.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Shows a tab of the histories and starts its screen (Robolectric's TabHost starts none). */
	Activity tab(Activity transaction, int index) {
		TabHost host = ((TabActivity) transaction).getTabHost();
		// Only switches the tab; the shadow holds the tab's spec, whose content intent is launched
		// as a new screen.
		host.setCurrentTab(index);
		ShadowTabHost shadow = shadowOf(host);
		return app.launch(shadowOf(shadow.getCurrentTabSpec()).getContentAsIntent());
	}

	@Test
	public void signInAddsTheDaysPointsOnceADay() {
		main.findViewById(R.id.signbtn).performClick();
		Activity sign = app.settle();
		assertEquals(SignActivity.class, sign.getClass());
		// The day list shows each day's reward.
		assertTrue(AppRunner.texts(sign.findViewById(R.id.day_list)).containsAll(List.of("+10", "+40", "+150")));
		View enter = sign.findViewById(R.id.enter);
		enter.performClick();
		app.settle();
		assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
		// The button is disabled only after a successful sign.
		assertFalse(enter.isEnabled());
		// 40 added to 5000 gives 5040, and the sign count becomes 4.
		assertEquals(5040, user.point);
		assertEquals(4, user.sign_times);
	}

	@Test
	public void aSecondSignTheSameDayIsRefused() {
		main.findViewById(R.id.signbtn).performClick();
		Activity sign = app.settle();
		user.signed = true; // signed meanwhile on another phone
		sign.findViewById(R.id.enter).performClick();
		app.settle();
		assertEquals("今天已经签到过了，明天再来吧", ShadowToast.getTextOfLatestToast());
		// A refused sign leaves the button enabled and the points at 5000.
		assertTrue(sign.findViewById(R.id.enter).isEnabled());
		assertEquals(5000, user.point);
	}

	@Test
	public void historiesShowWhatTheServerHoldsAndRefresh() {
		main.findViewById(R.id.layout_point).performClick();
		Activity transaction = app.settle();
		assertEquals(TransactionActivity.class, transaction.getClass());
		Activity points = tab(transaction, 1);
		assertTrue(AppRunner.texts(points.getWindow().getDecorView()).containsAll(List.of("浏览广告", "120")));
		// Recorded after the list loaded, so only a refresh can show it.
		SocialCodes.record(StandInServer.getState(), "qpaile01", "point", 30, "问卷调查");
		pull(points.findViewById(R.id.pulltorefreshlistview));
		app.settle();
		List<String> texts = AppRunner.texts(points.getWindow().getDecorView());
		// The new entry lists above the older one.
		assertTrue(texts.indexOf("问卷调查") >= 0 && texts.indexOf("问卷调查") < texts.indexOf("浏览广告"));
		assertTrue(AppRunner.texts(tab(transaction, 2).getWindow().getDecorView()).contains("推荐奖励"));
		assertTrue(AppRunner.texts(tab(transaction, 3).getWindow().getDecorView()).contains("老用户 13900000002"));
	}

	@Test
	public void historyPagesLoadAtTheListsEnd() {
		for (int i = 1; i <= 12; i++) {
			SocialCodes.record(StandInServer.getState(), "qpaile01", "coin", i, "兑换" + i);
		}
		main.findViewById(R.id.layout_coin).performClick();
		CoinActivity coins = (CoinActivity) tab(app.settle(), 0);
		ListView list = (ListView) ((PullToRefreshBase<?>) coins.findViewById(R.id.pulltorefreshlistview)).getAdapterView();
		// The adapter holds three rows besides the entries; 10 entries are the first page.
		assertEquals(10, list.getAdapter().getCount() - 3);
		// As with the other lists, the test selects the last row, lets 300 ms pass and calls the
		// idle scroll state itself to load the next page.
		list.setSelection(list.getCount() - 1);
		app.settle(300);
		coins.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		app.settle();
		// 13 entries once the second page is added.
		assertEquals(13, list.getAdapter().getCount() - 3);
	}

	/** A phone book of three numbers: a registered friend, a stranger and a short number. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The app's projection must have two columns, name then number, or addRow throws.
			MatrixCursor rows = new MatrixCursor(projection);
			rows.addRow(new Object[] { "老王", "+86 139-0000-0002" });
			rows.addRow(new Object[] { "小李", "13700000000" });
			rows.addRow(new Object[] { "客服", "10086" });
			return rows;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void friendRankingsRankThePhoneBooksUsers() {
		// Registers the phone book under the contacts authority so the app's queries reach it.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		Activity top = menu(R.id.ranklist);
		assertEquals(TopActivity.class, top.getClass());
		// Confirming the dialog that opens with the rankings starts the phone-book lookup.
		ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();
		app.settle();
		View list = top.findViewById(R.id.top_list);
		List<String> texts = AppRunner.texts(list);
		// qpaile01 with 5,000 points ranks above the friend at 800, and no row shows the
		// stranger's number.
		assertTrue(texts.toString(), texts.containsAll(List.of("qpaile01", "5,000", "老王", "800")));
		assertTrue(texts.indexOf("qpaile01") < texts.indexOf("老王"));
		assertFalse(texts.toString().contains("137"));
		// The coin ranking shows the same users by coins.
		top.findViewById(R.id.coin_rank).performClick();
		app.settle(300);
		assertTrue(AppRunner.texts(list).containsAll(List.of("200", "50")));
	}

	@Test
	public void anEmptyPhoneBookClosesTheRankings() {
		// No provider is registered here, so the app finds no contacts and shows a notice;
		// confirming it finishes the rankings.
		Activity top = menu(R.id.ranklist);
		ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();
		app.settle();
		TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
		assertEquals("通讯录中没有联系人，无法查看好友排行", notice.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();
		assertTrue(top.isFinishing());
	}

	@Test
	public void shareOffersThePlatformsWithTheRecommendMessage() {
		main.findViewById(R.id.sharelayout).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = List.of(shadowOf(chooser).getItems());
		assertTrue(items.contains("微信") && !items.contains("QQ空间"));
		shadowOf(chooser).clickOnItem(items.indexOf("微信"));
		// Choosing an item starts a chooser whose wrapped intent carries the recommend text with
		// the user's code.
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("输入推荐码QP0001，双方各得100积分", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Opens the mail list from the home tab's mail icon, then the second mail (the gift). */
	View openGiftMail() {
		View home = ADFragment.instance.getView();
		// The mail icon shows with a count of 2 before the list opens.
		assertEquals(View.VISIBLE, home.findViewById(R.id.layout_mail).getVisibility());
		assertEquals("2", ((TextView) home.findViewById(R.id.num_mail)).getText().toString());
		home.findViewById(R.id.layout_mail).performClick();
		app.settle();
		assertTrue(AppRunner.texts(app.screen()).containsAll(List.of("欢迎加入Q派乐", "端午节礼包")));
		// Clicks position 3 through the static list the mail dialog keeps.
		MailDialog.list.performItemClick(MailDialog.list.getChildAt(3), 3, 3);
		app.settle();
		return app.screen();
	}

	@Test
	public void mailAttachmentIsTakenOnceIntoTheBalance() {
		View detail = openGiftMail();
		assertTrue(AppRunner.texts(detail).contains("领取奖励"));
		detail.findViewById(R.id.get).performClick();
		app.settle();
		assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
		assertEquals(5200, user.point);
		assertEquals(205, user.coin);
		// Reopening the same mail shows it as taken.
		MailDialog.list.performItemClick(MailDialog.list.getChildAt(3), 3, 3);
		app.settle();
		assertTrue(AppRunner.texts(app.screen()).contains("已领取"));
	}

	@Test
	public void anAttachmentTakenElsewhereIsRefused() {
		View detail = openGiftMail();
		// Marks attachment 2 of qpaile01 taken after the detail showed, as if from another phone;
		// the tap is then refused and points stay at 5000.
		SocialCodes.social(StandInServer.getState()).taken.add("qpaile01/2");
		detail.findViewById(R.id.get).performClick();
		app.settle();
		assertEquals("附件已经领取过了", ShadowToast.getTextOfLatestToast());
		assertEquals(5000, user.point);
	}

	@Test
	public void newFeedbackWithAPictureStartsAThread() throws Exception {
		Activity threads = menu(R.id.suggesion);
		assertTrue(AppRunner.texts(threads.getWindow().getDecorView()).contains("兑换的话费没有到账"));
		click(threads.getWindow().getDecorView(), "写反馈");
		Activity form = app.settle();
		// Android stops the list it finished; Robolectric does not.
		new Instrumentation().callActivityOnStop(threads);
		((EditText) form.findViewById(R.id.suggest_text)).setText("签到页面打不开");
		// The add-picture tap starts an activity for a result; the test answers it with a small
		// PNG written to the cache.
		form.findViewById(R.id.image_add).performClick();
		File picture = new File(form.getCacheDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		form.findViewById(R.id.send).performClick();
		app.settle();
		assertEquals("反馈成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
		// The list shows only after 2.5 s more of clock time.
		app.settle(2500);
		Activity list = app.current();
		assertEquals(FeedbackListActivity.class, list.getClass());
		assertTrue(AppRunner.texts(list.getWindow().getDecorView()).contains("签到页面打不开"));
		// Thread 1 is the new one, after the one listed before; its first post holds the uploaded
		// picture's name ending in .png.
		String image = SocialCodes.social(StandInServer.getState()).threads.get(1).getJSONArray("posts").getJSONObject(0).getString("image");
		assertTrue(image, image.endsWith(".png"));
	}

	@Test
	public void aThreadShowsItsPostsAndTakesAReply() {
		Activity threads = menu(R.id.suggesion);
		ViewGroup groups = (ViewGroup) threads.findViewById(R.id.suggestlist);
		((ListView) groups).performItemClick(groups.getChildAt(0), 0, 0);
		Activity chat = app.settle();
		assertEquals(FeedbackChatActivity.class, chat.getClass());
		View posts = chat.findViewById(R.id.chatlist);
		assertTrue(AppRunner.texts(posts).containsAll(List.of("兑换的话费没有到账", "已为您补发，请查收。")));
		// An empty reply is refused with a toast before anything is sent.
		chat.findViewById(R.id.send).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.suggest_box)).setText("收到了，谢谢");
		chat.findViewById(R.id.send).performClick();
		app.settle();
		assertEquals("反馈成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
		// The sent reply joins the same post list.
		assertTrue(AppRunner.texts(posts).contains("收到了，谢谢"));
	}
}
