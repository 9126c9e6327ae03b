package com.ALVOLIO.Qpaile.Mode;

/**
 * One picture of the photo wall (A2002): who uploaded it, what it earned, when, and its URL.
 */
public class PhotoWallContact {

	private String idx;
	private String username;
	private String point;
	private String coin;
	private String date;
	private String img;

	public PhotoWallContact(String idx, String username, String point, String coin, String date,
			String img) {
		this.idx = idx;
		this.username = username;
		this.point = point;
		this.coin = coin;
		this.date = date;
		this.img = img;
	}

	public String getIdx() {
		return idx;
	}

	public String getUsername() {
		return username;
	}

	public String getPoint() {
		return point;
	}

	public String getCoin() {
		return coin;
	}

	public String getDate() {
		return date;
	}

	public String getImg() {
		return img;
	}
}
