package com.ALVOLIO.Qpaile.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ALVOLIO.Qpaile.Global.DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The three providers as their callers use them (W1001, PupopDialog, WelcomeActivity, NoticeDialog,
 * U1022 and the Colleague_* readers).
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

	private Context context;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		resolver = context.getContentResolver();
	}

	/** W1001 stores the popup, PupopDialog's "no more" hides it by name, W1001 then reads Display. */
	@Test
	public void popupIsStoredThenHiddenByName() {
		Uri uri = Uri.parse(DataBase.content_URI_Pupop);
		ContentValues values = new ContentValues();
		values.put("url", "http://img/pop.png");
		values.put("Name", "pop.png");
		values.put("Display", "Y");
		resolver.insert(uri, values);

		ContentValues hide = new ContentValues();
		hide.put("Display", "N");
		resolver.update(uri, hide, "Name=?", new String[] { "pop.png" });

		Cursor c = resolver.query(uri, null, "url=?", new String[] { "http://img/pop.png" }, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("N", c.getString(c.getColumnIndex("Display")));
		c.close();
	}

	/** The welcome guide is shown until WelcomeActivity marks it seen. */
	@Test
	public void welcomeGuideShownOnlyUntilMarked() {
		assertTrue(Colleague_Pupop.Welcome(context));
		ContentValues values = new ContentValues();
		values.put("Welcome", "Y");
		resolver.insert(Uri.parse(DataBase.content_URI_Pupop), values);
		assertFalse(Colleague_Pupop.Welcome(context));
	}

	/** A notice is new when first seen and stays new until NoticeDialog's "do not show" clears it. */
	@Test
	public void noticeIsNewUntilCleared() {
		assertTrue(Colleague_LeftMenu.Colleague_LeftMenu("7", "http://notice/7"));
		assertTrue(Colleague_LeftMenu.Colleague_LeftMenu("7", "http://notice/7"));

		ContentValues cv = new ContentValues();
		cv.put("IsNew", Integer.valueOf(0));
		resolver.update(DataBase.LeftMeun_Uri, cv, "Notice_ID=?", new String[] { "7" });

		assertFalse(Colleague_LeftMenu.Colleague_LeftMenu("7", "http://notice/7"));
		assertTrue(Colleague_LeftMenu.Colleague_LeftMenu("8", "http://notice/8"));
	}

	/** U1022 saves ranked friends; Colleague_LinkMan reads them back as phone to name. */
	@Test
	public void friendsSavedByRankingAreReadBack() {
		ContentValues info = new ContentValues();
		info.put("Name", "小王");
		info.put("Phone", "13812345678");
		resolver.insert(Uri.parse(DataBase.content_URI_LinkMan), info);

		ArrayList<HashMap<String, String>> book = Colleague_LinkMan.CheckExist(context,
				new ArrayList<HashMap<String, String>>());
		assertEquals(1, book.size());
		assertEquals("小王", book.get(0).get("13812345678"));
	}
}
