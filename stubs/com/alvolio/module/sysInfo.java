// Stand-in for the app's native system-info module: addresses and keys from sysinfo.properties.
package com.alvolio.module;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the app's native system-info module: the server addresses and protocol keys
 * come from sysinfo.properties (in stubs/), which points at the local stand-in server.
 */
public class sysInfo {
	private static Properties settings;

	private static synchronized String get(String name) {
		if (settings == null) {
			settings = new Properties();
			try {
				InputStream in = sysInfo.class.getResourceAsStream("/sysinfo.properties");
				settings.load(in);
				in.close();
			} catch (Exception e) {
				throw new IllegalStateException("sysinfo.properties missing", e);
			}
		}
		return settings.getProperty(name);
	}

	public static String getApiAddr() { return get("api"); }

	public static String getPlayAddr() { return get("play"); }

	public static String getAwardsAddr() { return get("awards"); }

	public static String getNoticeAddr() { return get("notice"); }

	public static String getBackupAddr() { return get("backup"); }

	public static String getEncKey() { return get("enc_key"); }

	public static String getEncAndroidKey() { return get("enc_android_key"); }

	public static int getSysInfoTwo() { return Integer.parseInt(get("sys_info")); }
}
