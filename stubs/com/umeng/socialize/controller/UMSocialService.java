// Stand-in for Umeng social's UMSocialService: openShare lists the configured platforms and hands the text and picture to the system's share.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private String shareContent = "";
	private UMImage shareMedia;

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/**
	 * Shows a list of the platforms left in the configuration; the one picked gets the text
	 * and picture through the system's share (ACTION_SEND).
	 */
	public void openShare(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).toString();
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType(shareMedia == null ? "text/plain" : "image/*");
						send.putExtra(Intent.EXTRA_TEXT, shareContent);
						if (shareMedia != null) {
							send.putExtra(Intent.EXTRA_STREAM, shareMedia.getUri());
						}
						try {
							activity.startActivity(Intent.createChooser(send, platforms.get(which).toString()));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
