/*
 * Holds one sign-in rule, the day number and its point reward, fixed at construction.
 */
package com.ALVOLIO.Qpaile.Mode;

/**
 * 签到规则: 第几天和奖励积分
 * 
 */
public class SignContact {
	private String num;
	private String point;

	public SignContact(String num, String point) {
		super();
		this.num = num;
		this.point = point;
	}

	public String getNum() {
		return num;
	}

	public String getPoint() {
		return point;
	}

}
