package com.ALVOLIO.Qpaile.Shuang.Mode;

/**
 * 一期双色球中自己的一注: 号码 ("01 02 03 04 05 06 | 07"), 中奖金币, 花费积分, 投注时间.
 */
public class ResDetailsContact {
	private String number;
	private String coin;
	private String point;
	private String add_datetime;

	public ResDetailsContact(String number, String coin, String point, String add_datetime) {
		this.number = number;
		this.coin = coin;
		this.point = point;
		this.add_datetime = add_datetime;
	}

	public String getNumber() {
		return number;
	}

	public String getCoin() {
		return coin;
	}

	public String getPoint() {
		return point;
	}

	public String getAdd_datetime() {
		return add_datetime;
	}
}
