/*
 * Holds one draw period as strings for XinResultAdapter. That adapter checks is_open against "1"
 * and parses win_cnt as an integer. prize_red and prize_blue are stored here, but that adapter
 * does not read them.
 */
package com.ALVOLIO.Qpaile.Xin.Mode;

public class XinResultContact {
	private String group;
	private String is_open;
	private String num;
	private String win_cnt;
	private String prize_red;
	private String prize_blue;

	public String getPrize_red() {
		return prize_red;
	}

	public void setPrize_red(String prize_red) {
		this.prize_red = prize_red;
	}

	public String getPrize_blue() {
		return prize_blue;
	}

	public void setPrize_blue(String prize_blue) {
		this.prize_blue = prize_blue;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getWin_cnt() {
		return win_cnt;
	}

	public void setWin_cnt(String win_cnt) {
		this.win_cnt = win_cnt;
	}

	/**
	 * Argument order differs from the field order: num comes before is_open, and the parameter win
	 * is stored as win_cnt, so callers must pass the winning count in that fourth slot.
	 */
	public XinResultContact(String group, String num, String is_open,
			String win, String prize_red, String prize_blue) {
		super();
		this.group = group;
		this.num = num;
		this.is_open = is_open;
		this.win_cnt = win;
		this.prize_red = prize_red;
		this.prize_blue = prize_blue;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getIs_open() {
		return is_open;
	}

	public void setIs_open(String is_open) {
		this.is_open = is_open;
	}

}
