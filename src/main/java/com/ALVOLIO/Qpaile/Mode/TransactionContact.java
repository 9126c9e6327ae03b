package com.ALVOLIO.Qpaile.Mode;

/**
 * 交易记录
 * 
 */
public class TransactionContact {
	/**
	 * Coins or points, by type.
	 */
	private String number;
	private String date;
	/**
	 * What the record was for, or the invited user's name in the share history.
	 */
	private String kind;
	/**
	 * The invited user's phone in the share history, else "".
	 */
	private String phone;
	/**
	 * "0" coins, "1" points.
	 */
	private String type;

	public TransactionContact(String number, String date, String kind,
			String phone, String type) {
		super();
		this.number = number;
		this.date = date;
		this.kind = kind;
		this.phone = phone;
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public String getDate() {
		return date;
	}

	public String getKind() {
		return kind;
	}

	public String getPhone() {
		return phone;
	}

	public String getType() {
		return type;
	}

}
