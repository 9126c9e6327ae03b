// Stand-in for the offer SDK's entry class: no offer server here, so the list is empty and downloads fail.
package com.cylenex;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public class Yobvqc {

	/** The user whom installs are credited to. */
	public static void setCurrentUserID(String userID) {
	}

	/** Answers with the offers of that page: none, as no offer server is reached. */
	public static void getAdList(Context context, AdType type, int page, GetAdListListener listener) {
		listener.getAdListSucceeded(new ArrayList<Object>());
	}

	/** Would download the named offer's app; tells the user and the listener that it cannot. */
	public static void download(Context context, String appName, AdType type, OnAddPointsListener listener) {
		String info = "应用推荐服务暂不可用，无法下载" + appName;
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
		if (listener != null) {
			listener.addPointsFailed(info);
		}
	}
}
