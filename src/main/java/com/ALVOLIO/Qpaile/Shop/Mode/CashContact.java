/*
 * A mutable holder for one cash goods entry, with its id, price, name, image, rest count and
 * optional end time, all kept as strings, plus a selection flag. CashActivity reads the name,
 * price, id and rest of the tapped row to decide whether to open payment.
 */
package com.ALVOLIO.Qpaile.Shop.Mode;

public class CashContact {
	private String goods_id;
	private String price;
	private String name;
	private String image;
	/**
	 * CashActivity compares this to "0" and, on a match, shows a toast instead of opening payment.
	 */
	private String rest;
	private String end_datetime;
	private boolean select;
	
	/**
	 * end_datetime is not set here and stays null; use the seven-argument constructor when an end
	 * time is needed.
	 */
	public CashContact(String goods_id, String price, String name,String image,String rest,boolean select) {
		this.goods_id = goods_id;
		this.price = price;
		this.name = name;
		this.image = image;
		this.rest = rest;
		this.select = select;
	}

	public CashContact(String goods_id, String price, String name,String image,String rest,String end_datetime,boolean select) {
		this.goods_id = goods_id;
		this.price = price;
		this.name = name;
		this.image = image;
		this.rest = rest;
		this.end_datetime = end_datetime;
		this.select = select;
	}

	public String getGoods_id() {
		return goods_id;
	}


	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}


	public String getPrice() {
		return price;
	}


	public void setPrice(String price) {
		this.price = price;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getImage() {
		return image;
	}


	public void setImage(String image) {
		this.image = image;
	}

	public String getRest() {
		return rest;
	}

	public void setRest(String rest) {
		this.rest = rest;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getEnd_datetime() {
		return end_datetime;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}
	
}
