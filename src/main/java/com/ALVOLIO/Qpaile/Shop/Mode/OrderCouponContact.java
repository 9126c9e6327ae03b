package com.ALVOLIO.Qpaile.Shop.Mode;

/**
 * One bought coupon in the order list (S1013). used and time come already joined to their labels,
 * so the adapter shows them as they are.
 */
public class OrderCouponContact {
	private String idx;
	private String title;
	private String price;
	private String unit;
	private String used;
	private String time;
	private String image;

	public OrderCouponContact(String idx, String title, String price, String unit, String used, String time, String image) {
		this.idx = idx;
		this.title = title;
		this.price = price;
		this.unit = unit;
		this.used = used;
		this.time = time;
		this.image = image;
	}

	public String getIdx() {
		return idx;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getUsed() {
		return used;
	}

	public String getTime() {
		return time;
	}

	public String getImage() {
		return image;
	}

}
