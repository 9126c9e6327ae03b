package com.ALVOLIO.Qpaile.View;

/**
 * One banner page of the apps screen. img is the image URL and name the cached file name (its
 * last path segment), which A1006 also gets as the download name.
 */
public class AppTopContact {

	private String idx;
	private String title;
	private String img;
	private String name;
	private String cpx;
	private String url;

	public AppTopContact(String idx, String title, String img, String name, String cpx, String url) {
		this.idx = idx;
		this.title = title;
		this.img = img;
		this.name = name;
		this.cpx = cpx;
		this.url = url;
	}

	public String getIdx() {
		return idx;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getCpx() {
		return cpx;
	}

	public String getUrl() {
		return url;
	}
}
