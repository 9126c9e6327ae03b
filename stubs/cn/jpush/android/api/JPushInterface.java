// Stand-in for the JPush push service: it keeps the alias the app sets and pushes nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static String alias;

	/** Records the alias under which this device would receive pushes; the callback is unused. */
	public static void setAlias(Context context, String alias, Object callback) {
		JPushInterface.alias = alias;
	}
}
