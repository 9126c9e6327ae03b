/*
 * Configures the shared Umeng social controller for the app's share action: the share text is the
 * current user's recommendation message and the image is the app logo. Share must run before other
 * code uses mController, and each call replaces mController with a newly configured instance. It
 * registers two SSO handlers, adds the WX platforms with one app ID and content URL, and removes
 * two SHARE_MEDIA entries.
 */
package com.ALVOLIO.Qpaile.Tools;

import android.content.Context;

import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

public class UmengShare {
	
	public static UMSocialService mController;
	
	public static void Share(Context mContext){
		// 配置需要分享的相关平台
		final UMImage localImage = new UMImage(mContext, R.drawable.logo);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.setShareContent(UserContact.getUser().getRecom_msg());
		mController.setShareMedia(localImage);
		// 配置SSO
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler()); // 添加腾讯微博分享
		mController.getConfig().setSsoHandler(new SinaSsoHandler());// 添加sina
		String appID = "YOUR_WECHAT_APP_ID";
		String contentUrl = "http://www.share-site.example";
		// 添加微信平台
		mController.getConfig().supportWXPlatform(mContext, appID, contentUrl);
		// 支持微信朋友圈
		mController.getConfig().supportWXCirclePlatform(mContext, appID, contentUrl);
		mController.getConfig().supportWXCirclePlatform(mContext, appID, contentUrl);
		mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN);//移除豆瓣
	}
}
