// Stand-in for Umeng social's single-sign-on handlers: each names the platform it signs in to.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMSsoHandler {

	public abstract SHARE_MEDIA getPlatform();
}
