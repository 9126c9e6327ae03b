// Stand-in for the SlidingMenu library's SlidingFragmentActivity: a FragmentActivity whose window holds a SlidingMenu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * setContentView fills the menu's content area and setBehindContentView its left menu; the
 * SlidingMenu becomes the window's view on the first of them.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
		attach();
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
		attach();
	}

	// Not done in onCreate: a subclass may still request window features after super.onCreate.
	private void attach() {
		if (slidingMenu.getParent() == null) {
			super.setContentView(slidingMenu);
		}
	}
}
