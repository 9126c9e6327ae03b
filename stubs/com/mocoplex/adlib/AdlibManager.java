// Stand-in for the Adlib ad SDK's AdlibManager (not served by any registry): serves no ads, leaves the container empty.
package com.mocoplex.adlib;

import android.content.Context;

public class AdlibManager {

	private String apiKey;
	private int containerId;
	private Context context;

	public AdlibManager(String apiKey) {
		this.apiKey = apiKey;
	}

	public void onCreate(Context context) {
		this.context = context;
	}

	public void setAdsContainer(int containerId) {
		this.containerId = containerId;
	}

	public void onResume(Context context) {
		this.context = context;
	}

	public void onDestroy(Context context) {
		this.context = null;
	}

	/**
	 * No interstitial is served by this stand-in.
	 */
	public void loadFullInterstitialAd(Context context) {
	}
}
