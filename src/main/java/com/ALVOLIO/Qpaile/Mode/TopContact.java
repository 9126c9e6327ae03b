package com.ALVOLIO.Qpaile.Mode;

/**
 * 好友排行
 * 
 */
public class TopContact {
	private String name;
	private String phone;
	/**
	 * Points or coins, by type.
	 */
	private String coin;
	/**
	 * "0" point ranking, "1" coin ranking, "2" the invite-a-friend row.
	 */
	private String type;

	public TopContact(String name, String phone, String coin, String type) {
		super();
		this.name = name;
		this.phone = phone;
		this.coin = coin;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getCoin() {
		return coin;
	}

	public String getType() {
		return type;
	}

}
