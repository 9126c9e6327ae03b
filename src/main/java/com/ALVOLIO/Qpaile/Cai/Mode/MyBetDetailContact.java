/*
 * Read-only holder: the constructor sets all three values and only getters follow. Every value
 * stays text, including quantity, so numeric use needs parsing.
 */
package com.ALVOLIO.Qpaile.Cai.Mode;

/**
 * 一期投注详情中的一个号码: 号码, 赢得的积分, 投注注数.
 */
public class MyBetDetailContact {
	private String number;
	private String earned_point;
	private String quantity;

	public MyBetDetailContact(String number, String earned_point, String quantity) {
		this.number = number;
		this.earned_point = earned_point;
		this.quantity = quantity;
	}

	public String getNumber() {
		return number;
	}

	public String getEarned_point() {
		return earned_point;
	}

	public String getQuantity() {
		return quantity;
	}
}
