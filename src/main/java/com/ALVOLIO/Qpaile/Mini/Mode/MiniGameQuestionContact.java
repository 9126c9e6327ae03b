package com.ALVOLIO.Qpaile.Mini.Mode;

import java.io.Serializable;

/**
 * One answer of a mini-game (G1001). Guess and casual answers have a title and the idx compared
 * with the game's idx. Undercover answers are pictures: their title carries the adidx that is
 * compared, idx the picture's own idx and img its URL. Serializable because it travels inside
 * MiniGameDetailsContact.
 */
@SuppressWarnings("serial")
public class MiniGameQuestionContact implements Serializable {

	private String title;
	private String idx;
	private String img;

	public MiniGameQuestionContact(String title, String idx) {
		this.title = title;
		this.idx = idx;
	}

	public MiniGameQuestionContact(String title, String idx, String img) {
		this.title = title;
		this.idx = idx;
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public String getIdx() {
		return idx;
	}

	public String getImg() {
		return img;
	}
}
