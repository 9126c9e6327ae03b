package com.ALVOLIO.Qpaile.Shop.Mode;

/**
 * One order in the goods (S1017), top-up (S1019) or cash-out (S1018) list. idx is the order's own
 * index, which the detail screens request; goods_idx is the bought item's, and status the state
 * text the server sends.
 */
public class OrderCashContact {
	private String idx;
	private String title;
	private String date;
	private String price;
	private String goods_idx;
	private String status;
	private String image;

	public OrderCashContact(String idx, String title, String date, String price, String goods_idx, String status, String image) {
		this.idx = idx;
		this.title = title;
		this.date = date;
		this.price = price;
		this.goods_idx = goods_idx;
		this.status = status;
		this.image = image;
	}

	public String getIdx() {
		return idx;
	}

	public String getTitle() {
		return title;
	}

	public String getDate() {
		return date;
	}

	public String getPrice() {
		return price;
	}

	public String getStatus() {
		return status;
	}

	public String getImage() {
		return image;
	}

}
