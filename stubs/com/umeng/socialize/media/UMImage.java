// Stand-in for Umeng social's UMImage: the picture that goes with a share.
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;

public class UMImage {

	private final Uri uri;

	/** A picture from the app's resources. */
	public UMImage(Context context, int resId) {
		uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
	}

	public Uri getUri() {
		return uri;
	}
}
