package com.ALVOLIO.Qpaile.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ALVOLIO.Qpaile.AppRunner;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Kuai.View.Kuai_Item_one;
import com.ALVOLIO.Qpaile.Kuai.View.Kuai_Item_two;
import com.ALVOLIO.Qpaile.Mode.LeftMenuContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.UI.PullToRefreshBase;
import com.ALVOLIO.Qpaile.View.MainPageActvity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import standin.StandInServer;
import standin.State;

/** Shared steps of the lottery job tests: the main page of a logged-in user, and its left menu. */
abstract class LotteryJobs {
	AppRunner app;
	Activity main;
	State.User user;

	@Before
	public void mainPage() {
		// The shake sound needs a playable source under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// The app's static game state outlives a test as it would outlive a screen: start afresh.
		GameService.instance = null;
		Global.Game_type = -1;
		Kuai_Item_one.array_andvalues = Kuai_Item_one.array_triples = Kuai_Item_two.array_different = null;
		app = AppRunner.withServer();
		user = StandInServer.getState().find("qpaile01");
		app.login("qpaile01", "123456");
		main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainPageActvity.class));
		app.startServices();
	}

	/** Opens a lottery from the left menu's lottery group by its link; returns its fragment's view. */
	View open(String link) {
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.exlistview);
		menu.expandGroup(2);
		for (int c = 0; c < menu.getExpandableListAdapter().getChildrenCount(2); c++) {
			if (((LeftMenuContact) menu.getExpandableListAdapter().getChild(2, c)).getLink().equals(link)) {
				menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, c)), 0);
			}
		}
		app.settle();
		return ((MainPageActvity) main).getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
	}

	static void tap(View parent, int grid, int... positions) {
		for (int p : positions) {
			((AdapterView<?>) parent.findViewById(grid)).performItemClick(null, p, p);
		}
	}

	/** Clicks a view and returns what shows once the app settles. */
	Activity click(View view) {
		view.performClick();
		return app.settle();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static List<String> texts(Activity activity) {
		return AppRunner.texts(activity.getWindow().getDecorView());
	}

	/** Clicks a row of a pull-to-refresh list. */
	Activity row(Activity activity, int position) {
		ListView list = (ListView) ((PullToRefreshBase<?>) activity.findViewById(R.id.pulltorefreshlistview)).getAdapterView();
		list.performItemClick(null, position, 0);
		return app.settle();
	}
}
