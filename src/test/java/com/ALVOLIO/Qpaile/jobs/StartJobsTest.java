/*
 * Drives the app under Robolectric from its first start through the main page's menus, dialogs and
 * screens, checking each outcome against what StandInServer holds. freshProcess resets the static
 * fields that would carry over between tests, starts AppRunner and the server, and routes HTTP
 * through a proxy; noProxy removes the proxy afterwards. Each test reaches the main page through
 * toMain (the full start) or openMain (launched directly after app.login). It then waits with
 * until, which follows newly started screens, or await, which only runs the main looper. Dialogs
 * are read through static fields of their classes, so a test only sees the latest one shown.
 */
package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.AppRunner;
import com.ALVOLIO.Qpaile.Database.Colleague_Pupop;
import com.ALVOLIO.Qpaile.Database.Colleague_User;
import com.ALVOLIO.Qpaile.Dialog.NoticeDialog;
import com.ALVOLIO.Qpaile.Dialog.PupopDialog;
import com.ALVOLIO.Qpaile.Dialog.VersionDialog;
import com.ALVOLIO.Qpaile.Fragment.RightFragment;
import com.ALVOLIO.Qpaile.Global.DataBase;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Login.View.LoginActivity;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.MainShopActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.ADActivity;
import com.ALVOLIO.Qpaile.View.AboutActivity;
import com.ALVOLIO.Qpaile.View.HelpActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.NoticeActivity;
import com.ALVOLIO.Qpaile.View.SignActivity;
import com.ALVOLIO.Qpaile.View.TransactionActivity;
import com.ALVOLIO.Qpaile.View.WebStartActivity;
import com.ALVOLIO.Qpaile.View.WelcomeActivity;
import com.alvolio.module.sysInfo;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The start and the main page's frame, each job from the app's start or its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * Content URI of the popup table: storeUser writes a Welcome row here, and display reads the
	 * Display column of the popup1.png row.
	 */
	private static final Uri PUPOP = Uri.parse(DataBase.content_URI_Pupop);
	private AppRunner app;
	private Application context;
	private String base;

	@Before
	public void freshProcess() {
		// Statics outlive a test in Robolectric's sandbox; on a phone they end with the process.
		Global.isLogin = false;
		Global.updata_version = false;
		// Sets the server version the app has seen back to its own version, so a newer value from
		// an earlier test's check does not linger.
		Global.service_version = Global.app_version;
		context = RuntimeEnvironment.getApplication();
		UserContact.clearUser();
		ToolsSystem.GetSystemMsg(context);
		app = AppRunner.withServer();
		// base is the server's root URL; assertions append paths such as "page/help.php" to it
		// directly, so it ends with a slash.
		base = StandInServer.start();
		// The slot server's fixed address (A105) reaches the stand-in through the JVM's proxy
		// setting; 127.* stays direct (the default http.nonProxyHosts).
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(URI.create(sysInfo.getApiAddr()).getPort()));
	}

	@After
	public void noProxy() {
		// System properties outlive a test just as the statics do, so both are cleared or the next
		// test would start with the proxy set.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void firstStartGoesThroughTheGuideToTheMainPage() {
		// With no account stored, startApp ends on the guide;
		// laterStartLogsTheStoredUserInAndShowsTheSplash stores one and gets the splash instead.
		Activity guide = app.startApp();
		assertEquals(WelcomeActivity.class, guide.getClass());
		// U1012 made this device's account and handed on its start data
		assertEquals("qp1000", UserContact.getUser().getUsername());
		assertTrue(StandInServer.getState().users.containsKey("qp1000"));
		assertEquals("应用下载", NoticeContact.getNotice().getTitle_apps());
		assertEquals("排行榜", NoticeContact.getNotice().getTitle_rank());
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup);
		assertEquals(3, pages.getAdapter().getCount());
		// Moving to page 1 gives dot 1 the focused drawable and leaves dot 0 plain; each check
		// reads the resource that the dot's background was created from.
		pages.setCurrentItem(1);
		assertEquals(R.drawable.page_indicator, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		startOnLastPage(guide);
		assertFalse(Colleague_Pupop.Welcome(context));
		until(MainPageActvity.class);
	}

	@Test
	public void updateOfferShowsBothVersionsAndDecliningGoesOn() {
		// A server version above the app's 3.3.7 makes the start offer the update; the dialog
		// lists both versions and the change notes.
		StandInServer.getState().version = "3.4.0";
		app.startApp();
		List<String> texts = AppRunner.texts(VersionDialog.version.getWindow().getDecorView());
		assertTrue(texts.containsAll(Arrays.asList("3.3.7", "3.4.0", "1. 新增小游戏专区\n2. 修复已知问题")));
		// Declining closes the dialog, and the start then carries on to the guide because no
		// account is stored.
		VersionDialog.version.findViewById(R.id.cancle).performClick();
		assertFalse(VersionDialog.version.isShowing());
		until(WelcomeActivity.class);
	}

	@Test
	public void forcedUpdateHidesCancelAndDownloadsTheApk() throws Exception {
		StandInServer.getState().version = "3.4.0";
		// coercion "1" makes the update forced, so the cancel button is gone and only enter
		// remains.
		StandInServer.getState().coercion = "1";
		app.startApp();
		assertEquals(View.GONE, VersionDialog.version.findViewById(R.id.cancle).getVisibility());
		VersionDialog.version.findViewById(R.id.enter).performClick();
		// The download finishes asynchronously, so await idles the looper until the install screen
		// is started; its data is the file URI of the saved apk.
		await(() -> shadowOf(context).peekNextStartedActivity() != null);
		File apk = new File(FilePath.fileapk, "Qpaile.apk");
		assertEquals(Uri.fromFile(apk), shadowOf(context).getNextStartedActivity().getData());
		assertEquals("stand-in file /file/Qpaile.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void laterStartLogsTheStoredUserInAndShowsTheSplash() {
		// The stored account and the Welcome row together make the start log in and show the
		// splash instead of the guide.
		storeUser("qpaile01", "123456");
		app.startApp();
		ADActivity splash = (ADActivity) until(ADActivity.class);
		assertTrue(Global.isLogin);
		assertEquals("小派", UserContact.getUser().getNickname());
		// The splash name is one of the two files the server offers, and the image view's tag
		// holds the path of the file it shows.
		assertTrue(Arrays.asList("splash1.png", "splash2.png").contains(Global.Begin_name));
		File image = new File(FilePath.bigImgFolder, Global.Begin_name);
		assertTrue(image.exists());
		assertEquals(image.toString(), ((ImageView) splash.findViewById(R.id.image_welcom)).getTag());
		// Android destroys the finished start screen, which stops its own timer to the main page
		new Instrumentation().callActivityOnDestroy(app.stack.get(0));
		until(MainPageActvity.class);
	}

	@Test
	public void storedUserWithAWrongPasswordShowsTheRefusal() {
		// The server refuses the stored password, and its refusal message appears as the latest
		// toast.
		storeUser("qpaile01", "wrong");
		app.startApp();
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineStartShowsTheNetworkError() {
		// With no active network the start shows the network error and stays on WebStartActivity.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.startApp();
		assertEquals(context.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(WebStartActivity.class, app.current().getClass());
	}

	@Test
	public void leftMenuShowsAndroidEntriesSwitchesTabsAndOpensTheShop() {
		MainPageActvity main = toMain();
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.exlistview);
		assertEquals(4, menu.getExpandableListAdapter().getGroupCount());
		// "苹果专区" has android_view "0"
		assertEquals(8, menu.getExpandableListAdapter().getChildrenCount(0));
		// The menu is opened first so the test can check that choosing an entry closes it again.
		MainPageActvity._SlidingMenu.showMenu();
		// Child 2 of group 0 switches to fragment index 2; settle lets the fragment change commit
		// before the visibility checks.
		clickChild(menu, 0, 2);
		assertEquals(2, main.currentFragment);
		app.settle();
		assertTrue(MainPageActvity.fragments.get(2).isVisible());
		assertFalse(MainPageActvity.fragments.get(0).isVisible());
		assertFalse(MainPageActvity._SlidingMenu.isMenuShowing());
		// Group 3 is clicked as a group, and that click starts the shop screen rather than
		// expanding a list.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3)), 0);
		assertEquals(MainShopActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rightMenuShowsTheBalancesAndTitlesAndOpensItsScreens() {
		// The balance is raised on the server before login, and the right menu shows 7000 with a
		// thousands separator as "7,000".
		StandInServer.getState().users.get("qpaile01").point = 7000;
		assertTrue(app.login("qpaile01", "123456"));
		openMain();
		assertEquals("7,000", text(R.id.num_point));
		assertEquals("200", text(R.id.num_coin));
		assertEquals("积分商城上新", text(R.id.noticetextview));
		assertEquals("新年签到送金币", text(R.id.actionstextview));
		// Each assertOpens consumes the next started intent, so the checks stay paired with their
		// clicks in this order.
		assertOpens(R.id.signbtn, SignActivity.class);
		assertOpens(R.id.layout_shop, MainShopActivity.class);
		assertOpens(R.id.noticelayout, NoticeActivity.class);
		assertOpens(R.id.actionslayout, NoticeActivity.class);
		assertOpens(R.id.layout_help, HelpActivity.class);
		assertOpens(R.id.version, AboutActivity.class);
		assertOpens(R.id.layout_point, TransactionActivity.class);
		// The point row sets Transaction_Tab to 1 and the coin row sets it to 0 before
		// TransactionActivity starts.
		assertEquals(1, Global.Transaction_Tab);
		assertOpens(R.id.layout_coin, TransactionActivity.class);
		assertEquals(0, Global.Transaction_Tab);
	}

	@Test
	public void rightMenuLoggedOutOffersTheLogin() {
		toMain();
		// Logged out, the balance is empty, the login button shows, the exit row reads as login,
		// and every row checked here starts LoginActivity.
		assertEquals("", text(R.id.num_point));
		assertEquals(View.VISIBLE, right(R.id.login_bt).getVisibility());
		assertEquals(context.getString(R.string.login), text(R.id.exit));
		assertOpens(R.id.login_bt, LoginActivity.class);
		assertOpens(R.id.signbtn, LoginActivity.class);
		assertOpens(R.id.exit_bt, LoginActivity.class);
		assertOpens(R.id.layout_give, LoginActivity.class);
	}

	@Test
	public void sectionNoticesStepThroughAndDontShowIsRecorded() {
		MainPageActvity main = toMain();
		// the home tab asked M1001 for its section "55555"
		assertTrue(NoticeDialog.notice.isShowing());
		assertEquals("欢迎使用Q派乐", NoticeDialog.title.getText().toString());
		// The home tab's notices are shown one after another; enter on the last one closes the
		// dialog.
		NoticeDialog.notice.findViewById(R.id.enter).performClick();
		assertEquals("积分商城上新", NoticeDialog.title.getText().toString());
		NoticeDialog.notice.findViewById(R.id.enter).performClick();
		assertFalse(NoticeDialog.notice.isShowing());
		// Switching to tab 2 brings that tab's own notice, which shows asynchronously and is
		// therefore awaited.
		main.switchContent(2);
		await(() -> NoticeDialog.notice.isShowing());
		assertEquals("资讯阅读说明", NoticeDialog.title.getText().toString());
		// Choosing not to show it again closes the dialog and sets IsNew to 0 in the left menu
		// table's row for Notice_ID 3.
		NoticeDialog.not_show.performClick();
		assertFalse(NoticeDialog.notice.isShowing());
		Cursor row = context.getContentResolver().query(DataBase.LeftMeun_Uri, null, "Notice_ID=?", new String[] { "3" }, null);
		assertTrue(row.moveToFirst());
		assertEquals(0, row.getInt(row.getColumnIndex("IsNew")));
		row.close();
	}

	@Test
	public void noticeScreenShowsTheNewestNoticeOrActivityThenTheList() {
		toMain();
		// Tag 0 opens the notices and tag 1 the activities; each first loads its newest item,
		// idx=5 and idx=2 here.
		Activity notices = app.launch(new Intent(context, NoticeActivity.class).putExtra("tag", 0));
		WebView page = (WebView) notices.findViewById(R.id.webview);
		assertEquals(base + "page/notice.php?idx=5", shadowOf(page).getLastLoadedUrl());
		// Back on an item page loads the list page in the same WebView instead of leaving the
		// screen.
		notices.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(base + "page/notice_list.php", shadowOf(page).getLastLoadedUrl());
		Activity activities = app.launch(new Intent(context, NoticeActivity.class).putExtra("tag", 1));
		assertEquals(base + "page/notice.php?idx=2", shadowOf((WebView) activities.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void promoImageIsDownloadedThenShownUntilNotWanted() {
		ToolsSystem.setIsGuided(context, MainPageActvity.class.getName());
		toMain();
		File image = new File(FilePath.bigImgFolder, "popup1.png");
		// The first open of the main page downloads popup1.png and records it with Display "Y",
		// but no popup is shown on that open.
		await(image::exists);
		app.settle();
		assertEquals("Y", display());
		assertTrue(PupopDialog.pupop == null || !PupopDialog.pupop.isShowing());
		// fragments is static, so clearing it makes openMain build new tab fragments as on a fresh
		// open; this time the popup shows.
		MainPageActvity.fragments.clear();
		openMain();
		await(() -> PupopDialog.pupop != null && PupopDialog.pupop.isShowing());
		// no_show closes the popup and sets its Display to "N".
		PupopDialog.pupop.findViewById(R.id.no_show).performClick();
		assertFalse(PupopDialog.pupop.isShowing());
		assertEquals("N", display());
	}

	@Test
	public void aboutShowsTheVersionAndReplaysTheGuideAndHelpShowsItsPage() {
		toMain();
		right(R.id.version).performClick();
		Activity about = until(AboutActivity.class);
		// The server version equals the app's own (see freshProcess), so the update button reads
		// new_version and is disabled.
		assertEquals("版本号：V3.3.7(158)", ((TextView) about.findViewById(R.id.version)).getText().toString());
		TextView update = (TextView) about.findViewById(R.id.about_bt);
		assertEquals(context.getString(R.string.new_version), update.getText().toString());
		assertFalse(update.isEnabled());
		// Replaying the guide from About and leaving it on the last page returns to About instead
		// of the main page.
		about.findViewById(R.id.welcome).performClick();
		startOnLastPage(until(WelcomeActivity.class));
		until(AboutActivity.class);
		right(R.id.layout_help).performClick();
		Activity help = until(HelpActivity.class);
		assertEquals(base + "page/help.php", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void backReturnsToTheHomeTabThenAsksToQuit() {
		MainPageActvity main = toMain();
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.exlistview);
		// Back on a tab other than home first returns to tab 0; only on tab 0 does back ask
		// whether to quit.
		clickChild(menu, 0, 2);
		app.settle();
		back(main);
		assertEquals(0, main.currentFragment);
		app.settle();
		back(main);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.exit_whether), shadowOf(ask).getMessage());
		// The negative button keeps the app open; the positive one calls System.exit, which exits
		// catches.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(exits(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
		assertTrue(main.isFinishing());
	}

	@Test
	public void rightMenuSwitchesAccountOrLogsOffAndQuits() {
		assertTrue(app.login("qpaile01", "123456"));
		MainPageActvity main = openMain();
		right(R.id.exit_bt).performClick();
		// The neutral button switches the account: it starts LoginActivity with tag "right_menu";
		// the idle runs the posted start first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(context).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("right_menu", login.getStringExtra("tag"));
		right(R.id.exit_bt).performClick();
		// The negative button logs off and quits, after which the stored account no longer logs in
		// automatically.
		assertTrue(exits(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()));
		assertFalse(Colleague_User.autoLogin(context));
		assertTrue(main.isFinishing());
	}

	@Test
	public void slotGameOpensWithTheUsersNameWhenInstalledAndOffersTheDownloadWhenNot() {
		assertTrue(app.login("qpaile01", "123456"));
		MainPageActvity main = openMain();
		clickSlot(main);
		// With the game not installed, a download dialog shows; enter starts a chooser whose
		// wrapped intent is ACTION_VIEW.
		await(() -> shown(R.string.game_777));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.enter).performClick();
		assertEquals(Intent.ACTION_VIEW, ((Intent) shadowOf(context).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// Version code 3 counts as current, so the next click starts the game's Solt screen with
		// the username as an extra.
		installSlot(3);
		clickSlot(main);
		await(() -> shadowOf(context).peekNextStartedActivity() != null);
		Intent game = shadowOf(context).getNextStartedActivity();
		assertEquals("com.aruba.game.solt.Solt", game.getComponent().getClassName());
		assertEquals("qpaile01", game.getStringExtra("Username"));
	}

	@Test
	public void slotGameOffersTheUpdateOrTheLogin() {
		MainPageActvity main = toMain();
		// Version code 2 is treated as outdated: the update dialog's enter offers the Solt.apk
		// file from the server through a chooser.
		installSlot(2);
		clickSlot(main);
		await(() -> shown(R.string.game_777_updata));
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.enter).performClick();
		Intent chooser = shadowOf(context).getNextStartedActivity();
		assertEquals(base + "file/Solt.apk", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
		// With a current version but no login, the click starts LoginActivity with tag "left"
		// instead of the game.
		installSlot(3);
		clickSlot(main);
		await(() -> shadowOf(context).peekNextStartedActivity() != null);
		Intent login = shadowOf(context).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("left", login.getStringExtra("tag"));
	}

	// ---- helpers ----

	private MainPageActvity toMain() {
		// Goes the full way from the start through the guide; used when no account is stored.
		startOnLastPage(app.startApp());
		MainPageActvity main = (MainPageActvity) until(MainPageActvity.class);
		app.settle();
		return main;
	}

	private MainPageActvity openMain() {
		// Launches the main page directly, skipping the start; used after app.login.
		MainPageActvity main = (MainPageActvity) app.launch(new Intent(context, MainPageActvity.class));
		app.settle();
		return main;
	}

	private void startOnLastPage(Activity guide) {
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		// instantiateItem for the current index gives the page's view, whose start button ends the
		// guide.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		((View) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).findViewById(R.id.start_bt).performClick();
	}

	/**
	 * The shared UserContact is filled only for insertUser and blanked again, so the app must read
	 * the account from the database rather than from memory.
	 */
	private void storeUser(String username, String password) {
		UserContact.getUser().setUsername(username);
		UserContact.getUser().setPassword(password);
		Colleague_User.insertUser(context);
		ContentValues seen = new ContentValues();
		seen.put("Welcome", "Y");
		context.getContentResolver().insert(PUPOP, seen);
		UserContact.getUser().setUsername("");
		UserContact.getUser().setPassword("");
	}

	private String display() {
		Cursor row = context.getContentResolver().query(PUPOP, null, "Name=?", new String[] { "popup1.png" }, null);
		// Fails the test when no row for popup1.png exists yet.
		assertTrue(row.moveToFirst());
		String display = row.getString(row.getColumnIndex("Display"));
		row.close();
		return display;
	}

	private View right(int id) {
		// RightFragment.instance is static, so this reaches the right menu of the latest main
		// page.
		return RightFragment.instance.getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) right(id)).getText().toString();
	}

	private void assertOpens(int row, Class<? extends Activity> screen) {
		right(row).performClick();
		// getNextStartedActivity removes the intent it returns, so each call checks only the
		// screen started by its own click.
		assertEquals(screen.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
	}

	private static void clickChild(ExpandableListView menu, int group, int child) {
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	private void clickSlot(MainPageActvity main) {
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.exlistview);
		// Clicking an expanded group would collapse it and hide the entry, so group 1 is expanded
		// only when it is collapsed; its child 2 is the slot entry.
		if (!menu.isGroupExpanded(1)) {
			menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
		}
		clickChild(menu, 1, 2);
	}

	private void installSlot(int versionCode) {
		PackageInfo slot = new PackageInfo();
		slot.packageName = "com.aruba.game.solt";
		slot.versionCode = versionCode;
		// Registers the game with the given version code in the package manager the app queries.
		shadowOf(context.getPackageManager()).installPackage(slot);
	}

	private boolean shown(int text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Reads the dialog's content only when one is showing, so a missing or closed dialog gives
		// false instead of failing.
		TextView content = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.content);
		return content != null && content.getText().toString().equals(context.getString(text));
	}

	private static void back(Activity screen) {
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Runs the action with System.exit refused; true when the app asked to exit. */
	@SuppressWarnings("removal")
	private static boolean exits(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		final boolean[] asked = { false };
		// The empty checkPermission lets every other check pass, including the later restore of
		// the previous manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing from checkExit stops System.exit and returns control here, with the
				// flag recording the request.
				asked[0] = true;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			// The exit may come from posted work, so the looper is idled inside the guarded block.
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException e) {
			// the app's exit, refused
		} finally {
			// Restored in finally so a failing action cannot leave the refusing manager in place
			// for later tests.
			System.setSecurityManager(before);
		}
		return asked[0];
	}

	/** Shows the screen: follows started screens until one of this class shows. */
	private Activity until(Class<? extends Activity> screen) {
		// At most 150 rounds of 100 ms settling, about 15 s, before the assertion reports which
		// screen showed instead.
		for (int i = 0; i < 150 && !screen.isInstance(app.current()); i++) {
			app.settle(100);
		}
		assertEquals(screen, app.current().getClass());
		return app.current();
	}

	/** Runs the main looper until the condition holds, without following started screens. */
	private static void await(BooleanSupplier done) {
		// Gives up after 15 s; each round idles the main looper, then sleeps 20 ms so background
		// threads can progress.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
