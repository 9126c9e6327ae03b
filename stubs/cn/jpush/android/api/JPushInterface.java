// Stand-in for the JPush push service: it takes the alias the app sets and pushes nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Takes the alias under which this device would receive pushes; the callback is unused. */
	public static void setAlias(Context context, String alias, Object callback) {
	}
}
