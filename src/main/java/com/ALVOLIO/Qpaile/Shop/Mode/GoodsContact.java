package com.ALVOLIO.Qpaile.Shop.Mode;

/**
 * One goods or coupon item. The list tasks (S1016, S1011) use the short constructor, which leaves
 * the detail fields null; the detail task (S1012) uses the long one. introduction is the item's
 * own text ("description"), description its usage notes ("description3"), stock the count text
 * and date the validity text, each already joined to its label by S1012.
 */
public class GoodsContact {
	private String idx;
	private String title;
	private String img;
	private String introduction;
	private String price_coin;
	private String unit;
	private String description;
	private String stock;
	private String date;

	public GoodsContact(String idx, String title, String img, String introduction, String price_coin, String unit) {
		this.idx = idx;
		this.title = title;
		this.img = img;
		this.introduction = introduction;
		this.price_coin = price_coin;
		this.unit = unit;
	}

	public GoodsContact(String idx, String title, String img, String introduction, String price_coin, String unit,
			String description, String stock, String date) {
		this(idx, title, img, introduction, price_coin, unit);
		this.description = description;
		this.stock = stock;
		this.date = date;
	}

	public String getIdx() {
		return idx;
	}

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getPrice_coin() {
		return price_coin;
	}

	public String getUnit() {
		return unit;
	}

	public String getDescription() {
		return description;
	}

	public String getStock() {
		return stock;
	}

	public String getDate() {
		return date;
	}

}
