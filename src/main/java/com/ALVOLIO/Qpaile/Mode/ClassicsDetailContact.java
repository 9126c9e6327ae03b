package com.ALVOLIO.Qpaile.Mode;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Details of one classic entry (A3002). Ads fill img with their picture URLs, movies fill mvurl,
 * description, title and date. Serializable so it travels as the "details" extra.
 */
@SuppressWarnings("serial")
public class ClassicsDetailContact implements Serializable {

	private String idx;
	private String has_userimg;
	private ArrayList<String> img;
	private String mvurl;
	private String description;
	private String title;
	private String date;

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getHas_userimg() {
		return has_userimg;
	}

	public void setHas_userimg(String has_userimg) {
		this.has_userimg = has_userimg;
	}

	public ArrayList<String> getImg() {
		return img;
	}

	public void setImg(ArrayList<String> img) {
		this.img = img;
	}

	public String getMvurl() {
		return mvurl;
	}

	public void setMvurl(String mvurl) {
		this.mvurl = mvurl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
