package com.ALVOLIO.Qpaile.Shop.Mode;

/**
 * The detail of one top-up or cash-out order (S1008). detail_msg is the server's text about the
 * order's state and date.
 */
public class OrderCashDetailContact {
	private String title;
	private String price;
	private String order_num;
	private String detail_msg;
	private String img;

	public OrderCashDetailContact(String title, String price, String order_num, String detail_msg, String img) {
		this.title = title;
		this.price = price;
		this.order_num = order_num;
		this.detail_msg = detail_msg;
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getOrder_num() {
		return order_num;
	}

	public String getDetail_msg() {
		return detail_msg;
	}

	public String getImg() {
		return img;
	}

}
