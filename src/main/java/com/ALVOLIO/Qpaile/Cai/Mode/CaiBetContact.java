/*
 * Number and type are fixed when the row is built, while count and point have setters, so one row
 * can be edited in place as a bet changes.
 */
package com.ALVOLIO.Qpaile.Cai.Mode;

/**
 * 投注单的一行: 号码, 注数, 所需积分. type 0 为列表末尾的空白项, 1 为投注项.
 */
public class CaiBetContact {
	private String no = "";
	private int count = 0;
	/**
	 * Stored as text, unlike count, so callers must parse it before doing arithmetic.
	 */
	private String point = "";
	private int type = 0;

	public CaiBetContact(String no, int count, String point, int type) {
		this.no = no;
		this.count = count;
		this.point = point;
		this.type = type;
	}

	public String getNo() {
		return no;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public int getType() {
		return type;
	}
}
