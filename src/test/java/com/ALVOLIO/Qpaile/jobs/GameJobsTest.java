/*
 * Plays Cai and Kuai from the left menu, using the helpers inherited from LotteryJobs, and settles
 * their bets on the server with GameCodes.draw. Cai bets are a number times a stake; Kuai bets are
 * grouped by kind, and the server records each kind as "type:number". Besides the happy path, the
 * tests check that slips refuse empty picks and short balances, count picks once after a return to
 * the board, and that the rankings read bets that other users placed through otherWins.
 */
package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.AppRunner;
import com.ALVOLIO.Qpaile.Cai.View.CaiBettingActivity;
import com.ALVOLIO.Qpaile.Cai.View.MyBetActivity;
import com.ALVOLIO.Qpaile.Cai.View.MyBetDetailActivity;
import com.ALVOLIO.Qpaile.Kuai.View.KuaiBettingActivity;
import com.ALVOLIO.Qpaile.Kuai.View.KuaiMyBetActivtiy;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.View.MainPageActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.GameCodes;
import standin.StandInServer;

/** Cai (16 numbers) and Kuai (fast 3) from the left menu, and the rules of their slips. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends LotteryJobs {

	/** Picks a Cai number with a stake of two; returns the board. */
	View caiPick() {
		View board = open("shiliucai");
		// Index 3 is number 4, which a later draw of "4" wins. Each tap of add_bt adds a stake, so
		// the pick ends at two.
		tap(board, R.id.cai, 3);
		board.findViewById(R.id.add_bt).performClick();
		board.findViewById(R.id.add_bt).performClick();
		return board;
	}

	@Test
	public void caiBetIsChargedListedAndPaidOnTheDraw() {
		View board = caiPick();
		// Two stakes at 50 points each: 100.
		assertEquals("投注:100积分", ((TextView) board.findViewById(R.id.usedpoint)).getText().toString());
		Activity slip = click(board.findViewById(R.id.enter_bt));
		assertTrue(texts(slip).contains("2注:100积分"));
		Activity history = click(slip.findViewById(R.id.enter_bt));
		assertEquals(MyBetActivity.class, history.getClass());
		assertTrue(texts(history).containsAll(Arrays.asList("1305期", "等待开奖")));
		assertEquals(4900, user.point);
		GameCodes.draw(StandInServer.getState(), "cai", "4");
		Activity detail = row(history, 1);
		assertEquals(MyBetDetailActivity.class, detail.getClass());
		assertTrue(texts(detail).toString(), texts(detail).contains("+1,400积分"));
		// 4900 + 1400 = 6300, so each winning stake pays 700.
		assertEquals(6300, user.point);
	}

	@Test
	public void caiRankingsShowTheBetsPlacedAndWon() {
		GameCodes.Bet bet = new GameCodes.Bet();
		bet.user = "laoyonghu";
		bet.group = "1305";
		bet.number = "09";
		// Three stakes win 3 × 700 = 2100, the figure the ranking shows.
		bet.quantity = 3;
		bet.cost = 150;
		GameCodes.game(StandInServer.getState(), "cai").bets.add(bet);
		GameCodes.Bet lost = new GameCodes.Bet();
		lost.user = "qpaile01";
		lost.group = "1305";
		lost.number = "05";
		// qpaile01's losing bet shows on the first list but not on the winners' list after
		// bonus_top.
		GameCodes.game(StandInServer.getState(), "cai").bets.add(lost);
		GameCodes.draw(StandInServer.getState(), "cai", "9");
		Activity top = click(open("shiliucai").findViewById(R.id.top));
		assertTrue(texts(top).toString(), texts(top).containsAll(Arrays.asList("老用户", "2,100", "小派")));
		click(top.findViewById(R.id.bonus_top));
		assertTrue(texts(top).containsAll(Arrays.asList("老用户", "2,100")));
		assertFalse(texts(top).toString(), texts(top).contains("小派"));
	}

	@Test
	public void caiSlipRefusesAnEmptyPickAndAShortBalance() {
		View board = open("shiliucai");
		// Enter with nothing picked only toasts select_zhu.
		board.findViewById(R.id.enter_bt).performClick();
		assertEquals(string(R.string.select_zhu), ShadowToast.getTextOfLatestToast());
		// Two stakes cost 100 points, more than 60, so the slip stays open and no points are
		// taken.
		user.point = 60;
		tap(board, R.id.cai, 0);
		board.findViewById(R.id.add_bt).performClick();
		board.findViewById(R.id.add_bt).performClick();
		Activity slip = click(board.findViewById(R.id.enter_bt));
		assertEquals(slip, click(slip.findViewById(R.id.enter_bt)));
		assertTrue(ShadowToast.showedToast("积分不足"));
		assertEquals(60, user.point);
	}

	/** Going back to the board for more picks and returning keeps one row per number. */
	@Test
	public void caiSlipCountsEachPickOnceOnReturn() {
		View board = caiPick();
		Activity slip = click(board.findViewById(R.id.enter_bt));
		click(slip.findViewById(R.id.select));
		// Index 5 is number 6 with one stake, added to the two on 4: 3 bets, 150 points.
		tap(board, R.id.cai, 5);
		board.findViewById(R.id.add_bt).performClick();
		slip = click(board.findViewById(R.id.enter_bt));
		assertEquals(CaiBettingActivity.class, slip.getClass());
		assertTrue(texts(slip).toString(), texts(slip).contains("3注:150积分"));
	}

	/** A bet of laoyonghu's in a game's group on sale, drawn at once. */
	static void otherWins(String game, String number, String type, String prize) {
		GameCodes.Bet bet = new GameCodes.Bet();
		bet.user = "laoyonghu";
		// Takes the game's current group, so the draw below settles this bet.
		bet.group = String.valueOf(GameCodes.game(StandInServer.getState(), game).group);
		bet.number = number;
		bet.type = type;
		GameCodes.game(StandInServer.getState(), game).bets.add(bet);
		GameCodes.draw(StandInServer.getState(), game, prize);
	}

	@Test
	public void kuaiEachKindIsBetChargedAndDrawn() {
		View board = open("kuaisan");
		// The board shows the last draw, with its digits separated by two spaces.
		assertTrue(AppRunner.texts(board).contains("3  5  2"));
		tap(board, R.id.andvalue_gridview, 6);
		tap(board, R.id.triples_grigview, 0);
		tap(board, R.id.different_gridview, 0);
		board.findViewById(R.id.same_number).performClick();
		board.findViewById(R.id.hyphen).performClick();
		// Five picks of different kinds at 20 points each: 100.
		assertEquals("5注  100分", ((TextView) board.findViewById(R.id.totle)).getText().toString());
		Activity slip = click(board.findViewById(R.id.enter));
		assertEquals(KuaiBettingActivity.class, slip.getClass());
		assertEquals(KuaiMyBetActivtiy.class, click(slip.findViewById(R.id.bet)).getClass());
		List<String> kinds = new ArrayList<String>();
		for (GameCodes.Bet bet : GameCodes.game(StandInServer.getState(), "kuai").bets) {
			kinds.add(bet.type + ":" + bet.number);
		}
		// The server records the kinds in this order, each as type, then ':', then number.
		assertEquals(Arrays.asList("2:三重奏", "5:三不同", "1:10", "3:111", "4:123"), kinds);
		assertEquals(4900, user.point);
		GameCodes.draw(StandInServer.getState(), "kuai", "312");
		// Against 312, the bets win 40 and 10 coins on top of the 200 starting coins.
		assertEquals(200 + 40 + 10, user.coin);
	}

	@Test
	public void kuaiShowsPastDrawsRankingAndHelp() {
		otherWins("kuai", "444", "3", "444");
		View board = open("kuaisan");
		// The past draws open in a dialog, which is dismissed before the next tap.
		board.findViewById(R.id.result_prior).performClick();
		app.settle();
		assertTrue(AppRunner.texts(app.screen()).toString(), AppRunner.texts(app.screen()).containsAll(Arrays.asList("上期", "4  4  4", "130701020期", "3  5  2")));
		ShadowDialog.getLatestDialog().dismiss();
		assertTrue(texts(click(board.findViewById(R.id.top))).containsAll(Arrays.asList("老用户", "240")));
		Activity help = click(board.findViewById(R.id.introduction));
		assertEquals(StandInServer.start() + "page/kuai/play_introduce_url", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void kuaiClearForgetsThePicks() {
		View board = open("kuaisan");
		tap(board, R.id.andvalue_gridview, 2);
		// clean drops the pick, so Enter is refused as if nothing had been picked.
		board.findViewById(R.id.clean).performClick();
		board.findViewById(R.id.enter).performClick();
		assertEquals(string(R.string.select_ball), ShadowToast.getTextOfLatestToast());
		assertEquals(MainPageActvity.class, app.settle().getClass());
	}

	@Test
	public void kuaiSlipTotalFollowsDeleteAndRandomAdd() {
		View board = open("kuaisan");
		tap(board, R.id.andvalue_gridview, 2, 3);
		Activity slip = click(board.findViewById(R.id.enter));
		ListView rows = (ListView) slip.findViewById(R.id.code_list);
		// Deletes the first row, and m_selection then adds one, leaving 2 bets at 20 points: 40.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete).performClick();
		slip.findViewById(R.id.m_selection).performClick();
		assertEquals("2注  40分", ((TextView) slip.findViewById(R.id.totle)).getText().toString());
		assertEquals(3, GameService.bet.size());
	}

}
