// Stand-in for the Youmi ad SDK's AdManager (not served by any registry): takes the app id and serves nothing.
package net.youmi.android;

import android.content.Context;

public class AdManager {

	private static AdManager instance;

	private AdManager() {
	}

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}
}
