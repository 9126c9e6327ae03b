/*
 * Holds one mail entry as the server's strings; every field is set once by the constructor except
 * read, which setRead can replace later, so read is the only value that can change after the entry
 * is built.
 */
package com.ALVOLIO.Qpaile.Mode;

/**
 * 邮件信息
 * 
 */
public class EmailInfoContact {
	/**
	 * has_attach, read and take are "1" or "0".
	 */
	private String has_attach;
	private String mail_idx;
	private String title;
	private String content;
	private String read;
	private String take;
	private String deadline;

	public EmailInfoContact(String has_attach, String mail_idx, String title,
			String content, String read, String take, String deadline) {
		super();
		this.has_attach = has_attach;
		this.mail_idx = mail_idx;
		this.title = title;
		this.content = content;
		this.read = read;
		this.take = take;
		this.deadline = deadline;
	}

	public String getHas_attach() {
		return has_attach;
	}

	public String getMail_idx() {
		return mail_idx;
	}

	public String getTitle() {
		return title;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public String getTake() {
		return take;
	}

	public String getDeadline() {
		return deadline;
	}

}
