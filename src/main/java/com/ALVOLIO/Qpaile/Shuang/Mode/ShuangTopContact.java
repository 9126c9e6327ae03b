package com.ALVOLIO.Qpaile.Shuang.Mode;

/**
 * 双色球排行榜的一行. type 0 为用户, 1 为末尾空白项, 2 为邀请好友项.
 */
public class ShuangTopContact {
	private String phone = "";
	private String coin = "";
	private String name = "";
	private int type = 0;

	public ShuangTopContact(String phone, String coin, String name, int type) {
		this.phone = phone;
		this.coin = coin;
		this.name = name;
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public String getCoin() {
		return coin;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
