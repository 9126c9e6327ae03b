/*
 * Holds one result-detail entry as plain strings. XinResDetailsAdapter compares these with "1" and
 * "2" and formats the prize, so state, win and prize_state must not be null when rows bind.
 */
package com.ALVOLIO.Qpaile.Xin.Mode;

public class XinResDetailsContact {
	private String ball;
	private String prize;

	private String state;
	private String prize_state;
	private String win;

	public String getWin() {
		return win;
	}

	public void setWin(String win) {
		this.win = win;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPrize_state() {
		return prize_state;
	}

	public void setPrize_state(String prize_state) {
		this.prize_state = prize_state;
	}

	/**
	 * Arguments follow field order: ball, prize, state, prize_state, win.
	 */
	public XinResDetailsContact(String ball, String prize, String state,
			String prize_state, String win) {
		super();
		this.ball = ball;
		this.prize = prize;
		this.state = state;
		this.prize_state = prize_state;
		this.win = win;
	}

	public String getBall() {
		return ball;
	}

	public void setBall(String ball) {
		this.ball = ball;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

}
