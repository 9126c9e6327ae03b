/*
 * Reports whether the welcome popup should show: true only when the popup provider holds no row
 * whose Welcome column is 'Y'. Only the row count is read, so the cursor is never moved.
 */
package com.ALVOLIO.Qpaile.Database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class Colleague_Pupop {
	public static boolean Welcome (Context context) {
		boolean temp = false;
		Cursor welcome_page = context.getContentResolver().query(Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_Pupop"), null, "Welcome" + "='" + "Y" + "'", null, null);
		if (welcome_page.getCount() == 0) {
			temp = true;
			welcome_page.close();
		} else {
			temp = false;
			welcome_page.close();
		}
		return temp;
	}
}
