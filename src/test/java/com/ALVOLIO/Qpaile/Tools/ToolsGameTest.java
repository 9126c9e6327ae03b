/*
 * Tests the static betting helpers in ToolsGame: the 快三 bet count and price, 快三 random picks for
 * three bet types, and the 双色球 and 新华彩 random selections, which mark balls in GameService's shared
 * lists. These helpers keep static state, so tests that read shared counts or lists reset them
 * first.
 */
package com.ALVOLIO.Qpaile.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Kuai.Mode.KuaiBetContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Shuang.Mode.ShuangContact;
import com.ALVOLIO.Qpaile.Xin.Mode.XinContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ToolsGameTest {

	private Context context = RuntimeEnvironment.getApplication();

	// 快三投注单的注数与总价

	@Test
	public void totleCountsSelectDeselectAndReset() {
		// totle(2) resets the count first, so earlier tests don't leak in. Two 0s and one 1 then
		// leave 1, and a second 2 brings it back to 0.
		ToolsGame.totle(2, context);
		ToolsGame.totle(0, context);
		ToolsGame.totle(0, context);
		ToolsGame.totle(1, context);
		assertEquals(1, ToolsGame.zhu);
		ToolsGame.totle(2, context);
		assertEquals(0, ToolsGame.zhu);
	}

	@Test
	public void totlePriceChargesManualPointsPerBet() {
		// point_manually is a static global; 3 bets at 20 each give the expected 60.
		Global.point_manually = 20;
		assertEquals("3" + context.getString(R.string.zhu) + "  60" + context.getString(R.string.fen),
				ToolsGame.totle_price(3, context));
	}

	// 快三机选

	@Test
	public void randomTriplesIsOneFaceThreeTimes() {
		// Each random test repeats 50 draws, since a single draw could pass by chance.
		for (int i = 0; i < 50; i++) {
			KuaiBetContact bet = ToolsGame.Random_no(3, new HashSet<Integer>(), 0);
			String n = bet.getNumber();
			assertTrue(n.matches("[1-6]{3}") && n.charAt(0) == n.charAt(1) && n.charAt(1) == n.charAt(2));
			assertEquals(3, bet.getTicket_type());
			assertEquals(1, bet.getType());
			assertEquals(1, bet.getBets_no());
		}
	}

	@Test
	public void randomDifferentIsThreeRisingFaces() {
		for (int i = 0; i < 50; i++) {
			KuaiBetContact bet = ToolsGame.Random_no(4, new HashSet<Integer>(), 0);
			String n = bet.getNumber();
			assertTrue(n, n.matches("[1-6]{3}") && n.charAt(0) < n.charAt(1) && n.charAt(1) < n.charAt(2));
			assertEquals(4, bet.getTicket_type());
		}
	}

	@Test
	public void randomAndValueIsABoardSum() {
		for (int i = 0; i < 50; i++) {
			KuaiBetContact bet = ToolsGame.Random_no(1, new HashSet<Integer>(), 0);
			int sum = Integer.parseInt(bet.getNumber());
			// The range leaves out 3 and 18, which only three ones or three sixes can make.
			assertTrue(sum >= 4 && sum <= 17);
			assertEquals(1, bet.getTicket_type());
		}
	}

	// 双色球/新华彩机选: 6个不同红球 + 1个蓝球

	@Test
	public void randomSelectMarksSixRedOneBlue() {
		// Both lists are rebuilt so that selections left by other tests don't count.
		GameService.initredlist();
		GameService.initbluelist();
		String number = ToolsGame.randomSelect("2");
		String[] no = number.split(" ");
		assertEquals(7, no.length);
		ArrayList<String> red = new ArrayList<String>();
		for (ShuangContact c : GameService.redlist) {
			if (c.isSelect()) {
				red.add(c.getNumber());
				assertEquals("2", c.getType());
			}
		}
		assertEquals(6, red.size());
		// The six reds in the string follow their order in redlist.
		for (int i = 0; i < 6; i++) {
			assertEquals(red.get(i), no[i]);
		}
		int blue = 0;
		for (ShuangContact c : GameService.bluelist) {
			if (c.isSelect()) {
				blue++;
				assertEquals(no[6], c.getNumber());
				assertEquals("2", c.getType());
			}
		}
		assertEquals(1, blue);
	}

	@Test
	public void xinRandomSelectUsesTheXinBalls() {
		GameService.initredlist();
		// initredlist is run too, so the last loop can check that the 新华彩 pick left every 双色球 red
		// ball unselected.
		GameService.initxinredlist();
		GameService.initxinbluelist();
		String[] no = ToolsGame.xinrandomSelect("3").split(" ");
		int red = 0, blue = 0;
		for (XinContact c : GameService.xin_redlist) {
			red += c.isSelect() && "3".equals(c.getType()) ? 1 : 0;
		}
		for (XinContact c : GameService.xin_bluelist) {
			blue += c.isSelect() && c.getNumber().equals(no[6]) ? 1 : 0;
		}
		assertEquals(7, no.length);
		assertEquals(6, red);
		assertEquals(1, blue);
		for (ShuangContact c : GameService.redlist) {
			assertTrue(!c.isSelect());
		}
	}
}
