package com.ALVOLIO.Qpaile.jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.AppRunner;
import com.ALVOLIO.Qpaile.Mode.LeftMenuContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.ADVoteActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.View.VotePictureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.State;

/** The start of the content tab tests: the app's first start to the main page, and its left menu. */
abstract class TabJobs {
	AppRunner app;
	MainPageActvity main;

	@Before
	public void startToMainPage() {
		// A new process starts with the static tab list empty and no screen of an earlier test
		// (those are never destroyed here) left in the statics that route replies and keys.
		VotePictureActivity.instance = null;
		ADVoteActivity.instance = null;
		app = AppRunner.withServer();
		main = (MainPageActvity) app.startToMainPage();
	}

	/** Chooses the left menu's entry with this link and returns the tab it shows. */
	View tab(String link) {
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.exlistview);
		for (int g = 0; g < menu.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < menu.getExpandableListAdapter().getChildrenCount(g); c++) {
				if (((LeftMenuContact) menu.getExpandableListAdapter().getChild(g, c)).getLink().equals(link)) {
					menu.expandGroup(g);
					menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
					app.settle();
					return main.getCurrentFragment().getView();
				}
			}
		}
		throw new AssertionError("no menu entry " + link);
	}

	static ListView list(View tab) {
		return (ListView) ((PullToRefreshBase<?>) tab.findViewById(R.id.pulltorefreshlistview)).getAdapterView();
	}

	/** The texts of all the list's rows (also those off the screen). */
	static List<String> rows(AdapterView<?> list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts.addAll(AppRunner.texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	/** Taps the row of the list whose texts hold this text; returns the row. */
	View tap(AdapterView<?> list, String text) {
		until(() -> rows(list).contains(text));
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppRunner.texts(row).contains(text)) {
				list.performItemClick(row, i, i);
				return row;
			}
		}
		return null;
	}

	/** Runs the app until the condition holds (at most 20 s). */
	void until(BooleanSupplier done) {
		app.until(done);
		app.settle(200);
	}

	/** Runs the app until a toast shows this text. */
	void toast(String text) {
		until(() -> text.equals(toast()));
	}

	/** The latest toast's text (also of a toast with its own view, as the bonus toast). */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** The account this device uses, as the server holds it. */
	static State.User user() {
		return StandInServer.getState().find(UserContact.getUser().getUsername());
	}
}
