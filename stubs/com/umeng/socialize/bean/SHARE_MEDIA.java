// Stand-in for Umeng social's SHARE_MEDIA: the platforms a share can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("新浪微博"),
	TENCENT("腾讯微博"),
	QZONE("QQ空间"),
	DOUBAN("豆瓣"),
	WEIXIN("微信"),
	WEIXIN_CIRCLE("微信朋友圈");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	/** The platform's name as the chooser shows it. */
	@Override
	public String toString() {
		return label;
	}
}
