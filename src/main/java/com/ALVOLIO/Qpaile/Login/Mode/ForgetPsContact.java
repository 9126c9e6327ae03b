/*
 * Immutable pair of question title and idx, Serializable with a fixed version ID so it can be
 * written into a Bundle or Intent.
 */
package com.ALVOLIO.Qpaile.Login.Mode;

import java.io.Serializable;

/**
 * 密码保护问题
 * 
 */
public class ForgetPsContact implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String idx;

	public ForgetPsContact(String title, String idx) {
		super();
		this.title = title;
		this.idx = idx;
	}

	public String getTitle() {
		return title;
	}

	public String getIdx() {
		return idx;
	}

}
