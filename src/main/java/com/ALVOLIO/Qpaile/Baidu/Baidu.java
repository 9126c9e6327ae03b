/*
 * Updates the shared location state from Android's LocationManager in two steps. First it applies
 * the newest last-known fix among the GPS, network and passive providers. Then it asks the first
 * enabled provider for one fresh fix, delivered on the main looper to a static listener. Both
 * paths go through setLocation, which writes Global.Longitude, Global.Latitude and the user's
 * device_gps string.
 */
package com.ALVOLIO.Qpaile.Baidu;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

/**
 * 定位: 从系统的LocationManager取得手机位置, 写入Global.Longitude/Latitude和UserContact的device_gps("经度,纬度")
 */
public class Baidu {

	/**
	 * The order matters for the fresh request: GPS is tried first, then network, then passive.
	 */
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER,
			LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };

	public static void Location(Context context) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (manager == null) {
				return;
			}
			// 先用最近一次的位置, 取最新的一个
			Location best = null;
			for (String provider : PROVIDERS) {
				Location last = manager.getLastKnownLocation(provider);
				// The newest fix wins. Example: a GPS fix at time 100 and a network fix at 250
				// give the network fix.
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
			if (best != null) {
				setLocation(best);
			}
			// 再请求一次新的位置
			for (String provider : PROVIDERS) {
				if (manager.isProviderEnabled(provider)) {
					// Only one provider gets a request; break stops after the first enabled one.
					manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
					break;
				}
			}
		} catch (Exception e) {
			// 没有定位权限或没有定位服务时保留原来的位置
			ToolsSystem.debug("E", "qpaile", "Baidu Location error--->" + e.toString());
		}
	}

	private static void setLocation(Location location) {
		Global.Longitude = String.valueOf(location.getLongitude());
		Global.Latitude = String.valueOf(location.getLatitude());
		UserContact.getUser().setDevice_gps(Global.Longitude + "," + Global.Latitude);
	}

	/**
	 * Static, so every call reuses one listener. The single update arrives later and overwrites
	 * the values set from the last-known fix.
	 */
	private static final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			setLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};
}
