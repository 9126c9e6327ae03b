/*
 * Read-only record set fully by the constructor; won is stored but has no getter, so it cannot be
 * read from outside this class.
 */
package com.ALVOLIO.Qpaile.Kuai.Mode;

/**
 * 我的快三投注记录的一行. type 为投注类型 (0 为列表末尾的空白项), coin 为中奖金额, won 为是否中奖.
 */
public class NumberContact {
	private int type = 0;
	private String number = "";
	private String group_number = "";
	/**
	 * Text, so arithmetic on the winnings needs parsing.
	 */
	private String coin = "";
	private String won = "";

	public NumberContact(int type, String number, String group_number, String coin, String won) {
		this.type = type;
		this.number = number;
		this.group_number = group_number;
		this.coin = coin;
		this.won = won;
	}

	public int getType() {
		return type;
	}

	public String getNumber() {
		return number;
	}

	public String getGroup_number() {
		return group_number;
	}

	public String getCoin() {
		return coin;
	}
}
