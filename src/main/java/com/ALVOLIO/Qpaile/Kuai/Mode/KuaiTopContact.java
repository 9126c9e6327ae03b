/*
 * Read-only ranking row: the constructor sets type, phone, coin and name, and only getters follow.
 * coin stays text, so callers that sort or sum it must parse it.
 */
package com.ALVOLIO.Qpaile.Kuai.Mode;

/**
 * 快三排行榜的一行. type 0 为末尾空白项, 1 为用户, 2 为邀请好友项.
 */
public class KuaiTopContact {
	private int type = 0;
	private String phone = "";
	private String coin = "";
	private String name = "";

	public KuaiTopContact(int type, String phone, String coin, String name) {
		this.type = type;
		this.phone = phone;
		this.coin = coin;
		this.name = name;
	}

	public int getType() {
		return type;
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
}
