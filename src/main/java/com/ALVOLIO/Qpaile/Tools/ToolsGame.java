package com.ALVOLIO.Qpaile.Tools;

import android.content.Context;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Kuai.Mode.KuaiBetContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Shuang.Mode.ShuangContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

/**
 * 彩票游戏共用的规则: 快三的注数与总价, 快三机选, 骰子图片, 双色球/新华彩的机选.
 */
public class ToolsGame {

	/**
	 * 快三当前投注单的注数
	 */
	public static int zhu = 0;

	private static Random random = new Random();

	/**
	 * 骰子1-6点的图片
	 */
	private static final int[] touzi = { R.drawable.touzi_1, R.drawable.touzi_2,
			R.drawable.touzi_3, R.drawable.touzi_4, R.drawable.touzi_5,
			R.drawable.touzi_6 };

	/**
	 * 改变注数并返回总价文字: 0 选中加一注, 1 取消减一注, 2 清空为0注.
	 */
	public static String totle(int type, Context context) {
		if (type == 0) {
			zhu++;
		} else if (type == 1) {
			zhu--;
		} else {
			zhu = 0;
		}
		return totle_price(zhu, context);
	}

	/**
	 * 注数的总价文字, 每注Global.point_manually分, 例如 3注 每注100分 为 "3注  300分".
	 */
	public static String totle_price(int num, Context context) {
		return num + context.getString(R.string.zhu) + "  " + num * Global.point_manually
				+ context.getString(R.string.fen);
	}

	/**
	 * 快三机选一注. ticket_type 1 和值 (4-17), 3 三同号单选 (如 "444"), 4 三不同单选 (三个不同点数,
	 * 由小到大, 如 "136"). set 为已掷出的不同点数, count 为其个数; 每次掷一颗骰子, 点数不够时再掷.
	 */
	public static KuaiBetContact Random_no(int ticket_type, HashSet<Integer> set, int count) {
		if (ticket_type == 1) {
			return new KuaiBetContact(1, String.valueOf(random.nextInt(14) + 4), 1, 1);
		}
		int need = ticket_type == 3 ? 1 : 3;
		if (set.add(random.nextInt(6) + 1)) {
			count++;
		}
		if (count < need) {
			return Random_no(ticket_type, set, count);
		}
		ArrayList<Integer> faces = new ArrayList<Integer>(set);
		Collections.sort(faces);
		String number = "";
		for (int i = 0; i < 3; i++) {
			number += faces.get(ticket_type == 3 ? 0 : i);
		}
		return new KuaiBetContact(1, number, ticket_type, 1);
	}

	/**
	 * 骰子点数 (1-6) 的图片
	 */
	public static int touzi_src(int num) {
		return touzi[num - 1];
	}

	/**
	 * 双色球机选: 在GameService的红球中选出6个不同的, 蓝球中选出1个, 标为选中并设为type
	 * ("2" 机选, "3" 摇一摇). 返回 "01 05 12 20 28 33 07" (红球由小到大, 最后为蓝球).
	 */
	public static String randomSelect(String type) {
		return select(GameService.redlist, GameService.bluelist, type);
	}

	/**
	 * 新华彩机选, 规则与randomSelect相同, 用GameService的新华彩球.
	 */
	public static String xinrandomSelect(String type) {
		return select(GameService.xin_redlist, GameService.xin_bluelist, type);
	}

	private static String select(List<? extends ShuangContact> red, List<? extends ShuangContact> blue, String type) {
		String number = "";
		for (int i : pick(6, red.size())) {
			red.get(i).setSelect(true);
			red.get(i).setType(type);
			number += red.get(i).getNumber() + " ";
		}
		int b = pick(1, blue.size()).get(0);
		blue.get(b).setSelect(true);
		blue.get(b).setType(type);
		return number + blue.get(b).getNumber();
	}

	/**
	 * 在0到size-1中选出num个不同的位置, 由小到大.
	 */
	private static ArrayList<Integer> pick(int num, int size) {
		HashSet<Integer> set = new HashSet<Integer>();
		while (set.size() < num) {
			set.add(random.nextInt(size));
		}
		ArrayList<Integer> list = new ArrayList<Integer>(set);
		Collections.sort(list);
		return list;
	}
}
