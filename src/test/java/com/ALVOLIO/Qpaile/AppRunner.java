package com.ALVOLIO.Qpaile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer;

/**
 * Runs the app under Robolectric as its host: starts the stand-in server, launches activities,
 * lets the main looper run and follows each activity the app starts.
 */
public class AppRunner {
	public final List<Activity> stack = new ArrayList<Activity>();
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<Activity, ActivityController<? extends Activity>>();
	private final Set<Activity> paused = new HashSet<Activity>();

	/** Starts the stand-in server with its seed state. */
	public static AppRunner withServer() {
		// Statics outlive a test in Robolectric's sandbox; on a phone they end with the process.
		com.ALVOLIO.Qpaile.View.MainPageActvity.fragments.clear();
		com.ALVOLIO.Qpaile.Fragment.GameFragment.instance = null;
		com.ALVOLIO.Qpaile.Fragment.CaiFragment.instance = null;
		com.ALVOLIO.Qpaile.Fragment.KuaiFragment.instance = null;
		com.ALVOLIO.Qpaile.Fragment.ShuangFragment.instance = null;
		com.ALVOLIO.Qpaile.Fragment.XinFragment.instance = null;
		StandInServer.start();
		StandInServer.reset();
		return new AppRunner();
	}

	/** The app's start: the launcher screen, then whatever it opens until the screens settle. */
	public Activity startApp() {
		return launch(new Intent(RuntimeEnvironment.getApplication(), com.ALVOLIO.Qpaile.View.WebStartActivity.class));
	}

	/** Logs in through the app's own login screen (U1005 flag 2); true when the login succeeded. */
	public boolean login(String username, String password) {
		Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), com.ALVOLIO.Qpaile.Login.View.LoginActivity.class).putExtra("tag", "login"));
		((EditText) login.findViewById(R.id.account_num_et)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login).performClick();
		settle();
		return com.ALVOLIO.Qpaile.Global.Global.isLogin;
	}

	/** The first start through the welcome guide: its Start on the last page opens the main page. */
	public Activity startToMainPage() {
		startApp();
		until(() -> current().findViewById(R.id.guidePages) != null);
		android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) current().findViewById(R.id.guidePages);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		settle(300);
		((View) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).findViewById(R.id.start_bt).performClick();
		return settle();
	}

	/** Runs the app until the condition holds (timers run in real time; at most 20 s). */
	public void until(java.util.function.BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); settle(50)) {
			org.junit.Assert.assertTrue("timed out on " + current() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
		}
	}

	public Activity launch(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// As on a phone, the activity that showed pauses under the new one.
			Activity below = current();
			if (below != null && paused.add(below)) {
				controllers.get(below).pause();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			controllers.put(controller.get(), controller);
			stack.add(controller.get());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return settle();
	}

	/** Runs the looper and follows started activities until nothing happens for a while. */
	public Activity settle() {
		return settle(1500);
	}

	public Activity settle(long quietMillis) {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30000;
		while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				launch(next);
				quietSince = System.currentTimeMillis();
			} else {
				// The activity shown again once those above it finish, with none started, resumes.
				Activity shown = current();
				if (paused.remove(shown)) {
					controllers.get(shown).resume();
				}
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		return current();
	}

	/** The activity showing: the newest one not finished. */
	public Activity current() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (!stack.get(i).isFinishing()) {
				return stack.get(i);
			}
		}
		return null;
	}

	/** The root of what shows: an open dialog over the activity, else the activity's window. */
	public View screen() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return current().getWindow().getDecorView();
	}

	/** The texts of the visible TextViews under a view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG (needs Robolectric's native graphics). */
	public void png(File file) throws Exception {
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Starts the services the app asked for (Robolectric only records startService). */
	@SuppressWarnings("unchecked")
	public void startServices() {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			try {
				Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(i.getComponent().getClassName()), i).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
