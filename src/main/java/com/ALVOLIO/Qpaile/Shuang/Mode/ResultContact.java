/*
 * Holds one draw result as five strings read by ResultAdapter. Group is shown as the issue number,
 * is_open "0" means not yet drawn, and a non-empty win marks a prize. Every field can be replaced
 * through its setter.
 */
package com.ALVOLIO.Qpaile.Shuang.Mode;

public class ResultContact {
	
	/**
	 * Issue identifier that ResultAdapter displays followed by a suffix string.
	 */
	private String group;
	private String prize;		// 中奖号码
	private String open_date;	// 开奖时间
	private String is_open;	// 是否开奖
	private String win;	//是否中奖
	
	public ResultContact(String group,String prize,String open_date,String is_open,String win){
		this.group = group;
		this.prize = prize;
		this.open_date = open_date;
		this.is_open = is_open;
		this.win = win;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getPrize() {
		return prize;
	}
	public void setPrize(String prize) {
		this.prize = prize;
	}
	public String getIs_open() {
		return is_open;
	}
	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}
	public String getOpen_date() {
		return open_date;
	}
	public void setOpen_date(String open_date) {
		this.open_date = open_date;
	}
	public String getWin() {
		return win;
	}
	public void setWin(String win) {
		this.win = win;
	}
}
