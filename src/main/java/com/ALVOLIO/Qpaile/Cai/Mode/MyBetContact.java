/*
 * Holds one record of a past bet as five strings: when the draw opened, the prize number, the
 * group number, the opened value and the win value. The constructor fills all five, and each
 * setter can replace one.
 */
package com.ALVOLIO.Qpaile.Cai.Mode;

public class MyBetContact {
	private String opened_datetime;
	private String prize_number;
	private String group_no;
	private String opened;
	private String win;
	/**
	 * All five arguments are strings, so swapping two of them still compiles but stores them in
	 * the wrong fields; the argument order matches the field order.
	 */
	public MyBetContact(String opened_datetime,String prize_number,String group_no,String opened,String win){
		this.opened_datetime = opened_datetime;
		this.prize_number = prize_number;
		this.group_no = group_no;
		this.opened = opened;
		this.win = win;
	}
	
	public String getOpened_datetime() {
		return opened_datetime;
	}
	public void setOpened_datetime(String opened_datetime) {
		this.opened_datetime = opened_datetime;
	}
	public String getPrize_number() {
		return prize_number;
	}
	public void setPrize_number(String prize_number) {
		this.prize_number = prize_number;
	}
	public String getGroup_no() {
		return group_no;
	}
	public void setGroup_no(String group_no) {
		this.group_no = group_no;
	}
	public String getOpened() {
		return opened;
	}
	public void setOpened(String opened) {
		this.opened = opened;
	}
	public String getWin() {
		return win;
	}
	public void setWin(String win) {
		this.win = win;
	}
}
