/*
 * Describes one app entry as seventeen string fields, built by one of two constructors and then
 * read or replaced through plain getters and setters. The full constructor fills every field,
 * while the short one fills eight and leaves the rest null.
 */
package com.ALVOLIO.Qpaile.Mode;

public class AppsDetailContact {
	private String idx;
	private String apptitle;
	private String appname;
	private String appcode;
	private String appurl;
	private String datetime;
	private String img;
	private String description;
	private String total_coin;
	private String total_point;
	private String coin;
	private String point;
	private String is_new;
	private String is_read;
	private String is_installed;
	private String count;
	private String cpx;

	/**
	 * All seventeen parameters are String and follow the field order, so a swapped argument still
	 * compiles and lands in the wrong field.
	 */
	public AppsDetailContact(String idx, String apptitle, String appname,
			String appcode, String appurl, String datetime, String img,
			String description, String total_coin, String total_point,
			String coin, String point, String is_new, String is_read,
			String is_installed, String count, String cpx) {
		super();
		this.idx = idx;
		this.apptitle = apptitle;
		this.appname = appname;
		this.appcode = appcode;
		this.appurl = appurl;
		this.datetime = datetime;
		this.img = img;
		this.description = description;
		this.total_coin = total_coin;
		this.total_point = total_point;
		this.coin = coin;
		this.point = point;
		this.is_new = is_new;
		this.is_read = is_read;
		this.is_installed = is_installed;
		this.count = count;
		this.cpx = cpx;
	}

	/**
	 * Leaves appname, datetime, description, coin, point, is_new, is_read, count and cpx null, so
	 * their getters return null for instances made here. The parameter order also differs from the
	 * full constructor: total_coin and total_point come before img, and appname is skipped between
	 * apptitle and appcode.
	 */
	public AppsDetailContact(String idx, String apptitle,
							 String appcode, String appurl, String total_coin, String total_point,
							 String img,  String is_installed) {
		super();
		this.idx = idx;
		this.apptitle = apptitle;
		this.appcode = appcode;
		this.appurl = appurl;
		this.img = img;
		this.total_coin = total_coin;
		this.total_point = total_point;
		this.is_installed = is_installed;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getApptitle() {
		return apptitle;
	}

	public void setApptitle(String apptitle) {
		this.apptitle = apptitle;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getAppcode() {
		return appcode;
	}

	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getIs_read() {
		return is_read;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}

	/**
	 * is_installed is stored exactly as the string given; no comparison or parsing happens here.
	 */
	public String getIs_installed() {
		return is_installed;
	}

	public void setIs_installed(String is_installed) {
		this.is_installed = is_installed;
	}

	/**
	 * count is also a string, so any numeric use needs the caller to parse it.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCpx() {
		return cpx;
	}

	public void setCpx(String cpx) {
		this.cpx = cpx;
	}

}
