package com.ALVOLIO.Qpaile.Mode;

/**
 * One option of an ad's question: its label, the key compared with the right answer and sent as
 * question_option_idxs, and whether it is picked.
 */
public class ADQuestionContact {

	private String title;
	private String key;
	private boolean select;

	public ADQuestionContact(String title, String key, boolean select) {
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
