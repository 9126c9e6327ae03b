package com.ALVOLIO.Qpaile.Shuang.Mode;

/**
 * 双色球的一个球 (color 1 红球, 2 蓝球) 或投注单的一注 (number 为 "01 05 12 20 28 33 07").
 * type 为选号方式: "1" 手选, "2" 机选, "3" 摇一摇, "0" 投注单末尾的空白项.
 */
public class ShuangContact {
	private String number = "";
	private int color = 1;
	private boolean select = false;
	private String type = "1";

	public ShuangContact(String number, int color, boolean select, String type) {
		this.number = number;
		this.color = color;
		this.select = select;
		this.type = type;
	}

	public ShuangContact(String number, String type) {
		this.number = number;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public int getColor() {
		return color;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
