/*
 * Holds notice and menu text: a name, title, content and idx for one notice, plus labels and
 * addresses for notices, activities and help. One shared instance is reached through getNotice, so
 * values set on it are seen by every caller that fetches it. The four-argument constructor builds
 * separate objects that are not shared.
 */
package com.ALVOLIO.Qpaile.Mode;

public class NoticeContact {

	/**
	 * Public and static, so any code can replace or null it directly; once it is null, the next
	 * getNotice call creates a fresh empty instance and the earlier values are gone from the
	 * shared view.
	 */
	public static NoticeContact notice_contact;
	/**
	 * Only Popupimage starts as an empty string; name, title, content, idx and NewNotice start
	 * null, as does NewAddress below, until they are set.
	 */
	private String name, title, content, idx, Popupimage = "", NewNotice;

	private String NewAddress;

	/**
	 * Creates the instance on the first call and returns that same object on every later call
	 * while the field stays non-null.
	 */
	public static NoticeContact getNotice() {
		if (notice_contact == null)
			notice_contact = new NoticeContact();
		return notice_contact;
	}

	/**
	 * These all start as empty strings, so their getters return "" rather than null before any
	 * setter runs.
	 */
	private String notice_apps = "", notice_recommend = "", notice_qr = "",
			notice_rank = "",

			// 타이틀
			title_apps = "", title_recommend = "", title_qr = "",
			title_rank = "",

			// 공지사항
			title_notice = "", address_notice = "",

			//이벤트
			title_activity = "", address_activity = "",address_help = "";

	public NoticeContact() {

	}

	/**
	 * Sets only name, title, content and idx. The object is not stored as the shared instance, so
	 * getNotice never returns it unless it is assigned to notice_contact.
	 */
	public NoticeContact(String name, String title, String content, String idx) {
		this.name = name;
		this.title = title;
		this.content = content;
		this.idx = idx;
	}

	public String getNewNotice() {
		return NewNotice;
	}

	public void setNewNotice(String newNotice) {
		NewNotice = newNotice;
	}

	public String getNewAddress() {
		return NewAddress;
	}

	public void setNewAddress(String newAddress) {
		NewAddress = newAddress;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getPopupimage() {
		return Popupimage;
	}

	public void setPopupimage(String popupimage) {
		Popupimage = popupimage;
	}

	public String getAddress_help() {
		return address_help;
	}

	public void setAddress_help(String address_help) {
		this.address_help = address_help;
	}

	public String getTitle_notice() {
		return title_notice;
	}

	public void setTitle_notice(String title_notice) {
		this.title_notice = title_notice;
	}

	public String getAddress_notice() {
		return address_notice;
	}

	public void setAddress_notice(String address_notice) {
		this.address_notice = address_notice;
	}


	public String getTitle_activity() {
		return title_activity;
	}

	public void setTitle_activity(String title_activity) {
		this.title_activity = title_activity;
	}

	public String getAddress_activity() {
		return address_activity;
	}

	public void setAddress_activity(String address_activity) {
		this.address_activity = address_activity;
	}

	public String getNotice_apps() {
		return notice_apps;
	}

	public void setNotice_apps(String notice_apps) {
		this.notice_apps = notice_apps;
	}

	public String getNotice_recommend() {
		return notice_recommend;
	}

	public void setNotice_recommend(String notice_recommend) {
		this.notice_recommend = notice_recommend;
	}

	public String getNotice_qr() {
		return notice_qr;
	}

	public void setNotice_qr(String notice_qr) {
		this.notice_qr = notice_qr;
	}

	public String getNotice_rank() {
		return notice_rank;
	}

	public void setNotice_rank(String notice_rank) {
		this.notice_rank = notice_rank;
	}

	public String getTitle_apps() {
		return title_apps;
	}

	public void setTitle_apps(String title_apps) {
		this.title_apps = title_apps;
	}

	public String getTitle_recommend() {
		return title_recommend;
	}

	public void setTitle_recommend(String title_recommend) {
		this.title_recommend = title_recommend;
	}

	public String getTitle_qr() {
		return title_qr;
	}

	public void setTitle_qr(String title_qr) {
		this.title_qr = title_qr;
	}

	public String getTitle_rank() {
		return title_rank;
	}

	public void setTitle_rank(String title_rank) {
		this.title_rank = title_rank;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
