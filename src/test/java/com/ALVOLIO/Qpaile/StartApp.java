package com.ALVOLIO.Qpaile;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.ByteBuffer;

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
		// The native graphics set up here, on the test's own thread, before the app's image threads use them.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		AppRunner app = AppRunner.withServer();
		Activity shown = app.startToMainPage();
		System.out.println("Showing: " + shown.getClass().getName());
		System.out.println("Texts: " + AppRunner.texts(app.screen()));
		app.png(new File("target/start.png"));
		System.out.println("Screen: target/start.png");
	}
}
