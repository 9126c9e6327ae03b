/*
 * Tracks, for each notice and link pair, whether a left-menu entry still counts as new, using the
 * left-menu content provider. A pair seen for the first time is stored with IsNew 1 and reported
 * as new; later calls read the stored flag back.
 */
package com.ALVOLIO.Qpaile.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Global.DataBase;

public class Colleague_LeftMenu {
	public static boolean Colleague_LeftMenu (String idx, String link) {
		boolean temp = false; // 0=已讀 ,1=為讀
		// Both values pass through String.valueOf and sqlEscapeString, so they are quoted as SQL
		// literals, and a null link or idx matches the text 'null'.
		Cursor cursor = AppStartApplication.getInstance().getContentResolver().query(DataBase.LeftMeun_Uri, null, "Link=" + DatabaseUtils.sqlEscapeString(String.valueOf(link)) + " and Notice_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(idx)), null, null);
		cursor.moveToFirst();
		// 以下判断，如果数据库没有此标号的信息就插入一行到数据库中。
		if (cursor.getCount() != 0) {
		    // 從數據庫中拿取是否是新新息
			temp = cursor.getInt(cursor.getColumnIndex("IsNew")) == 1;
		} else {
			// Nothing in this method sets IsNew to 0, so the first sighting and every later one
			// stay new until other code changes the column.
			ContentValues cv = new ContentValues();
			cv.put("Notice_ID", idx);
			cv.put("Link", link);
			cv.put("IsNew", 1);
			AppStartApplication.getInstance().getContentResolver().insert(DataBase.LeftMeun_Uri, cv);
			temp = true;
		}
		cursor.close();
		return temp;
	}
}
