/*
 * Stores names and phone numbers in an SQLite database named after its single table,
 * DataBase.table_LinkMan. onCreate builds the helper. Each CRUD call then fetches a readable or
 * writable handle, keeps it in sql_LinkMan and forwards selection, arguments and values to
 * SQLiteDatabase as given.
 */
package com.ALVOLIO.Qpaile.Database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ALVOLIO.Qpaile.Global.DataBase;

/**
 * 排行榜中好友的名称与电话号码。
 * Every method ignores the Uri and works on the single table "LinkMan".
 */
public class ContentProvider_LinkMan extends ContentProvider {

	Sqldatabase Sql_LinkMan = null;
	SQLiteDatabase sql_LinkMan;

	public class Sqldatabase extends SQLiteOpenHelper {

		public Sqldatabase(Context context) {
			super(context, DataBase.table_LinkMan, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Created on first open only. The obligate and keep columns are TEXT like name and
			// phone, and no column is marked unique, so the same phone can be inserted twice.
			String sql = "CREATE TABLE " + DataBase.table_LinkMan + "(" + DataBase.TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DataBase.table_LinkMan_Name + " TEXT,"
					+ DataBase.table_LinkMan_Phone + " TEXT,"
					+ DataBase.table_LinKMan_Obligate + " TEXT,"
					+ DataBase.table_LinkMan_Keep + " TEXT" + ");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		sql_LinkMan = Sql_LinkMan.getWritableDatabase();
		// Returns the count of removed rows; a null selection clears the whole table.
		return sql_LinkMan.delete(DataBase.table_LinkMan, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		sql_LinkMan = Sql_LinkMan.getWritableDatabase();
		long id = sql_LinkMan.insert(DataBase.table_LinkMan, null, values);
		// The row id, or -1 if the insert failed, is appended to the caller's Uri.
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public boolean onCreate() {
		Sql_LinkMan = new Sqldatabase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		sql_LinkMan = Sql_LinkMan.getReadableDatabase();
		// The caller owns this cursor and must close it.
		return sql_LinkMan.query(DataBase.table_LinkMan, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		sql_LinkMan = Sql_LinkMan.getWritableDatabase();
		// Returns the number of rows updated; a null selection updates every row.
		return sql_LinkMan.update(DataBase.table_LinkMan, values, selection, selectionArgs);
	}
}
