/*
 * Holds point and coin balance strings; both stay null until set.
 */
package com.ALVOLIO.Qpaile.Mode;

/**
 * 积分和金币余额
 * 
 */
public class MoneyContact {
	private String point;
	private String coin;

	public void setPoint(String point) {
		this.point = point;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

}
