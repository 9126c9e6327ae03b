/*
 * Serves a user table from a SQLite database named user, at schema version 2. Every operation
 * ignores the URI and works on that one table, passing selection, arguments and values straight
 * through. onCreate only builds the helper, and each call then asks the helper for a readable or
 * writable database.
 */
package com.ALVOLIO.Qpaile.Database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ContentProvider_User extends ContentProvider {

	Sqldatabase Sql_User = null;
	SQLiteDatabase sql_User;

	public class Sqldatabase extends SQLiteOpenHelper {

		public Sqldatabase(Context context) {
			super(context, "user", null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Fresh databases get the loginstatus column here, so onUpgrade matters only for
			// databases created at an older version.
			String sql = "CREATE TABLE " + "user" + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "username" + " TEXT," + "password" + " TEXT,"+"loginstatus"+" TEXT,"+"bak1"+" TEXT,"+"bak2"+" TEXT);";
			db.execSQL(sql);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (newVersion > oldVersion) {
				// Adds the loginstatus column to databases that were built before it existed.
				db.execSQL("alter table "+"user"+" add " + "loginstatus"  + " TEXT");
			}
		}

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		sql_User = Sql_User.getWritableDatabase();
		int count = sql_User.delete("user", selection, selectionArgs);
		// Returns the number of rows removed.
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		sql_User = Sql_User.getWritableDatabase();
		sql_User.insert("user", null, values);
		// The row id from the insert is not passed back; callers receive the same URI they passed
		// in.
		return uri;
	}

	@Override
	public boolean onCreate() {
		Sql_User = new Sqldatabase(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		sql_User = Sql_User.getReadableDatabase();
		Cursor c = sql_User.query("user", projection, selection, selectionArgs, null,
				null, sortOrder);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		sql_User = Sql_User.getWritableDatabase();
		return sql_User.update("user", values, selection, selectionArgs);
	}
}
