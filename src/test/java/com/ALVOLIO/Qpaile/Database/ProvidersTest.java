package com.ALVOLIO.Qpaile.Database;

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

/**
 * The providers as their callers use them (WelcomeActivity, NoticeDialog and the Colleague_*
 * readers).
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
}
