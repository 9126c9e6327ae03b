package com.ALVOLIO.Qpaile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The first start: splash, Backup, V1000, U1012, the welcome guide and its Start, the main page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void firstStartReachesTheMainPageThroughTheGuide() {
		AppRunner app = AppRunner.withServer();
		Activity shown = app.startApp();
		assertEquals(WelcomeActivity.class, shown.getClass());
		ViewPager guide = (ViewPager) shown.findViewById(R.id.guidePages);
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		app.settle(300);
		View start = ((View) guide.getAdapter().instantiateItem(guide, guide.getCurrentItem())).findViewById(R.id.start_bt);
		start.performClick();
		assertEquals(MainPageActvity.class, app.settle().getClass());
	}
}
