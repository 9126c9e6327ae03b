package com.ALVOLIO.Qpaile.Mode;

/**
 * One option of an ad's vote: its label, the key sent as vote_option_idxs, and whether it is picked.
 */
public class ADVoteContact {

	private String title;
	private String key;
	private boolean select;

	public ADVoteContact(String title, String key, boolean select) {
		this.title = title;
		this.key = key;
		this.select = select;
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
