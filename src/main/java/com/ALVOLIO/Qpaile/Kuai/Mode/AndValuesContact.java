/*
 * A mutable cell of the pick grid: setters fill number, background and selection, while getMoney
 * reads the payout from a shared map on each call.
 */
package com.ALVOLIO.Qpaile.Kuai.Mode;

import com.ALVOLIO.Qpaile.Global.Global;

/**
 * 快三选号盘的一格 (和值, 三同号, 三不同). picture 选格子的形状背景, select 为选中状态.
 */
public class AndValuesContact {
	private String no = "";
	private int picture = 0;
	private boolean select = false;

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public int getPicture() {
		return picture;
	}

	public void setPicture(int picture) {
		this.picture = picture;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	/**
	 * 和值的赔率, 来自K1008存入的Global.point_and_values (按和值取). 尚未取得时为空.
	 */
	public String getMoney() {
		// Checks the map before the lookup, so a missing map and an unknown number both yield "",
		// e.g. no entry for "18" gives "".
		if (Global.point_and_values == null || Global.point_and_values.get(no) == null) {
			return "";
		}
		return Global.point_and_values.get(no);
	}
}
