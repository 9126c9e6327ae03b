/*
 * Holds one QNA entry as strings, with two constructors for two uses. One fills idx, title, an
 * answer list of QNAContact_Item and select_type; the other fills idx, title and ten date, coin,
 * point, deletion and join fields. Whatever a constructor does not set stays null, so a caller
 * must know which constructor built an object before reading its fields.
 */
package com.ALVOLIO.Qpaile.Mode;

import java.util.ArrayList;

public class QNAContact {

	/**
	 * Dates, amounts, flags and join counts are all kept as unparsed text, and nothing here
	 * compares joined with max_join or total_joined.
	 */
	private String	idx,	title,		add_datetime,
	start_datetime,		end_datetime,	coin,
	point,	deleted,	deleted_datetime,
	joined,	max_join,	total_joined;
	
	/**
	 * Leaves every field declared above, from add_datetime to total_joined, null. The answer list
	 * is stored by reference, so later changes to it show through getAnswer.
	 */
	public QNAContact(String idx, String title, ArrayList<QNAContact_Item> answer, String select_type) {
		super();
		this.idx = idx;
		this.title = title;
		this.answer = answer;
		this.select_type = select_type;
	}

	/**
	 * Takes twelve String parameters by position, so a swapped pair still compiles and lands in
	 * the wrong fields. answer and select_type stay null.
	 */
	public QNAContact(String idx, String title, String add_datetime, String start_datetime, String end_datetime
			, String coin, String point, String deleted, String deleted_datetime, String joined, String max_join, String total_joined) {
		super();
		this.idx = idx;
		this.title = title;
		this.add_datetime = add_datetime;
		this.start_datetime = start_datetime;
		this.end_datetime = end_datetime;
		this.coin = coin;
		this.point = point;
		this.deleted = deleted;
		this.deleted_datetime = deleted_datetime;
		this.joined = joined;
		this.max_join = max_join;
		this.total_joined = total_joined;
	}

	public String getTotal_joined() {
		return total_joined;
	}

	public void setTotal_joined(String total_joined) {
		this.total_joined = total_joined;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdd_datetime() {
		return add_datetime;
	}

	public void setAdd_datetime(String add_datetime) {
		this.add_datetime = add_datetime;
	}

	public String getStart_datetime() {
		return start_datetime;
	}

	public void setStart_datetime(String start_datetime) {
		this.start_datetime = start_datetime;
	}

	public String getEnd_datetime() {
		return end_datetime;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}

	public String getCoin() {
		return coin;
	}

	public void setCoin(String coin) {
		this.coin = coin;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getDeleted_datetime() {
		return deleted_datetime;
	}

	public void setDeleted_datetime(String deleted_datetime) {
		this.deleted_datetime = deleted_datetime;
	}

	public String getJoined() {
		return joined;
	}

	public void setJoined(String joined) {
		this.joined = joined;
	}

	public String getMax_join() {
		return max_join;
	}

	public void setMax_join(String max_join) {
		this.max_join = max_join;
	}
	
	/*
	 *  설문
	 */
	
	private ArrayList<QNAContact_Item> answer;
	private String select_type;

	/**
	 * Returns the stored list itself, not a copy, or null for objects built by the twelve-argument
	 * constructor.
	 */
	public ArrayList<QNAContact_Item> getAnswer() {
		return answer;
	}

	public void setAnswer(ArrayList<QNAContact_Item> answer) {
		this.answer = answer;
	}

	public String getSelect_type() {
		return select_type;
	}

	public void setSelect_type(String select_type) {
		this.select_type = select_type;
	}

	
	
}
