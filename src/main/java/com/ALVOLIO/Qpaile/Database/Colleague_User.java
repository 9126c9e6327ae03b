/*
 * Keeps the saved login in the user content provider in step with the in-memory UserContact user.
 * autoLogin reads a stored row back into that user, insertUser replaces the table with the current
 * credentials, logoff empties it, and updatePassword rewrites the password for the current
 * username. insertUser and logoff delete every row first, so after either call the table holds at
 * most one row.
 */
package com.ALVOLIO.Qpaile.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ALVOLIO.Qpaile.Mode.UserContact;

public class Colleague_User {
	
	public static boolean autoLogin(Context context){
		
		Cursor cursor = context.getContentResolver().query(Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_USER"), null, null, null, null);
		
		if (cursor != null) {
			cursor.moveToFirst();

			// Rows are scanned in provider order and the first one with loginstatus 'Y' wins. Its
			// username and password are copied into UserContact, the cursor is closed early and
			// true is returned. If no row has 'Y', control falls through to return false.
			if (cursor.getCount() >0) {
				do {
					String loginstatus=cursor.getString(cursor.getColumnIndex("loginstatus"));
					
					if (loginstatus.equals("Y")) {
						UserContact.getUser().setUsername(cursor.getString(cursor.getColumnIndex("username")));
						UserContact.getUser().setPassword(cursor.getString(cursor.getColumnIndex("password")));
						cursor.close();
						return true;
					}
				} while (cursor.moveToNext());
			}else {
				//清除使用者帳號資訊
				context.getContentResolver().delete(Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_USER"), null, null);
				
				
				// With an empty table, a row carrying only loginstatus 'Y' is inserted, with no
				// username or password. This call still returns false.
				ContentValues contentValues = new ContentValues();
				contentValues.put("loginstatus", "Y");
				context.getContentResolver().insert(
						Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_USER"),
						contentValues);
				
			}
			
			cursor.close();
		}
		return false;
	}
	
	
	public static void insertUser(Context context){
		//清除使用者帳號資訊
		context.getContentResolver().delete(Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_USER"), null, null);
		
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("username", UserContact.getUser().getUsername());
		contentValues.put("password", UserContact.getUser().getPassword());
		contentValues.put("loginstatus", "Y");
		context.getContentResolver().insert(
				Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_USER"),
				contentValues);
		
		
		
	}
	
	public static void logoff(Context context){
		//清除使用者帳號資訊
		context.getContentResolver().delete(Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_USER"), null, null);
	}
	
	
	public static void updatePassword(Context context){
		
		// String.valueOf turns a null username into the text 'null', which is then matched
		// literally in both the query and the update.
		String[] usernameArgs = new String[] { String.valueOf(UserContact.getUser().getUsername()) };
		Cursor cursor = context
				.getContentResolver()
				.query(Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_USER"), null, "username" + "=?", usernameArgs,
						null);
		cursor.moveToFirst();

		// The update runs only when a row with that username exists; otherwise nothing is written.
		if (cursor.getCount() != 0) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("password", UserContact.getUser().getPassword());
			context.getContentResolver().update(
					Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_USER"), contentValues,
					"username" + " =?", usernameArgs);
		} 
		
		cursor.close();
		
		
	}
	
	
	
	

}
