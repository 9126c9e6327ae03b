/*
 * Represents one feedback row that is either a header or a content entry. A header carries a
 * category, a title and an expanded flag; a content entry carries doc, image and is_manager. Both
 * kinds share feedback_idx and add_datetime.
 */
package com.ALVOLIO.Qpaile.Mode;

/**
 * 建议意见
 * 
 */

public class FeedBackContact {
	private String feedback_idx;
	private String doc;
	private String image;
	private String is_manager;
	private String add_datetime;
	private String category;
	private String title;
	/**
	 * Defaults to false and is set only by the header constructor or setExpanded.
	 */
	private boolean isExpanded;

	// 头
	public FeedBackContact(String category, String feedback_idx, String title,
			String add_datetime, boolean isExpanded) {
		// Both constructors take five arguments, and Java picks this one only because its last
		// argument is a boolean. Here category comes first, while the content constructor starts
		// with feedback_idx.
		super();
		this.category = category;
		this.feedback_idx = feedback_idx;
		this.title = title;
		this.add_datetime = add_datetime;
		this.isExpanded = isExpanded;
	}

	// 内容
	public FeedBackContact(String feedback_idx, String doc, String image,
			String is_manager, String add_datetime) {
		// Leaves category and title null and isExpanded false, so a content entry built here
		// reports itself as collapsed.
		super();
		this.feedback_idx = feedback_idx;
		this.doc = doc;
		this.image = image;
		this.is_manager = is_manager;
		this.add_datetime = add_datetime;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public String getDoc() {
		return doc;
	}

	public void setDoc(String doc) {
		this.doc = doc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIs_manager() {
		return is_manager;
	}

	public void setIs_manager(String is_manager) {
		this.is_manager = is_manager;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getFeedback_idx() {
		return feedback_idx;
	}

	public void setFeedback_idx(String feedback_idx) {
		this.feedback_idx = feedback_idx;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdd_datetime() {
		return add_datetime;
	}

	public void setAdd_datetime(String add_datetime) {
		this.add_datetime = add_datetime;
	}

}
