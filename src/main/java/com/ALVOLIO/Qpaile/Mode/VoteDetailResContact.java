package com.ALVOLIO.Qpaile.Mode;

import java.io.Serializable;

/**
 * One option of a vote (O1005). num is the option's share as sent by the server and stays fixed;
 * percent starts at the same value and is what the result bars grow while they animate. select
 * marks the option the user has picked.
 */
@SuppressWarnings("serial")
public class VoteDetailResContact implements Serializable {

	private String title;
	private String idx;
	private String num;
	private String count;
	private String vote_id;
	private String img;
	private String description;
	private String file_idx;
	private String percent;
	private boolean select;

	public VoteDetailResContact(String title, String idx, String num, String count, String vote_id,
			String img, String description, String file_idx, String percent, boolean select) {
		this.title = title;
		this.idx = idx;
		this.num = num;
		this.count = count;
		this.vote_id = vote_id;
		this.img = img;
		this.description = description;
		this.file_idx = file_idx;
		this.percent = percent;
		this.select = select;
	}

	public String getTitle() {
		return title;
	}

	public String getIdx() {
		return idx;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getVote_id() {
		return vote_id;
	}

	public String getImg() {
		return img;
	}

	public String getDescription() {
		return description;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
