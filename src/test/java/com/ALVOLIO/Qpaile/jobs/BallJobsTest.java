/*
 * Plays the Shuang and Xin ball games from the left menu, using the board, slip, result and detail
 * helpers inherited from LotteryJobs. A test opens a board, picks TICKET or uses auto, goes to the
 * slip with Enter, bets, and then calls GameCodes.draw on the server to settle. Shuang is paid for
 * in points; Xin in coins, behind the user's real-name details and an SMS check unless the user is
 * already verified today. The picks live in static lists on GameService (redlist, numlist,
 * xinlist), which the tests read directly.
 */
package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ALVOLIO.Qpaile.Fragment.XinFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangBettingActivity;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangResDetailsActivity;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangResultActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.VerificationActivity;
import com.ALVOLIO.Qpaile.Xin.View.XinBettingActivity;
import com.ALVOLIO.Qpaile.Xin.View.XinResDetailsActivity;
import com.ALVOLIO.Qpaile.Xin.View.XinResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.GameCodes;
import standin.ShopCodes;
import standin.StandInServer;

/** The ball games Shuang and Xin (6 red of 33 and 1 blue of 16) from the left menu, and their slips. */
@RunWith(RobolectricTestRunner.class)
public class BallJobsTest extends LotteryJobs {
	/**
	 * Six reds, then the blue, separated by spaces, matching the numbers the slip lists.
	 */
	static final String TICKET = "01 05 12 20 28 33 07";

	/** Taps the balls of TICKET on a board. */
	static void pickTicket(View board) {
		// Ball indexes are zero-based: 0, 4, 11, 19, 27 and 32 are reds 01, 05, 12, 20, 28 and 33,
		// and blue index 6 is 07.
		tap(board, R.id.red_ball, 0, 4, 11, 19, 27, 32);
		tap(board, R.id.blue_ball, 6);
	}

	@Test
	public void shuangBetIsChargedListedAndPaidOnTheDraw() {
		View board = open("ssq");
		pickTicket(board);
		Activity slip = click(board.findViewById(R.id.enter));
		assertTrue(texts(slip).contains("1注: 200积分"));
		// m_selection adds a second bet, doubling the slip to 400 points.
		slip.findViewById(R.id.m_selection).performClick();
		assertTrue(texts(slip).contains("2注:400积分"));
		Activity results = click(slip.findViewById(R.id.betting));
		assertEquals(ShuangResultActivity.class, results.getClass());
		assertTrue(texts(results).containsAll(Arrays.asList("2013077期", "等待开奖")));
		// 5000 - 400 = 4600.
		assertEquals(4600, user.point);
		GameCodes.draw(StandInServer.getState(), "shuang", TICKET);
		// A lower bound: 200 coins plus the 5,000 prize that the detail shows.
		assertTrue(user.coin >= 5200);
		Activity detail = row(results, 2);
		assertEquals(ShuangResDetailsActivity.class, detail.getClass());
		assertTrue(texts(detail).contains("5,000金币"));
		assertTrue(texts(detail).toString(), texts(detail).contains("01 05 12 20 28 33 | 07"));
	}

	@Test
	public void shuangShowsRankingAndHelp() {
		// laoyonghu's bet of TICKET is drawn against numbers that differ only in the sixth red,
		// and the ranking then lists him with 300.
		GameJobsTest.otherWins("shuang", TICKET, "1", "01 05 12 20 28 30 07");
		View board = open("ssq");
		assertTrue(texts(click(board.findViewById(R.id.top))).containsAll(Arrays.asList("老用户", "300")));
		Activity help = click(board.findViewById(R.id.introduction));
		// StandInServer.start() gives the base that the help page path is appended to.
		assertEquals(StandInServer.start() + "page/shuang/play_introduce_url", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	/** Six red and one blue: a seventh red is refused, and a blue tapped off no longer counts. */
	@Test
	public void shuangEnterNeedsSixRedAndOneBlue() {
		View board = open("ssq");
		pickTicket(board);
		// Index 1 would be a seventh red; it stays unselected.
		tap(board, R.id.red_ball, 1);
		assertTrue(!GameService.redlist.get(1).isSelect());
		// Tapping blue 07 again deselects it, so Enter is refused and the app stays on the main
		// page.
		tap(board, R.id.blue_ball, 6);
		board.findViewById(R.id.enter).performClick();
		assertEquals(string(R.string.select_ball), ShadowToast.getTextOfLatestToast());
		assertEquals(MainPageActvity.class, app.settle().getClass());
		// auto fills a valid pick, which Enter accepts as a single 200-point bet.
		board.findViewById(R.id.auto).performClick();
		Activity slip = click(board.findViewById(R.id.enter));
		assertEquals(ShuangBettingActivity.class, slip.getClass());
		assertTrue(texts(slip).contains("1注: 200积分"));
	}

	/**
	 * A ticket tapped on the slip goes back to the board with its balls, and Enter puts it back once;
	 * the empty row at the slip's end opens nothing.
	 */
	@Test
	public void shuangTicketEditedFromTheSlipComesBackOnce() {
		View board = open("ssq");
		pickTicket(board);
		Activity slip = click(board.findViewById(R.id.enter));
		((AdapterView<?>) slip.findViewById(R.id.code_list)).performItemClick(null, 1, 1);
		assertEquals(ShuangBettingActivity.class, app.settle().getClass());
		((AdapterView<?>) slip.findViewById(R.id.code_list)).performItemClick(null, 0, 0);
		assertEquals(MainPageActvity.class, app.settle().getClass());
		slip = click(board.findViewById(R.id.enter));
		assertEquals(ShuangBettingActivity.class, slip.getClass());
		assertTrue(texts(slip).toString(), texts(slip).contains("1注: 200积分"));
		// numlist still holds TICKET at its head, and the total stays at one bet rather than two.
		assertEquals(TICKET, GameService.numlist.get(0).getNumber());
	}

	@Test
	public void xinTicketEditedFromTheSlipComesBackOnce() {
		View board = open("xinhuacaipiao");
		pickTicket(board);
		Activity slip = click(board.findViewById(R.id.enter));
		((AdapterView<?>) slip.findViewById(R.id.code_list)).performItemClick(null, 1, 1);
		assertEquals(XinBettingActivity.class, app.settle().getClass());
		((AdapterView<?>) slip.findViewById(R.id.code_list)).performItemClick(null, 0, 0);
		assertEquals(MainPageActvity.class, app.settle().getClass());
		slip = click(board.findViewById(R.id.enter));
		assertEquals(XinBettingActivity.class, slip.getClass());
		assertTrue(texts(slip).toString(), texts(slip).contains("1注: 2金币"));
		// Xin keeps its tickets in its own list, xinlist.
		assertEquals(TICKET, GameService.xinlist.get(0).getNumber());
	}

	/** Gives the user the real name and account a Xin bet needs, and logs in again. */
	void xinUser() {
		// The real-name and account fields are set on the server record; logging in again lets the
		// app pick them up.
		user.real_name = user.account_name = "张三";
		user.real_number = "110101199001011234";
		user.account_num = "6222000011112222";
		app.login("qpaile01", "123456");
	}

	@Test
	public void xinBetPassesTheSmsCheckAndIsPaidInCoins() {
		xinUser();
		View board = open("xinhuacaipiao");
		pickTicket(board);
		Activity slip = click(board.findViewById(R.id.enter));
		assertTrue(texts(slip).contains("1注: 2金币"));
		Activity check = click(slip.findViewById(R.id.betting));
		assertEquals(VerificationActivity.class, check.getClass());
		click(check.findViewById(R.id.get_code));
		// The server's "sms" area maps each phone number to the code it sent.
		Map<String, String> sms = StandInServer.getState().area("sms", HashMap::new);
		((EditText) check.findViewById(R.id.code)).setText("000000");
		click(check.findViewById(R.id.verify));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		((EditText) check.findViewById(R.id.code)).setText(sms.get(user.hphone));
		Activity results = click(check.findViewById(R.id.verify));
		assertEquals(XinResultActivity.class, results.getClass());
		assertTrue(texts(results).contains("2013078期"));
		// One bet at 2 coins: 200 - 2 = 198.
		assertEquals(198, user.coin);
		GameCodes.draw(StandInServer.getState(), "xin", TICKET);
		Activity detail = row(results, 2);
		assertEquals(XinResDetailsActivity.class, detail.getClass());
		assertTrue(texts(detail).toString(), texts(detail).contains("￥  10,000"));
		// The drawn ticket adds 10,000 coins, as the detail shows.
		assertEquals(198 + 10000, user.coin);
	}

	@Test
	public void xinBetOnceCheckedTodayGoesStraightThrough() {
		xinUser();
		// Being on the verified list skips the SMS check, so the bet goes straight to the results.
		ShopCodes.shop(StandInServer.getState()).verified.add("qpaile01");
		View board = open("xinhuacaipiao");
		board.findViewById(R.id.auto).performClick();
		Activity slip = click(board.findViewById(R.id.enter));
		assertEquals(XinResultActivity.class, click(slip.findViewById(R.id.betting)).getClass());
		assertEquals(198, user.coin);
	}

	/** Back from the board to the slip shows the slip's bets counted once, in Xin's own slip. */
	@Test
	public void xinSlipCountsOnceOnReturn() {
		View board = open("xinhuacaipiao");
		board.findViewById(R.id.auto).performClick();
		Activity slip = click(board.findViewById(R.id.enter));
		click(slip.findViewById(R.id.selection));
		// The action bar call with index -1 takes the board back to the slip.
		XinFragment.instance.onActionBarItemClicked(-1);
		slip = app.settle();
		assertEquals(XinBettingActivity.class, slip.getClass());
		assertTrue(texts(slip).toString(), texts(slip).contains("1注: 2金币"));
	}

	@Test
	public void xinShowsHelpAndAgreement() {
		View board = open("xinhuacaipiao");
		Activity help = click(board.findViewById(R.id.introduction));
		assertEquals(StandInServer.start() + "page/xin/help", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
		board.findViewById(R.id.auto).performClick();
		Activity slip = click(board.findViewById(R.id.enter));
		// Tapping the agreement box keeps the slip showing.
		slip.findViewById(R.id.box).performClick();
		assertEquals(slip, app.settle());
		Activity agreement = click(slip.findViewById(R.id.rule));
		assertEquals(StandInServer.start() + "page/xin/agreement", shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
