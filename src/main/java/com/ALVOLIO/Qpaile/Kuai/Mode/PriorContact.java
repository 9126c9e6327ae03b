/*
 * Holds two strings, number and prize_number. The constructor overwrites both empty-string
 * defaults, so a null passed in stays null.
 */
package com.ALVOLIO.Qpaile.Kuai.Mode;

public class PriorContact {
	private String number = "";
	private String prize_number = "";

	public PriorContact(String number, String prize_number) {
		this.number = number;
		this.prize_number = prize_number;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getPrize_number() {
		return prize_number;
	}

	public void setPrize_number(String prize_number) {
		this.prize_number = prize_number;
	}
}
