/*
 * Holds endpoint addresses as static strings set once when the class loads. Net is built from URL
 * at that moment, so reassigning URL later does not change Net, and the sysInfo-derived addresses
 * are also read only once.
 */
package com.ALVOLIO.Qpaile.Global;

import com.alvolio.module.sysInfo;

/**
 * 网络链接地址
 */
public class Network {
	public static String URL = "http://api.sample-service.example/";

	public static String Net = URL + "interface.php";

	public static String KPATH = sysInfo.getApiAddr();

	public static String Play = sysInfo.getPlayAddr();

	public static String Awards = sysInfo.getAwardsAddr();

	public static String Notice = sysInfo.getNoticeAddr();

	public static String BakUrl = sysInfo.getBackupAddr();

	public static String GPS = "http://ip.taobao.com/service/getIpInfo.php?ip=myip";
}
