/*
 * Mutable holder for one bettable entry: a number string, a selection flag, an image id, three bet
 * counters and a display order, plus two totals kept as strings. The fields are only read and
 * written through getters, setters and the two constructors, so any caller may change any of them
 * at any time.
 */
package com.ALVOLIO.Qpaile.Cai.Mode;

public class CaiContact {
	private String total_betting;
	private String total_bounds;
	public String getTotal_betting() {
		return total_betting;
	}

	public void setTotal_betting(String total_betting) {
		this.total_betting = total_betting;
	}

	public String getTotal_bounds() {
		return total_bounds;
	}

	public void setTotal_bounds(String total_bounds) {
		this.total_bounds = total_bounds;
	}

	private String no = "";
	private boolean select = false;
	private int picture = 0;
	private int bet_all = 0;
	private int my_bet = 0;
	private int bet_now = 0;
	private int order = 0;

	/**
	 * Sets only total_bounds, so every other field keeps its initializer: no is "", select is
	 * false and the counters are 0, while total_betting stays null.
	 */
	public CaiContact(String total_bounds) {
		this.total_bounds = total_bounds;
	}
	
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public int getBet_all() {
		return bet_all;
	}

	public void setBet_all(int bet_all,int where) {
		this.bet_all = bet_all;
	}

	public int getMy_bet() {
		return my_bet;
	}

	public void setMy_bet(int my_bet) {
		this.my_bet = my_bet;
	}

	public int getBet_now() {
		return bet_now;
	}

	public void setBet_now(int bet_now) {
		this.bet_now = bet_now;
	}

	public int getPicture() {
		return picture;
	}

	public void setPicture(int picture) {
		this.picture = picture;
	}

	/**
	 * Fills every per-entry field but neither total, so total_betting and total_bounds both stay
	 * null.
	 */
	public CaiContact(String no, boolean select, int picture, int bet_all, int my_bet, int bet_now, int order) {
		this.bet_all = bet_all;
		this.bet_now = bet_now;
		this.my_bet = my_bet;
		this.select = select;
		this.no = no;
		this.picture = picture;
		this.order = order;
	}
}
