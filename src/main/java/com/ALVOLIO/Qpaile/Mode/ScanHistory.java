/*
 * Holds one scan record as three strings (date, point and coin), each null until its setter is
 * called.
 */
package com.ALVOLIO.Qpaile.Mode;

/**
 * 扫描记录
 * 
 */
public class ScanHistory {
	private String date;
	private String point;
	private String coin;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

}
