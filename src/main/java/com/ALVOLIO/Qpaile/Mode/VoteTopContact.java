package com.ALVOLIO.Qpaile.Mode;

/**
 * One banner page of the vote screen: the image URL, the vote it opens and the cached file name.
 */
public class VoteTopContact {

	private String image;
	private String idx;
	private String name;

	public VoteTopContact(String image, String idx, String name) {
		this.image = image;
		this.idx = idx;
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public String getIdx() {
		return idx;
	}

	public String getName() {
		return name;
	}
}
