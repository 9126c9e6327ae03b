/*
 * Holds the app package name as one shared string constant.
 */
package com.ALVOLIO.Qpaile.Beacon;

public class Const {
	 public static final String APP_PACKAGE_NAME = "com.ALVOLIO.Qpaile";
}
