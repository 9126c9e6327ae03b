package com.ALVOLIO.Qpaile.Shop.Mode;

/**
 * One row of a shop drop-down menu: the coupon categories from S1010, or the four order kinds
 * MainShopActivity builds itself. idx is what a click stores in Global.
 */
public class MenuContact {
	private String idx;
	private String title;

	public MenuContact(String idx, String title) {
		this.idx = idx;
		this.title = title;
	}

	public String getIdx() {
		return idx;
	}

	public String getTitle() {
		return title;
	}

}
