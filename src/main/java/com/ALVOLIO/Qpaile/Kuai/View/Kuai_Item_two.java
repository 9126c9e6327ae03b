/*
 * Builds one shared bet-option list from the different_three string array, once per static
 * lifetime. It wraps that list in a DifferentAdapter, and Different turns every selected item into
 * a KuaiBetContact of kind 4 appended to GameService.bet.
 */
package com.ALVOLIO.Qpaile.Kuai.View;

import android.content.Context;

import com.ALVOLIO.Qpaile.Kuai.Adapter.DifferentAdapter;
import com.ALVOLIO.Qpaile.Kuai.Mode.AndValuesContact;
import com.ALVOLIO.Qpaile.Kuai.Mode.KuaiBetContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;

import java.util.ArrayList;

/**
 *	快三的 两连单
 */
public class Kuai_Item_two {

	private static String[] different_Infos; // 普通盘的信息
	public static ArrayList<AndValuesContact> array_different = null; // 普通盘信息

	/**
	 * 普通盘的适配器
	 */
	public static DifferentAdapter different(Context context) {

		DifferentAdapter YNWBAdapter;

		different_Infos = context.getResources().getStringArray(
				R.array.different_three); // 数据

		// Built only when the list is null, so selection flags set through one adapter are still
		// there in the next.
		if (array_different == null) {
			array_different = new ArrayList<AndValuesContact>();
			for (int temp = 0; temp < different_Infos.length; temp++) {
				String differentstring = different_Infos[temp];
				String[] infos_Item = differentstring.split(",");

				AndValuesContact contact = new AndValuesContact();
				// Field 0 of each comma-separated entry is the number, and field 1 must parse as
				// an integer picture value.
				contact.setNo(infos_Item[0]);
				contact.setPicture(Integer.valueOf(infos_Item[1]));
				contact.setSelect(false);// 初始化自动不选中
				array_different.add(contact);

			}
		}
		YNWBAdapter = new DifferentAdapter(context, array_different);
		return YNWBAdapter;
	}

	/**
	 * different下注
	 */
	public static void Different() {

		// Throws if different() has not run yet, because array_different is still null; each
		// selected item is deselected as its bet is added.
		for (int i = 0; i < array_different.size(); i++) {

			if (array_different.get(i).isSelect()) {
				array_different.get(i).setSelect(false);
				GameService.bet.add(new KuaiBetContact(1, array_different.get(i)
						.getNo(), 4, 1));
			}
		}

	}
}
