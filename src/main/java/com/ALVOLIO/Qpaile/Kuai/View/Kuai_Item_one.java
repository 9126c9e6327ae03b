/*
 * Builds two bet-option lists from the string-array resources andvalues and triples, each entry
 * split on commas. Each list is built once and then kept in a static field, so later adapters
 * share the same items and their selection flags. AndValues and Triples turn every selected item
 * into a KuaiBetContact added to GameService.bet and clear its flag. Call andvalues or triples
 * before the matching bet method, because the list is null until then.
 */
package com.ALVOLIO.Qpaile.Kuai.View;

import android.content.Context;

import com.ALVOLIO.Qpaile.Kuai.Adapter.AndValuesAdapter;
import com.ALVOLIO.Qpaile.Kuai.Adapter.TriplesAdapter;
import com.ALVOLIO.Qpaile.Kuai.Mode.AndValuesContact;
import com.ALVOLIO.Qpaile.Kuai.Mode.KuaiBetContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;

import java.util.ArrayList;

/**
 *	快三的  和值和三连单
 */
public class Kuai_Item_one {

	private static String[] andvalues_Infos, triples_Infos; // 普通盘的信息
	public static ArrayList<AndValuesContact> array_andvalues = null; // 普通盘信息
	public static ArrayList<AndValuesContact> array_triples = null; // 普通盘信息

	/**
	 * Only ever holds the last item built by andvalues.
	 */
	private static AndValuesContact contact;

	/**
	 * 和值盘的适配器
	 */
	public static AndValuesAdapter andvalues(Context context) {

		AndValuesAdapter YNWBAdapter;

		// The resource is read on every call, but it is used only on the first call while the list
		// is still null.
		andvalues_Infos = context.getResources()
				.getStringArray(R.array.andvalues); // 数据

		// 只初始化1次
		if (array_andvalues == null) {
			array_andvalues = new ArrayList<AndValuesContact>();
			for (int temp = 0; temp < andvalues_Infos.length; temp++) {
				String andvaluestring = andvalues_Infos[temp];
				String[] infos_Item = andvaluestring.split(",");

				contact = new AndValuesContact();

				// For an entry "a,b,c", the number is "a" and the picture is Integer.valueOf("c");
				// field 1 is unused here, and a non-integer third field throws
				// NumberFormatException.
				contact.setNo(infos_Item[0]);
				contact.setPicture(Integer.valueOf(infos_Item[2]));
				contact.setSelect(false);// 初始化自动不选中
				array_andvalues.add(contact);

			}
		}

		YNWBAdapter = new AndValuesAdapter(context, array_andvalues);
		return YNWBAdapter;
	}

	/**
	 * 普通盘的适配器
	 */
	public static TriplesAdapter triples(Context context) {

		TriplesAdapter YNWBAdapter;

		triples_Infos = context.getResources().getStringArray(R.array.triples); // 数据

		if (array_triples == null) {
			array_triples = new ArrayList<AndValuesContact>();
			for (int temp = 0; temp < triples_Infos.length; temp++) {
				String andvaluestring = triples_Infos[temp];
				String[] infos_Item = andvaluestring.split(",");

				AndValuesContact contact = new AndValuesContact();
				contact.setNo(infos_Item[0]);
				// triples reads the picture from field 1, unlike andvalues, which reads field 2.
				contact.setPicture(Integer.valueOf(infos_Item[1]));
				contact.setSelect(false);// 初始化自动不选中
				array_triples.add(contact);

			}
		}
		YNWBAdapter = new TriplesAdapter(context, array_triples);
		return YNWBAdapter;
	}

	/**
	 * andvalue下注
	 */
	public static void AndValues() {

		// For example, with two items selected, two bets are appended and both flags are cleared;
		// the third constructor argument is 1 here, 3 in Triples and 4 in Kuai_Item_two.Different.
		for (int i = 0; i < array_andvalues.size(); i++) {

			if (array_andvalues.get(i).isSelect()) {
				array_andvalues.get(i).setSelect(false);
				GameService.bet.add(new KuaiBetContact(1, array_andvalues.get(i)
						.getNo(), 1, 1));
			}
		}

	}

	/**
	 * triples下注
	 */
	public static void Triples() {

		for (int i = 0; i < array_triples.size(); i++) {

			if (array_triples.get(i).isSelect()) {
				array_triples.get(i).setSelect(false);
				GameService.bet.add(new KuaiBetContact(1, array_triples.get(i)
						.getNo(), 3, 1));
			}
		}

	}
}
