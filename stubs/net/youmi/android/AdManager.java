// Stand-in for the Youmi ad SDK's AdManager (not served by any registry): keeps the app id it is given.
package net.youmi.android;

import android.content.Context;

public class AdManager {

	private static AdManager instance;

	private String appId;
	private String appSecret;
	private boolean testMode;

	private AdManager() {
	}

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
		this.appId = appId;
		this.appSecret = appSecret;
		this.testMode = testMode;
	}
}
