/*
 * Copies every row of the link-man content provider into a list supplied by the caller. Each row
 * becomes its own single-entry map, keyed by phone with the name as value.
 */
package com.ALVOLIO.Qpaile.Database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

public class Colleague_LinkMan {
	/**
	 * The given list is changed in place and also returned. With an empty provider it comes back
	 * unchanged, and rows that share a phone still add separate maps.
	 */
	public static ArrayList<HashMap<String, String>> CheckExist (Context context, ArrayList<HashMap<String, String>> service_book) {
		HashMap<String, String> map;
		Cursor exist = context.getContentResolver().query(Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_LinkMan"), null, null, null, null);
		exist.moveToFirst();
		if (exist.getCount() == 0) {
			exist.close();
		}
		else {
			do {
				map = new HashMap<String, String>();
				map.put(exist.getString(exist.getColumnIndex("Phone")), exist.getString(exist.getColumnIndex("Name")));
				service_book.add(map);
			} while (exist.moveToNext());
			exist.close();
		}
		return service_book;
	}
	public static void Save (Context context, ArrayList<HashMap<String, String>> array) {
	}
}
