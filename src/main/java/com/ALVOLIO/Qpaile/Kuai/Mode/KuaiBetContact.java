/*
 * Mutable record for one bet row: an int type, a number string, a ticket_type and a bets_no count,
 * all set by the constructor and exposed by getters and setters. KuaiBettingActivity sums bets_no
 * over its rows and uses (0, "", 1, 0) as the blank last row.
 */
package com.ALVOLIO.Qpaile.Kuai.Mode;

public class KuaiBetContact {
	private int type = 0;
	private String number = "";
	private int ticket_type = 1;
	private int bets_no = 0;

	public KuaiBetContact(int type, String number, int ticket_type, int bets_no) {
		this.type = type;
		this.number = number;
		this.ticket_type = ticket_type;
		this.bets_no = bets_no;
	}

	public int getTicket_type() {
		return ticket_type;
	}

	public void setTicket_type(int ticket_type) {
		this.ticket_type = ticket_type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getBets_no() {
		return bets_no;
	}

	public void setBets_no(int bets_no) {
		this.bets_no = bets_no;
	}
}
