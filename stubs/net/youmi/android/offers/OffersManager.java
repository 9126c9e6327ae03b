// Stand-in for the Youmi offer wall SDK's OffersManager (not served by any registry): no offers are served; the wall only says so.
package net.youmi.android.offers;

import android.content.Context;
import android.widget.Toast;

public class OffersManager {

	private static OffersManager instance;

	private Context context;

	private OffersManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized OffersManager getInstance(Context context) {
		if (instance == null) {
			instance = new OffersManager(context);
		}
		return instance;
	}

	public void setCustomUserId(String customUserId) {
	}

	public void onAppLaunch() {
	}

	public void showOffersWall() {
		Toast.makeText(context, "积分墙暂无任务", Toast.LENGTH_SHORT).show();
	}
}
