package com.ALVOLIO.Qpaile.Mode;

/**
 * One of the user's uploaded pictures (A2004): the ad it belongs to, whether it was approved
 * (is_auth) with the reviewer's memo, the reward, the date and the picture URL.
 */
public class PicConfirmContact {

	private String adidx;
	private String title;
	private String is_auth;
	private String memo;
	private String coin;
	private String point;
	private String date;
	private String img;

	public PicConfirmContact(String adidx, String title, String is_auth, String memo, String coin,
			String point, String date, String img) {
		this.adidx = adidx;
		this.title = title;
		this.is_auth = is_auth;
		this.memo = memo;
		this.coin = coin;
		this.point = point;
		this.date = date;
		this.img = img;
	}

	public String getAdidx() {
		return adidx;
	}

	public String getTitle() {
		return title;
	}

	public String getIs_auth() {
		return is_auth;
	}

	public String getMemo() {
		return memo;
	}

	public String getCoin() {
		return coin;
	}

	public String getPoint() {
		return point;
	}

	public String getDate() {
		return date;
	}

	public String getImg() {
		return img;
	}
}
