package com.ALVOLIO.Qpaile.Mode;

/**
 * Two uses. As an answer option of a question (O2002): its idx, title and whether it is picked.
 * As a recorded answer (O2001): the question's idx and the picked option's idx as answer.
 */
public class QNAContact_Item {

	private String idx;
	private String title;
	private boolean select;
	private String answer;

	public QNAContact_Item(String idx, String title, boolean select) {
		this.idx = idx;
		this.title = title;
		this.select = select;
	}

	public QNAContact_Item(String idx, String answer) {
		this.idx = idx;
		this.answer = answer;
	}

	public String getIdx() {
		return idx;
	}

	public String getTitle() {
		return title;
	}

	public boolean getSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getAnswer() {
		return answer;
	}
}
