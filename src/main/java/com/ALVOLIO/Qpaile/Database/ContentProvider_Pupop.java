/*
 * Keeps popup and welcome-page records in an SQLite database whose file and single table both use
 * DataBase.table_Pupop. onCreate creates the helper only. Each CRUD method then asks it for a
 * readable or writable handle, saves that handle in sql_Pupop and hands the caller's selection,
 * arguments and values to SQLiteDatabase unchanged.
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
 * 弹跳视窗与引导页的记录: 图片地址、文件名、是否显示、是否已看过引导页。
 * Every method ignores the Uri and works on the single table "Pupop".
 */
public class ContentProvider_Pupop extends ContentProvider {

	Sqldatabase Sql_Pupop = null;
	SQLiteDatabase sql_Pupop;

	public class Sqldatabase extends SQLiteOpenHelper {

		public Sqldatabase(Context context) {
			super(context, DataBase.table_Pupop, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Executed only when the database file is new; every data column, including the
			// welcome and display flags, is TEXT, so the flags compare as strings.
			String sql = "CREATE TABLE " + DataBase.table_Pupop + "(" + DataBase.TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DataBase.table_Pupop_Url + " TEXT,"
					+ DataBase.table_Pupop_Name + " TEXT,"
					+ DataBase.table_Pupop_Welcome + " TEXT,"
					+ DataBase.table_Pupop_Diaplay + " TEXT,"
					+ DataBase.table_Pupop_Obligate + " TEXT,"
					+ DataBase.table_Pupop_Keep + " TEXT" + ");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		sql_Pupop = Sql_Pupop.getWritableDatabase();
		return sql_Pupop.delete(DataBase.table_Pupop, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		sql_Pupop = Sql_Pupop.getWritableDatabase();
		// insert yields -1 on failure, and that value is still appended to the Uri.
		long id = sql_Pupop.insert(DataBase.table_Pupop, null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public boolean onCreate() {
		Sql_Pupop = new Sqldatabase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Grouping and having are always null; only projection, filter and order reach the query.
		sql_Pupop = Sql_Pupop.getReadableDatabase();
		// The caller owns this cursor and must close it.
		return sql_Pupop.query(DataBase.table_Pupop, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		sql_Pupop = Sql_Pupop.getWritableDatabase();
		// Returns how many rows matched the selection and were updated.
		return sql_Pupop.update(DataBase.table_Pupop, values, selection, selectionArgs);
	}
}
