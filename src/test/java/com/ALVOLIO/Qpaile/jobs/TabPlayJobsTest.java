/*
 * Robolectric tests that drive the app's content tabs and check the screens, toasts and point
 * totals against the seeded server state. Each test opens a tab through the inherited TabJobs
 * helpers, taps rows, and polls with until for the results that arrive asynchronously. Point
 * checks compare against a value read from user() before play, so only the change counts. Some
 * tests edit StandInServer's seed or game state partway through so that the server refuses a
 * request or reports a count.
 */
package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ALVOLIO.Qpaile.AppRunner;
import com.ALVOLIO.Qpaile.Fragment.KuaiFragment;
import com.ALVOLIO.Qpaile.Mini.View.CasualActivity;
import com.ALVOLIO.Qpaile.Mini.View.CasualResultActivity;
import com.ALVOLIO.Qpaile.Mini.View.GuessActivity;
import com.ALVOLIO.Qpaile.Mini.View.GuessResultActivity;
import com.ALVOLIO.Qpaile.Mini.View.UndercoverActivity;
import com.ALVOLIO.Qpaile.Mini.View.UndercoverAnswerActivity;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.View.ClassicsADVideoActivity;
import com.ALVOLIO.Qpaile.View.ClassicsDetailActivity;
import com.ALVOLIO.Qpaile.View.QrHistoryActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameCodes;
import standin.StandInServer;

/** The content tabs' jobs from the left menu: classics, mini-games, QR and the game hub. */
@RunWith(RobolectricTestRunner.class)
public class TabPlayJobsTest extends TabJobs {

	/** Runs the app until it shows a screen of this class, and returns it. */
	<T extends Activity> T shows(Class<T> screen) {
		// Reads app.current() again after the wait, so the cast relies on the screen still being
		// current.
		until(() -> screen.isInstance(app.current()));
		return screen.cast(app.current());
	}

	@Test
	public void classicsShowAnAdsPicturesAndAFilm() throws Exception {
		tap(list(tab("classic_ad")), "经典饮料广告");
		ClassicsDetailActivity pictures = shows(ClassicsDetailActivity.class);
		assertEquals(2, ((ViewPager) pictures.findViewById(R.id.guidePages)).getAdapter().getCount());
		pictures.finish();
		ListView films = list(tab("classic_movie"));
		tap(films, "老电影片段");
		ClassicsADVideoActivity film = shows(ClassicsADVideoActivity.class);
		assertTrue(shadowOf((VideoView) film.findViewById(R.id.videoView)).getVideoPath().endsWith("/file/classic801.mp4"));
		assertTrue(AppRunner.texts(film.findViewById(R.id.layout_bg)).containsAll(Arrays.asList("老电影片段", "2013-05-20 12:00:00")));
		film.finish();
		// Removing the second classics entry from the seed leaves its row in the list that is
		// already loaded. The next tap therefore asks for content the server no longer has, which
		// brings the offline toast.
		StandInServer.getState().seed.getJSONObject("tabs").getJSONArray("classics").remove(1);
		tap(films, "老电影片段");
		toast("该内容已下线");
	}

	@Test
	public void guessThePictureIsJudgedOnThePhoneAndRecorded() throws Exception {
		ListView games = list(tab("minigame"));
		// Points are compared with this starting value: 20 more after the correct answer, and the
		// same 20 after the wrong one.
		long point = user().point;
		tap(games, "看图猜");
		GuessActivity guess = shows(GuessActivity.class);
		tap((ListView) guess.findViewById(R.id.list), "长城");
		GuessResultActivity result = shows(GuessResultActivity.class);
		toast("恭喜获得20 积分");
		TextView next = (TextView) result.findViewById(R.id.next);
		until(() -> next.getText().toString().equals("再玩一次"));
		assertEquals(point + 20, user().point);
		// After one play the row reports a single play left; the second play below uses it up, so
		// the third tap is refused.
		until(() -> rows(games).contains("今天还可以玩1次"));
		next.performClick();
		tap((ListView) shows(GuessActivity.class).findViewById(R.id.list), "故宫");
		toast("回答错误，请再试一次");
		TextView other = (TextView) shows(GuessResultActivity.class).findViewById(R.id.next);
		until(() -> other.getText().toString().equals("去玩谁是卧底"));
		// The wrong answer pays nothing, so the total stays at the first win's 20.
		assertEquals(point + 20, user().point);
		tap(games, "看图猜");
		toast("今日游戏次数已用完，明天再来吧");
	}

	@Test
	public void undercoverAndQuizAreJudgedOnThePhone() throws Exception {
		ListView games = list(tab("minigame"));
		long point = user().point;
		tap(games, "谁是卧底");
		ViewPager pages = (ViewPager) shows(UndercoverActivity.class).findViewById(R.id.guidePages);
		// instantiateItem builds the second page's view directly, so its GridView can be reached
		// without a swipe. The wait below then covers the answers loading into it.
		GridView answers = (GridView) ((View) pages.getAdapter().instantiateItem(pages, 1)).findViewById(R.id.GridView);
		until(() -> answers.getAdapter() != null && answers.getAdapter().getCount() == 3);
		// Picks the answer at position 1 of the three loaded ones.
		answers.performItemClick(null, 1, 1);
		shows(UndercoverAnswerActivity.class);
		toast("恭喜获得30积分和1 金币");
		tap(games, "休闲问答");
		tap((ListView) shows(CasualActivity.class).findViewById(R.id.list), "三个");
		shows(CasualResultActivity.class);
		toast("回答错误，请再试一次");
		until(() -> rows(games).contains("今天还可以玩1次"));
		// Only the undercover win's 30 points count here, since the quiz answer was wrong.
		assertEquals(point + 30, user().point);
	}

	@Test
	public void theServerRefusesAGameWithNoPlaysLeft() throws Exception {
		ListView games = list(tab("minigame"));
		until(() -> rows(games).contains("休闲问答"));
		// Zeroes plays for the third seeded game only after the list has loaded. The client still
		// offers the row, and the refusal with this toast comes from the server.
		StandInServer.getState().seed.getJSONObject("tabs").getJSONArray("games").getJSONObject(2).put("plays", 0);
		tap(games, "休闲问答");
		toast("今天的游戏次数已用完");
	}

	@Test
	public void qrTabPaysAScannedCodeOnceAndKeepsItsHistory() throws Exception {
		View tab = tab("11111");
		TextView result = (TextView) tab.findViewById(R.id.qr_result);
		EditText input = (EditText) tab.findViewById(R.id.qr_input);
		until(() -> AppRunner.texts(tab).contains("扫描活动海报上的二维码即可领取积分"));
		long point = user().point;
		// Scanning with an empty input is rejected before any code is paid.
		tab.findViewById(R.id.qr_scan).performClick();
		toast("请先扫描二维码");
		input.setText("QPAILE-SUMMER-2013");
		tab.findViewById(R.id.qr_scan).performClick();
		until(() -> result.getText().toString().equals("扫描成功，获得30积分、1金币"));
		assertEquals(point + 30, user().point);
		// Entering the same code again pays nothing and shows the already-scanned message.
		input.setText("QPAILE-SUMMER-2013");
		tab.findViewById(R.id.qr_scan).performClick();
		until(() -> result.getText().toString().equals("您已经扫描过该二维码"));
		input.setText("HELLO");
		tab.findViewById(R.id.qr_scan).performClick();
		toast("无法识别的二维码");
		tab.findViewById(R.id.qr_history).performClick();
		QrHistoryActivity history = shows(QrHistoryActivity.class);
		// The history holds the one paid scan's 30 points and 1 coin, and the final check confirms
		// that points were added once.
		until(() -> rows((ListView) history.findViewById(R.id.code_list)).containsAll(Arrays.asList("30", "1")));
		assertEquals(point + 30, user().point);
	}

	@Test
	public void gameHubShowsTheUsersWealthAndOpensALottery() throws Exception {
		// Set before the hub loads, so its wealth row shows these values, for example 4321 points
		// written as "4,321".
		user().point = 4321;
		user().coin = 12;
		// One bet by this user in the "shuang" game makes the hub row read "双色球:1注".
		GameCodes.Bet bet = new GameCodes.Bet();
		bet.user = user().username;
		bet.group = "1";
		GameCodes.game(StandInServer.getState(), "shuang").bets.add(bet);
		ListView hub = list(tab("33333"));
		until(() -> rows(hub).contains("快3"));
		assertTrue(rows(hub).contains("我的财富:12金币, 4,321积分"));
		assertTrue(String.join("|", rows(hub)), String.join("|", rows(hub)).contains("双色球:1注"));
		assertTrue(String.join("|", rows(hub)).contains("(快三:0注, 0金币)"));
		hub.performItemClick(null, 1, 1);
		tap(hub, "快3");
		// Lets the pending fragment transaction run before the content frame is checked for
		// KuaiFragment.
		app.settle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof KuaiFragment);
	}
}
