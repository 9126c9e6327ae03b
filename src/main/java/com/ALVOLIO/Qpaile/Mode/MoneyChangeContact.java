package com.ALVOLIO.Qpaile.Mode;

import java.io.Serializable;

/**
 * The point and coin a finished task has just earned, as the server's strings. Serializable so
 * A1004 can put it in a message bundle under "moneychange".
 */
@SuppressWarnings("serial")
public class MoneyChangeContact implements Serializable {

	private String point;
	private String coin;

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
