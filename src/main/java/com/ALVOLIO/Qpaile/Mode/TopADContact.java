package com.ALVOLIO.Qpaile.Mode;

/**
 * One banner page of the top carousel. image_name is the cached file name (the last segment of
 * url) under FilePath.smallImgFolder.
 */
public class TopADContact {

	private String idx;
	private String image_name;
	private String title;
	private String url;
	private String cpx;
	private String uploadable;
	private String s_img;

	public TopADContact(String idx, String image_name, String title, String url, String cpx,
			String uploadable, String s_img) {
		this.idx = idx;
		this.image_name = image_name;
		this.title = title;
		this.url = url;
		this.cpx = cpx;
		this.uploadable = uploadable;
		this.s_img = s_img;
	}

	public String getIdx() {
		return idx;
	}

	public String getImage_name() {
		return image_name;
	}

	public String getUrl() {
		return url;
	}

	public String getCpx() {
		return cpx;
	}

	public String getUploadable() {
		return uploadable;
	}

	public String getS_img() {
		return s_img;
	}
}
