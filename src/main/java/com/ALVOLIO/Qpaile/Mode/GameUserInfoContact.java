/*
 * Holds one user's game statistics and four title strings as nineteen String fields, filled all at
 * once by the constructor and then read or replaced one at a time through getter and setter pairs.
 * Every value, counts and totals included, is kept as text, so any arithmetic or comparison is
 * left to the caller, which must parse it first. No method checks, converts or combines values,
 * and a null or non-numeric string is stored and returned as given.
 */
package com.ALVOLIO.Qpaile.Mode;

public class GameUserInfoContact {
	
	/**
	 * Fields group by prefix: dc has five (latest point, count and coin, total betting, won
	 * count), and cai and k3 have four each, with cai holding a latest point where k3 holds a
	 * latest coin. Then come title1 to title4 and the two totals.
	 */
	private String	dc_latest_point,		dc_latest_count,	dc_latest_coin,
	cai_latest_point,		cai_latest_count,	k3_latest_coin,
	k3_latest_count,		dc_total_betting,	dc_won_count,
	cai_total_betting,		cai_won_count,		k3_total_betting,
	k3_won_count,			title1,				title2,
	title3,					title4,				total_coin,				
	total_point;

	
	/**
	 * All nineteen parameters are Strings taken by position, so two arguments passed in swapped
	 * order still compile and each value silently lands in the other's field. Callers must keep
	 * this exact order, which matches the field declarations.
	 */
	public GameUserInfoContact(String dc_latest_point, String dc_latest_count, String dc_latest_coin,
			String cai_latest_point, String cai_latest_count, String k3_latest_coin,
			String k3_latest_count, String dc_total_betting, String dc_won_count,
			String cai_total_betting, String cai_won_count, String k3_total_betting,
			String k3_won_count, String title1, String title2,
			String title3, String title4, String total_coin, String total_point) {
		super();
		this.dc_latest_point = dc_latest_point;
		this.dc_latest_count = dc_latest_count;
		this.dc_latest_coin = dc_latest_coin;
		// cai_latest_count is assigned before cai_latest_point, the reverse of the parameter
		// order; each assignment targets its field by name, so the order has no effect on the
		// result.
		this.cai_latest_count = cai_latest_count;
		this.cai_latest_point = cai_latest_point;
		this.k3_latest_coin = k3_latest_coin;
		this.k3_latest_count = k3_latest_count;
		this.dc_total_betting = dc_total_betting;
		this.dc_won_count = dc_won_count;
		this.cai_total_betting = cai_total_betting;
		this.cai_won_count = cai_won_count;
		this.k3_total_betting = k3_total_betting;
		this.k3_won_count = k3_won_count;
		this.title1 = title1;
		this.title2 = title2;
		this.title3 = title3;
		this.title4 = title4;
		this.total_coin = total_coin;
		this.total_point = total_point;
	}

	/**
	 * Getters return the stored reference as is, which is null if null was passed in, and each
	 * setter overwrites one field without touching the others.
	 */
	public String getDc_latest_point() {
		return dc_latest_point;
	}

	public void setDc_latest_point(String dc_latest_point) {
		this.dc_latest_point = dc_latest_point;
	}

	public String getDc_latest_count() {
		return dc_latest_count;
	}

	public void setDc_latest_count(String dc_latest_count) {
		this.dc_latest_count = dc_latest_count;
	}

	public String getDc_latest_coin() {
		return dc_latest_coin;
	}

	public void setDc_latest_coin(String dc_latest_coin) {
		this.dc_latest_coin = dc_latest_coin;
	}

	public String getCai_latest_point() {
		return cai_latest_point;
	}

	public void setCai_latest_point(String cai_latest_point) {
		this.cai_latest_point = cai_latest_point;
	}

	public String getCai_latest_count() {
		return cai_latest_count;
	}

	public void setCai_latest_count(String cai_latest_count) {
		this.cai_latest_count = cai_latest_count;
	}

	public String getK3_latest_coin() {
		return k3_latest_coin;
	}

	public void setK3_latest_coin(String k3_latest_coin) {
		this.k3_latest_coin = k3_latest_coin;
	}

	public String getK3_latest_count() {
		return k3_latest_count;
	}

	public void setK3_latest_count(String k3_latest_count) {
		this.k3_latest_count = k3_latest_count;
	}

	public String getDc_total_betting() {
		return dc_total_betting;
	}

	public void setDc_total_betting(String dc_total_betting) {
		this.dc_total_betting = dc_total_betting;
	}

	public String getDc_won_count() {
		return dc_won_count;
	}

	public void setDc_won_count(String dc_won_count) {
		this.dc_won_count = dc_won_count;
	}

	public String getCai_total_betting() {
		return cai_total_betting;
	}

	public void setCai_total_betting(String cai_total_betting) {
		this.cai_total_betting = cai_total_betting;
	}

	public String getCai_won_count() {
		return cai_won_count;
	}

	public void setCai_won_count(String cai_won_count) {
		this.cai_won_count = cai_won_count;
	}

	public String getK3_total_betting() {
		return k3_total_betting;
	}

	public void setK3_total_betting(String k3_total_betting) {
		this.k3_total_betting = k3_total_betting;
	}

	public String getK3_won_count() {
		return k3_won_count;
	}

	public void setK3_won_count(String k3_won_count) {
		this.k3_won_count = k3_won_count;
	}

	public String getTitle1() {
		return title1;
	}

	public void setTitle1(String title1) {
		this.title1 = title1;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getTitle3() {
		return title3;
	}

	public void setTitle3(String title3) {
		this.title3 = title3;
	}

	public String getTitle4() {
		return title4;
	}

	public void setTitle4(String title4) {
		this.title4 = title4;
	}

	public String getTotal_coin() {
		return total_coin;
	}

	public void setTotal_coin(String total_coin) {
		this.total_coin = total_coin;
	}

	public String getTotal_point() {
		return total_point;
	}

	public void setTotal_point(String total_point) {
		this.total_point = total_point;
	}

}
