/*
 * Holds one game entry as six strings, set by the constructor in field order and then read or
 * replaced through plain getters and setters with no checks.
 */
package com.ALVOLIO.Qpaile.Mode;

public class GameContact {
	private String idx;
	private String title;
	private String content;
	private String image;
	private String is_new;
	private String group_info;

	/**
	 * The six String parameters match the field order, so swapping two arguments compiles and
	 * silently stores them in the wrong fields. Null arguments are stored as given.
	 */
	public GameContact(String idx, String title, String content,
			String image, String is_new,String group_info) {
		super();
		this.idx = idx;
		this.title = title;
		this.content = content;
		this.image = image;
		this.is_new = is_new;
		this.group_info = group_info;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getGroup_info() {
		return group_info;
	}

	public void setGroup_info(String group_info) {
		this.group_info = group_info;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

}
