/*
 * Drives the home tab, the ad screens and the photo wall through Robolectric, reading and changing
 * the server's state through StandInServer.getState(). Each test starts on the logged-in main page
 * that homeTab builds. The helpers find a home row by adidx, tap it, press the action bar's Next,
 * and wait with until for a screen or a toast. Rewards are checked twice: against the toast text
 * that bonus builds, and against the server's record of qpaile01 held in user. withdraw edits the
 * server's seed, so the app still lists an ad after the server has dropped it.
 */
package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.Adapter.VoteResultAdapter;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Mode.VoteResultContact;

import com.ALVOLIO.Qpaile.AppRunner;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Mode.ADContact;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Mode.AppsDetailContact;
import com.ALVOLIO.Qpaile.Mode.ClassicsContact;
import com.ALVOLIO.Qpaile.Mode.PhotoWallContact;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.ADHubActivity;
import com.ALVOLIO.Qpaile.View.ADImageAutoActivity;
import com.ALVOLIO.Qpaile.View.ADImageManualActivity;
import com.ALVOLIO.Qpaile.View.ADQuestionActivity;
import com.ALVOLIO.Qpaile.View.ADVideoActivity;
import com.ALVOLIO.Qpaile.View.ADVoteActivity;
import com.ALVOLIO.Qpaile.View.ADWebActivity;
import com.ALVOLIO.Qpaile.View.AppListActivity;
import com.ALVOLIO.Qpaile.View.AppsDetailActivity;
import com.ALVOLIO.Qpaile.View.ClassicsADVideoActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.NewsActivity;
import com.ALVOLIO.Qpaile.View.PhotoWallActivity;
import com.ALVOLIO.Qpaile.View.PicConfirmActivity;
import com.ALVOLIO.Qpaile.View.PicDetailActivity;
import com.ALVOLIO.Qpaile.View.UploadImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.AdCodes;
import standin.Png;
import standin.StandInServer;
import standin.State;

/** The ad jobs of the home tab: the list, an ad's read reward and steps, third-party rows, the photo wall. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
	/**
	 * Set fresh by homeTab before each test; the helpers run, settle and inspect the app through
	 * it.
	 */
	AppRunner app;
	MainPageActvity main;
	/**
	 * qpaile01's record on the server, not a copy in the app. The asserts expect it to start at
	 * 5000 points and 200 coins, so a 10-point read makes 5010.
	 */
	State.User user;

	/** The app's first start through the guide to the home tab, then the login of qpaile01. */
	@Before
	public void homeTab() {
		app = AppRunner.withServer();
		main = (MainPageActvity) app.startToMainPage();
		assertTrue(app.login("qpaile01", "123456"));
		// Lets the work that follows login finish before the user record is read and before any
		// test taps a row.
		app.settle();
		user = StandInServer.getState().users.get("qpaile01");
	}

	/** Runs the app until the condition holds (timers run in real time). */
	void until(BooleanSupplier done) {
		app.until(done);
	}

	/** The text of the latest toast, plain or with its own text view (the bonus toast). */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// With no toast yet this returns an empty string, so until conditions simply stay false
		// instead of throwing.
		if (toast == null) {
			return "";
		}
		// This is null for a toast built around its own view, such as the bonus toast; the text is
		// then read from that view, which must be a TextView or the cast fails.
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : String.valueOf(((TextView) toast.getView()).getText());
	}

	ListView homeList() {
		// Fragment 0 is the home tab; PullToRefreshBase wraps the list, and getAdapterView returns
		// the inner ListView whose adapter positions the helpers use.
		return (ListView) ((PullToRefreshBase<?>) MainPageActvity.fragments.get(0).getView().findViewById(R.id.pulltorefreshlistview)).getAdapterView();
	}

	/** The home list's row of this ad, or null. */
	ADContact row(String adidx) {
		ListView list = homeList();
		// Scans every adapter position and skips items that are not ADContact, returning the first
		// one whose idx matches.
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			Object item = list.getAdapter().getItem(p);
			if (item instanceof ADContact && ((ADContact) item).getIdx().equals(adidx)) {
				return (ADContact) item;
			}
		}
		return null;
	}

	/** Taps the home list's row of this ad. */
	void tap(String adidx) {
		ListView list = homeList();
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			// Matches by identity with the item that row returns, so the click goes to the adapter
			// position the ad really holds, counting any rows above it.
			if (list.getAdapter().getItem(p) == row(adidx)) {
				// A null view is enough here; the id is passed as the position.
				list.performItemClick(null, p, p);
				return;
			}
		}
		throw new AssertionError("no row " + adidx);
	}

	/** Taps the action bar's Next of the screen showing. */
	void next() {
		Activity a = app.current();
		ActionBar bar = (ActionBar) a.findViewById(R.id.actionbar);
		// Looks up Next by its id rather than by a fixed index. The screen must implement
		// OnActionBarListener, or the cast throws.
		for (int i = 0; i < bar.ItemSize(); i++) {
			if (bar.getItem(i).getItemId() == R.id.next) {
				((ActionBar.OnActionBarListener) a).onActionBarItemClicked(i);
			}
		}
		app.settle();
	}

	/** Runs the app until this screen shows. */
	<T extends Activity> T shows(Class<T> screen) {
		until(() -> screen.isInstance(app.current()));
		return screen.cast(app.current());
	}

	/** Takes an ad off the server, as when it is withdrawn while the app still lists it. */
	static void withdraw(String adidx) throws Exception {
		JSONArray ads = StandInServer.getState().seed.getJSONArray("ads");
		// Walks backwards so that removing index i does not shift entries still to be visited;
		// every entry with this adidx is removed.
		for (int i = ads.length() - 1; i >= 0; i--) {
			if (ads.getJSONObject(i).optString("adidx").equals(adidx)) {
				ads.remove(i);
			}
		}
	}

	/** The bonus toast's text for these amounts. */
	String bonus(int point, int coin) {
		// With no coins this is get_point, then the points, a space and score; otherwise score_and
		// and the coins are added. For example, bonus(30, 1) gives get_point + "30" + score_and +
		// "1 " + coin.
		return main.getString(R.string.get_point) + (coin == 0 ? point + " " + main.getString(R.string.score)
				: point + main.getString(R.string.score_and) + coin + " " + main.getString(R.string.coin));
	}

	@Test
	public void homeTabListsAdsWithBannerMailIconAndRefresh() {
		assertEquals("0", row("104").getIs_read());
		assertEquals("2", row("105").getCpx());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_mail).getVisibility());
		ViewPager banner = (ViewPager) main.findViewById(R.id.guidePages);
		assertEquals(2, banner.getAdapter().getCount());
		banner.setCurrentItem(1);
		((View) banner.getAdapter().instantiateItem(banner, 1)).performClick();
		ADImageAutoActivity ad = shows(ADImageAutoActivity.class);
		assertEquals("102", ((ADDetailsContact) ad.getIntent().getSerializableExtra("details")).getIdx());
		// Back closes the ad and returns to the home tab before the refresh below.
		ad.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Reads are keyed as "user/adidx"; recording one on the server and refreshing must turn
		// row 104 read.
		StandInServer.getState().reads.add("qpaile01/104");
		((PullToRefreshBase.OnRefreshListener) MainPageActvity.fragments.get(0)).onRefresh();
		until(() -> row("104").getIs_read().equals("1"));
		// With the server stopped, a refresh ends in the timeout toast instead of a list update.
		StandInServer.stop();
		((PullToRefreshBase.OnRefreshListener) MainPageActvity.fragments.get(0)).onRefresh();
		until(() -> toast().equals(main.getString(R.string.timeout)));
	}

	@Test
	public void imageAdPaysItsReadRewardAndMarksItsRowRead() throws Exception {
		withdraw("101");
		// The app still lists 101, but the server no longer has it, so the tap only produces the
		// withdrawn toast.
		tap("101");
		until(() -> toast().equals("该广告已下架"));
		tap("103");
		shows(ADImageManualActivity.class);
		// Opening ad 103 alone pays 10 points: 5000 becomes 5010.
		until(() -> toast().equals(bonus(10, 0)));
		assertEquals(5010, user.point);
		assertTrue(StandInServer.getState().reads.contains("qpaile01/103"));
		// The row turns read in the list already loaded, without a refresh.
		assertEquals("1", row("103").getIs_read());
	}

	@Test
	public void videoAdPaysWhenPlayedAndOpensItsApp() {
		tap("105");
		ADVideoActivity video = shows(ADVideoActivity.class);
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView));
		assertTrue(player.getVideoPath().endsWith("/file/ad105.mp4"));
		// Calling the completion listener directly stands for the video playing to its end; that
		// pays 25 points and 1 coin and opens the ad's app.
		player.getOnCompletionListener().onCompletion(null);
		AppsDetailActivity detail = shows(AppsDetailActivity.class);
		assertEquals(bonus(25, 1), toast());
		assertEquals(5025, user.point);
		assertEquals(201, user.coin);
		assertEquals("汽车之友", ((TextView) detail.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void newsAdPaysOnceAndRefusesASecondRead() {
		// Switches to fragment 2, the list the news row is taken from.
		main.checkChange(2);
		app.settle();
		ListView news = (ListView) ((PullToRefreshBase<?>) MainPageActvity.fragments.get(2).getView().findViewById(R.id.pulltorefreshlistview)).getAdapterView();
		news.performItemClick(null, 2, 2);
		shows(NewsActivity.class);
		until(() -> toast().equals(bonus(5, 0)));
		assertEquals(5005, user.point);
		app.current().finish();
		// The same row a second time is refused, and the points stay at 5005.
		news.performItemClick(null, 2, 2);
		until(() -> toast().equals("您已浏览过该广告"));
		assertEquals(5005, user.point);
	}

	@Test
	public void adStepsAppWebQuizAndVoteEachPayOnce() throws Exception {
		tap("102");
		shows(ADImageManualActivity.class);
		// Ad 102 pays 30 points and 1 coin just for being opened; each later step below pays on
		// its own.
		until(() -> toast().equals(bonus(30, 1)));
		next();
		AppsDetailActivity detail = shows(AppsDetailActivity.class);
		detail.findViewById(R.id.download).performClick();
		File apk = new File(FilePath.fileapk, "手机商城");
		// The download writes a file named after the app under FilePath.fileapk; the test waits
		// for that file before going on.
		until(apk::exists);
		next();
		ADWebActivity web = shows(ADWebActivity.class);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/page/ad102.php"));
		next();
		ADQuestionActivity quiz = shows(ADQuestionActivity.class);
		// Arriving at the quiz pays 10 points, so the toast is checked at once.
		assertEquals(bonus(10, 0), toast());
		ListView options = (ListView) quiz.findViewById(R.id.list);
		// Option 1 is wrong: it toasts answerwrong and the quiz stays open; option 0 moves on to
		// the vote.
		options.performItemClick(null, 1, 1);
		assertEquals(quiz.getString(R.string.answerwrong), toast());
		options.performItemClick(null, 0, 0);
		ADVoteActivity vote = shows(ADVoteActivity.class);
		assertEquals(bonus(10, 1), toast());
		ListView choices = (ListView) vote.findViewById(R.id.list);
		choices.performItemClick(null, 2, 2);
		// Once the vote is cast, the list's adapter is swapped for a VoteResultAdapter; that swap
		// is the sign the vote was counted.
		until(() -> choices.getAdapter() instanceof VoteResultAdapter);
		assertEquals(bonus(5, 0), toast());
		for (int i = 0; i < 3; i++) {
			// Splits the six-character string into three two-character titles: i = 1 takes
			// characters 2 to 3.
			assertEquals("黑色金色白色".substring(2 * i, 2 * i + 2), ((VoteResultContact) choices.getAdapter().getItem(i)).getTitle());
		}
		// Row 0's view is passed as the convert view for row 1, so this checks that a recycled
		// view is rebound to row 1's 33%.
		View recycled = choices.getAdapter().getView(1, choices.getAdapter().getView(0, null, choices), choices);
		assertEquals("33%", ((TextView) recycled.findViewById(R.id.numberpercent)).getText().toString());
		TabJobsTest.install("com.qpaile.phone");
		main.findViewById(R.id.layout_download).performClick();
		ListView apps = wallList(shows(AppListActivity.class));
		// Waits until the adapter exists and its position 2 holds an app entry, because the list
		// loads in the background.
		until(() -> apps.getAdapter() != null && apps.getAdapter().getItem(2) instanceof AppsDetailContact);
		apps.getAdapter().getView(2, null, apps).findViewById(R.id.appstatus).performClick();
		until(() -> toast().equals(bonus(50, 0)));
		// 5000 + 30 + 10 + 10 + 5 + 50 = 5105. The web step pays nothing.
		assertEquals(5000 + 30 + 10 + 10 + 5 + 50, user.point);
		// 200 + 1 (ad opened) + 1 (vote arrival) = 202.
		assertEquals(202, user.coin);
	}

	@Test
	public void thirdPartyRowCountsItsImpressionAndPaysOnceItsPageHasLoaded() {
		// Loading the home list already counted one impression of the H1 row.
		assertEquals(Integer.valueOf(1), AdCodes.ads(StandInServer.getState()).impressions.get("H1"));
		for (int time = 0; time < 2; time++) {
			// The first pass pays and the second is refused; until accepts either toast, so one
			// loop body serves both passes.
			tap("-1");
			ADHubActivity hub = shows(ADHubActivity.class);
			WebView page = (WebView) hub.findViewById(R.id.webview);
			assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/page/hub.php?cid=H1"));
			// Progress 100 stands for the page finishing its load, which is what triggers the
			// reward.
			shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
			until(() -> toast().equals(bonus(8, 0)) || toast().equals("您已获得过该广告的奖励"));
			hub.finish();
			app.settle();
		}
		assertEquals("您已获得过该广告的奖励", toast());
		// Only one 8-point payment over the two passes.
		assertEquals(5008, user.point);
	}

	ListView wallList(Activity screen) {
		return (ListView) ((PullToRefreshBase<?>) screen.findViewById(R.id.pulltorefreshlistview)).getAdapterView();
	}

	/** The username of each row of a photo wall. */
	List<String> wall(Activity screen) {
		List<String> names = new ArrayList<String>();
		ListView list = wallList(screen);
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			if (list.getAdapter().getItem(p) instanceof PhotoWallContact) {
				// Collects getIdx, so the lists compared in the tests hold values such as "5", not
				// user names.
				names.add(((PhotoWallContact) list.getAdapter().getItem(p)).getIdx());
			}
		}
		return names;
	}

	/** The gallery the picture is picked from: one image file. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is registered. query and openFile dereference it for
		 * any uri, so it must not be null by then.
		 */
		static File picked;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row with only the DATA column, holding the file's path, whatever uri or
			// projection is asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picked.getPath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Hands out the file itself, read-only, as the picked picture's content.
			return ParcelFileDescriptor.open(picked, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// This gallery is read-only; insert, delete and update change nothing.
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

	/** Picks the gallery's picture for the wall as the system's picker would hand it back. */
	UploadImageActivity pick(PhotoWallActivity wall) {
		Intent picker;
		do {
			// Each call takes the next activity started for a result; intents other than
			// ACTION_PICK are skipped.
			picker = shadowOf(wall).getNextStartedActivityForResult().intent;
		} while (!Intent.ACTION_PICK.equals(picker.getAction()));
		// Answers the pick with a content uri under the gallery authority that the test registers,
		// so the app reads it through Gallery.
		shadowOf(wall).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
		return shows(UploadImageActivity.class);
	}

	@Test
	public void photoWallPagesAndShowsAnUploadedPictureOnce() throws Exception {
		Gallery.picked = new File(main.getCacheDir(), "trip.png");
		Files.write(Gallery.picked.toPath(), Png.solid("trip"));
		// Registers Gallery under the authority "gallery", matching the uri pick returns.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		tap("104");
		shows(ADImageManualActivity.class);
		next();
		PhotoWallActivity wall = shows(PhotoWallActivity.class);
		// The wall's first page shows 4 entries.
		until(() -> wall(wall).size() == 4);
		// Selecting past the end, settling and then reporting an idle scroll is what makes the
		// wall load its next page.
		wallList(wall).setSelection(6);
		app.settle(300);
		wall.onScrollStateChanged(wallList(wall), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(() -> wall(wall).size() == 5);
		// Both pages together are listed newest first: 5 down to 1.
		assertEquals("[5, 4, 3, 2, 1]", wall(wall).toString());
		wall.findViewById(R.id.photo).performClick();
		UploadImageActivity upload = pick(wall);
		upload.findViewById(R.id.enter).performClick();
		until(() -> toast().equals(wall.getString(R.string.upload_succ)));
		// After one successful upload, the photo button is hidden.
		assertEquals(View.GONE, wall.findViewById(R.id.photo).getVisibility());
		wall.onRefresh();
		until(() -> wall(wall).size() == 4 && !wall(wall).get(0).equals("5"));
		PhotoWallContact mine = (PhotoWallContact) wallList(wall).getAdapter().getItem(2);
		assertEquals("qpaile01", mine.getUsername());
		// The server stores uploads under the part of the image URL that starts at "/upload/".
		assertTrue(StandInServer.getState().area("uploads", HashMap<String, byte[]>::new).containsKey(mine.getImg().substring(mine.getImg().indexOf("/upload/"))));
		// Relaunching the upload screen with the same intent and confirming again is refused; the
		// server holds only one upload.
		app.launch(new Intent(upload.getIntent())).findViewById(R.id.enter).performClick();
		until(() -> toast().equals("这张图片已经上传过了"));
		assertEquals(1, AdCodes.ads(StandInServer.getState()).uploads.size());
	}

	@Test
	public void classicVideoHandsItsIdxToThePhotoWall() {
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.exlistview);
		menu.expandGroup(0);
		// Converts group 0, child 6 to its flat list position, which opens fragment 8, the classic
		// films.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 6)), 0);
		app.settle();
		ListView films = (ListView) ((PullToRefreshBase<?>) MainPageActvity.fragments.get(8).getView().findViewById(R.id.pulltorefreshlistview)).getAdapterView();
		until(() -> films.getAdapter() != null && films.getAdapter().getItem(2) instanceof ClassicsContact);
		films.performItemClick(null, 2, 2);
		Activity video = shows(ClassicsADVideoActivity.class);
		// Finishing the classic video opens the photo wall with idx 801, whose wall holds the
		// single entry "9".
		shadowOf((VideoView) video.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
		PhotoWallActivity wall = shows(PhotoWallActivity.class);
		until(() -> wall(wall).equals(Arrays.asList("9")));
		assertEquals("801", wall.getIntent().getStringExtra("idx"));
	}

	@Test
	public void myPicturesShowTheirReviewAndReopenTheirAd() throws Exception {
		main.findViewById(R.id.layout_pic).performClick();
		PicConfirmActivity mine = shows(PicConfirmActivity.class);
		ListView list = wallList(mine);
		// Five rows are expected; row 2 was rejected with a reason, and row 3 hides its state.
		until(() -> list.getAdapter().getCount() == 5);
		View returned = list.getAdapter().getView(2, null, list);
		assertEquals(mine.getString(R.string.state_2), ((TextView) returned.findViewById(R.id.state)).getText().toString());
		assertEquals(mine.getString(R.string.not_pass_reason) + "图片与广告内容无关", ((TextView) returned.findViewById(R.id.resson)).getText().toString());
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.state).getVisibility());
		returned.findViewById(R.id.imageview).performClick();
		assertTrue(shows(PicDetailActivity.class).getIntent().getStringExtra("path").endsWith("/img/wall8.png"));
		app.current().finish();
		// Row 2 belongs to ad 103, so once 103 is withdrawn its tap gives the withdrawn toast,
		// while row 3 still opens ad 101.
		withdraw("103");
		list.performItemClick(null, 2, 2);
		until(() -> toast().equals("该广告已下架"));
		list.performItemClick(null, 3, 3);
		assertEquals("101", ((ADDetailsContact) shows(ADImageAutoActivity.class).getIntent().getSerializableExtra("details")).getIdx());
	}
}
