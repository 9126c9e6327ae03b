// Stand-in for Umeng social's UMServiceFactory: hands out share services.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	/** A new service each call, with the default platforms. */
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
