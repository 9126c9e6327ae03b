package com.ALVOLIO.Qpaile.Mini.Mode;

/**
 * One mini-game of the list (G1000). id picks the game screen (1 guess, 2 undercover, 3 casual),
 * count is how many plays are left today and help_url the help image of the game.
 */
public class MiniGameContact {

	private String id;
	private String title;
	private String count;
	private String count_msg;
	private String type;
	private String short_description;
	private String help_url;
	private String image;

	public MiniGameContact(String id, String title, String count, String count_msg, String type,
			String short_description, String help_url, String image) {
		this.id = id;
		this.title = title;
		this.count = count;
		this.count_msg = count_msg;
		this.type = type;
		this.short_description = short_description;
		this.help_url = help_url;
		this.image = image;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCount() {
		return count;
	}

	public String getCount_msg() {
		return count_msg;
	}

	public String getShort_description() {
		return short_description;
	}

	public String getHelp_url() {
		return help_url;
	}

	public String getImage() {
		return image;
	}
}
