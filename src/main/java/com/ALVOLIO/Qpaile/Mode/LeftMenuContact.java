package com.ALVOLIO.Qpaile.Mode;

/**
 * 左侧菜单项
 * 
 */
public class LeftMenuContact {
	private String title;
	private String icon_name;
	private String link;
	private int hot;
	private int list_order;
	/**
	 * "0" for a top-level entry, "1" for a child entry.
	 */
	private String num;
	/**
	 * Index of the top-level entry this item belongs to (its own index for a top-level entry).
	 */
	private String parent;

	public LeftMenuContact(String title, String icon_name, String link,
			int hot, int list_order, String num, String parent) {
		super();
		this.title = title;
		this.icon_name = icon_name;
		this.link = link;
		this.hot = hot;
		this.list_order = list_order;
		this.num = num;
		this.parent = parent;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon_name() {
		return icon_name;
	}

	public String getLink() {
		return link;
	}

	public int getHot() {
		return hot;
	}

	public String getNum() {
		return num;
	}

}
