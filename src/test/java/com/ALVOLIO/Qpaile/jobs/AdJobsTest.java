package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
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
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.ADImageManualActivity;
import com.ALVOLIO.Qpaile.View.ADQuestionActivity;
import com.ALVOLIO.Qpaile.View.ADVideoActivity;
import com.ALVOLIO.Qpaile.View.ADVoteActivity;
import com.ALVOLIO.Qpaile.View.ADWebActivity;
import com.ALVOLIO.Qpaile.View.AppsDetailActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.NewsActivity;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.StandInServer;
import standin.State;

/** The ad jobs of the home tab: the list, an ad's read reward and steps, third-party rows, the photo wall. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
	AppRunner app;
	MainPageActvity main;
	State.User user;

	/** The app's first start through the guide to the home tab, then the login of qpaile01. */
	@Before
	public void homeTab() {
		MainPageActvity.fragments.clear();
		app = AppRunner.withServer();
		Activity guide = app.startApp();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		app.settle(300);
		((View) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).findViewById(R.id.start_bt).performClick();
		main = (MainPageActvity) app.settle();
		assertTrue(app.login("qpaile01", "123456"));
		app.settle();
		user = StandInServer.getState().users.get("qpaile01");
	}

	/** Runs the app until the condition holds (timers run in real time). */
	void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			app.settle(100);
		}
	}

	/** The text of the latest toast, plain or with its own text view (the bonus toast). */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return "";
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : String.valueOf(((TextView) toast.getView()).getText());
	}

	ListView homeList() {
		return (ListView) ((PullToRefreshBase<?>) MainPageActvity.fragments.get(0).getView().findViewById(R.id.pulltorefreshlistview)).getAdapterView();
	}

	/** The home list's row of this ad, or null. */
	ADContact row(String adidx) {
		ListView list = homeList();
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
			if (list.getAdapter().getItem(p) == row(adidx)) {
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

	/** The bonus toast's text for these amounts. */
	String bonus(int point, int coin) {
		return main.getString(R.string.get_point) + (coin == 0 ? point + " " + main.getString(R.string.score)
				: point + main.getString(R.string.score_and) + coin + " " + main.getString(R.string.coin));
	}

	@Test
	public void homeTabListsAdsWithBannerMailIconAndRefresh() {
		assertEquals("0", row("104").getIs_read());
		assertEquals("2", row("105").getCpx());
		assertEquals(2, ((ViewPager) main.findViewById(R.id.guidePages)).getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_mail).getVisibility());
		StandInServer.getState().reads.add("qpaile01/104");
		((PullToRefreshBase.OnRefreshListener) MainPageActvity.fragments.get(0)).onRefresh();
		until(() -> row("104").getIs_read().equals("1"));
		StandInServer.stop();
		((PullToRefreshBase.OnRefreshListener) MainPageActvity.fragments.get(0)).onRefresh();
		until(() -> toast().equals(main.getString(R.string.timeout)));
	}

	@Test
	public void imageAdPaysItsReadRewardAndMarksItsRowRead() {
		tap("103");
		shows(ADImageManualActivity.class);
		until(() -> toast().equals(bonus(10, 0)));
		assertEquals(5010, user.point);
		assertTrue(StandInServer.getState().reads.contains("qpaile01/103"));
		assertEquals("1", row("103").getIs_read());
	}

	@Test
	public void videoAdPaysWhenPlayedAndOpensItsApp() {
		tap("105");
		ADVideoActivity video = shows(ADVideoActivity.class);
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView));
		assertTrue(player.getVideoPath().endsWith("/file/ad105.mp4"));
		player.getOnCompletionListener().onCompletion(null);
		AppsDetailActivity detail = shows(AppsDetailActivity.class);
		assertEquals(bonus(25, 1), toast());
		assertEquals(5025, user.point);
		assertEquals(201, user.coin);
		assertEquals("汽车之友", ((TextView) detail.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void newsAdPaysOnceAndRefusesASecondRead() {
		main.checkChange(2);
		app.settle();
		ListView news = (ListView) ((PullToRefreshBase<?>) MainPageActvity.fragments.get(2).getView().findViewById(R.id.pulltorefreshlistview)).getAdapterView();
		news.performItemClick(null, 2, 2);
		shows(NewsActivity.class);
		until(() -> toast().equals(bonus(5, 0)));
		assertEquals(5005, user.point);
		app.current().finish();
		news.performItemClick(null, 2, 2);
		until(() -> toast().equals("您已浏览过该广告"));
		assertEquals(5005, user.point);
	}

	@Test
	public void adStepsAppWebQuizAndVoteEachPayOnce() throws Exception {
		tap("102");
		shows(ADImageManualActivity.class);
		until(() -> toast().equals(bonus(30, 1)));
		next();
		AppsDetailActivity detail = shows(AppsDetailActivity.class);
		detail.findViewById(R.id.download).performClick();
		File apk = new File(FilePath.fileapk, "手机商城");
		until(apk::exists);
		next();
		ADWebActivity web = shows(ADWebActivity.class);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/page/ad102.php"));
		next();
		ADQuestionActivity quiz = shows(ADQuestionActivity.class);
		assertEquals(bonus(10, 0), toast());
		ListView options = (ListView) quiz.findViewById(R.id.list);
		options.performItemClick(null, 1, 1);
		assertEquals(quiz.getString(R.string.answerwrong), toast());
		options.performItemClick(null, 0, 0);
		ADVoteActivity vote = shows(ADVoteActivity.class);
		assertEquals(bonus(10, 1), toast());
		ListView choices = (ListView) vote.findViewById(R.id.list);
		choices.performItemClick(null, 2, 2);
		until(() -> choices.getAdapter() instanceof VoteResultAdapter);
		assertEquals(bonus(5, 0), toast());
		for (int i = 0; i < 3; i++) {
			assertEquals("黑色金色白色".substring(2 * i, 2 * i + 2), ((VoteResultContact) choices.getAdapter().getItem(i)).getTitle());
		}
		assertEquals(5000 + 30 + 10 + 10 + 5, user.point);
		assertEquals(202, user.coin);
	}
}
