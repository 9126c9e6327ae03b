package com.ALVOLIO.Qpaile.Mode;

/**
 * One row of an ad vote's result: the option title and its count, which the result bars also
 * grow while they animate.
 */
public class VoteResultContact {

	private String title;
	private int progress;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
