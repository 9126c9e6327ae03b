/*
 * Keeps notice read flags in an SQLite database whose file and table share the name
 * DataBase.table_LeftMeun. onCreate only builds the helper. Each query, insert, update or delete
 * then opens a handle through it, stores that handle in sql_LeftMenu and passes the caller's
 * selection, arguments and values to SQLiteDatabase unchanged.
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
 * 左侧菜单公告的已读状态: 公告ID、内容连接、IsNew(1未读, 0已读)。
 * Every method ignores the Uri and works on the single table "LeftMeun".
 */
public class ContentProvider_LeftMenu extends ContentProvider {

	Sqldatabase Sql_LeftMenu = null;
	SQLiteDatabase sql_LeftMenu;

	public class Sqldatabase extends SQLiteOpenHelper {

		public Sqldatabase(Context context) {
			super(context, DataBase.table_LeftMeun, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs once, when the database file is first created; the read flag is an INTEGER
			// while the notice ID and link are TEXT.
			String sql = "CREATE TABLE " + DataBase.table_LeftMeun + "(" + DataBase.TABLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ DataBase.table_LeftMeun_ID + " TEXT," + DataBase.table_LeftMeun_Link + " TEXT,"
					+ DataBase.table_LeftMeun_IsNew + " INTEGER" + ");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Returns the number of removed rows; a null selection removes every row.
		sql_LeftMenu = Sql_LeftMenu.getWritableDatabase();
		return sql_LeftMenu.delete(DataBase.table_LeftMeun, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		sql_LeftMenu = Sql_LeftMenu.getWritableDatabase();
		// A failed insert gives -1, which is appended to the Uri like a row id.
		long id = sql_LeftMenu.insert(DataBase.table_LeftMeun, null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public boolean onCreate() {
		// The database is opened lazily by the first get…Database call, not here.
		Sql_LeftMenu = new Sqldatabase(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		sql_LeftMenu = Sql_LeftMenu.getReadableDatabase();
		// The caller owns this cursor and must close it.
		return sql_LeftMenu.query(DataBase.table_LeftMeun, projection, selection, selectionArgs, null,
				null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		sql_LeftMenu = Sql_LeftMenu.getWritableDatabase();
		// Returns how many rows matched the selection and were changed.
		return sql_LeftMenu.update(DataBase.table_LeftMeun, values, selection, selectionArgs);
	}
}
