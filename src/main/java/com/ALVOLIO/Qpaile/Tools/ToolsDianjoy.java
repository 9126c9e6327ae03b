package com.ALVOLIO.Qpaile.Tools;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ALVOLIO.Qpaile.Fragment.AppsFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.QpaileService;
import com.cylenex.AdType;
import com.cylenex.GetAdListListener;
import com.cylenex.Yobvqc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's use of the offer SDK (Yobvqc): its start on the main page, and the pages of offers
 * shown in the Apps tab.
 */
public class ToolsDianjoy {

	/**
	 * Starts the SDK's helper service (QpaileService, declared in the manifest) and credits the
	 * offers to the user already logged in; a later login sets the user in LoginActivity.
	 */
	public static void Yobvqc(Context context) {
		context.startService(new Intent(context, QpaileService.class));
		if (Global.isLogin) {
			Yobvqc.setCurrentUserID(UserContact.getUser().getUsername());
		}
	}

	/**
	 * Asks the SDK for one page of offers (page 0 first) and posts the answer to
	 * AppsFragment.handler: message 0 with the rows as ArrayList&lt;HashMap&lt;String, Object&gt;&gt;
	 * (an empty list when there are no more), or message 1 with the failure text.
	 */
	public static void showDianjoyOffer(Context context, int page) {
		Yobvqc.getAdList(context, AdType.ADLIST, page, new GetAdListListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void getAdListSucceeded(List adlist) {
				ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				for (Object row : adlist) {
					rows.add(new HashMap<String, Object>((Map<String, Object>) row));
				}
				post(0, rows);
			}

			@Override
			public void getAdListFailed(String error) {
				post(1, error);
			}
		});
	}

	private static void post(int what, Object obj) {
		Handler handler = AppsFragment.handler;
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}
}
