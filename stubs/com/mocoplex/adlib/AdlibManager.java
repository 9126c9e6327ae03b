// Stand-in for the Adlib ad SDK's AdlibManager (not served by any registry): serves no ads, leaves the container empty.
package com.mocoplex.adlib;

import android.content.Context;

public class AdlibManager {

	public AdlibManager(String apiKey) {
	}

	public void onCreate(Context context) {
	}

	public void setAdsContainer(int containerId) {
	}

	public void onResume(Context context) {
	}

	public void onDestroy(Context context) {
	}

	/**
	 * No interstitial is served by this stand-in.
	 */
	public void loadFullInterstitialAd(Context context) {
	}
}
