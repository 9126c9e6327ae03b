package com.ALVOLIO.Qpaile;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example (README): the app's first start under Robolectric, through the welcome guide
 * to the main page; prints the screen's activity and texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	@Test
	public void start() throws Exception {
		AppRunner app = AppRunner.withServer();
		Activity shown = app.startApp();
		System.out.println("Guide: " + shown.getClass().getName() + " " + AppRunner.texts(app.screen()));
		ViewPager guide = (ViewPager) shown.findViewById(R.id.guidePages);
		guide.setCurrentItem(guide.getAdapter().getCount() - 1);
		app.settle(300);
		View start = ((View) guide.getAdapter().instantiateItem(guide, guide.getCurrentItem())).findViewById(R.id.start_bt);
		start.performClick();
		shown = app.settle(3000);
		System.out.println("Showing: " + shown.getClass().getName());
		System.out.println("Texts: " + AppRunner.texts(app.screen()));
		app.png(new File("target/start.png"));
		System.out.println("Screen: target/start.png");
	}
}
