/*
 * Immutable row of adidx, title, description and img, all set once by the constructor with no
 * setters or checks, so any of them may be null.
 */
package com.ALVOLIO.Qpaile.Mode;

/**
 * One row of the classic ad and movie lists (A3001).
 */
public class ClassicsContact {

	private String adidx;
	private String title;
	private String description;
	private String img;

	public ClassicsContact(String adidx, String title, String description, String img) {
		this.adidx = adidx;
		this.title = title;
		this.description = description;
		this.img = img;
	}

	public String getAdidx() {
		return adidx;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImg() {
		return img;
	}
}
