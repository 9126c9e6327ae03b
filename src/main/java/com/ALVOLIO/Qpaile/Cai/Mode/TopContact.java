/*
 * Read-only ranking row filled once through the constructor. Only phone, earned points, type and
 * name have getters, so group_no, number, quantity and betting_point are stored but cannot be read
 * from outside.
 */
package com.ALVOLIO.Qpaile.Cai.Mode;

/**
 * 彩排行榜的一行. type 0 为末尾空白项, 1 为用户, 2 为邀请好友项.
 */
public class TopContact {
	/**
	 * The empty-string defaults are always replaced by the constructor's arguments, which are
	 * taken unchecked and may be null.
	 */
	private String hphone = "";
	private String group_no = "";
	private String number = "";
	private String quantity = "";
	private String betting_point = "";
	private String earned_point = "";
	private int type = 0;
	private String name = "";

	public TopContact(String hphone, String group_no, String number, String quantity,
			String betting_point, String earned_point, int type, String name) {
		this.hphone = hphone;
		this.group_no = group_no;
		this.number = number;
		this.quantity = quantity;
		this.betting_point = betting_point;
		this.earned_point = earned_point;
		this.type = type;
		this.name = name;
	}

	public String getHphone() {
		return hphone;
	}

	public String getEarned_point() {
		return earned_point;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
