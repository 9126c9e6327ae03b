// Stand-in for Umeng social's share configuration: the list of platforms the chooser offers.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	SocializeConfig() {
		platforms.add(SHARE_MEDIA.SINA);
		platforms.add(SHARE_MEDIA.TENCENT);
		platforms.add(SHARE_MEDIA.QZONE);
		platforms.add(SHARE_MEDIA.DOUBAN);
	}

	private void add(SHARE_MEDIA media) {
		if (!platforms.contains(media)) {
			platforms.add(media);
		}
	}

	/** Signs in through the handler's platform, which stays in the list. */
	public void setSsoHandler(UMSsoHandler handler) {
		add(handler.getPlatform());
	}

	public void supportWXPlatform(Context context, String appId, String contentUrl) {
		add(SHARE_MEDIA.WEIXIN);
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		add(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	public void removePlatform(SHARE_MEDIA media) {
		platforms.remove(media);
	}

	List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}
}
