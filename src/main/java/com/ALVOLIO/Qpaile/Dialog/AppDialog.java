/*
 * Shows a confirm dialog offering to download the app described by an ADDetailsContact. Confirming
 * shows a wait indicator and starts a Setup run with the app's URL and name. Declining tells the
 * calling screen, picked by tag, that the offer was handled.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.Setup;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.ADImageManualActivity;
import com.ALVOLIO.Qpaile.View.ADVideoActivity;
import com.ALVOLIO.Qpaile.View.NewsActivity;

public class AppDialog {

	/**
	 * Holds the most recent dialog so the decline listener can dismiss it; each new call replaces
	 * it.
	 */
	public static Dialog app;

	public static void Fragmen_Download(final Context context, final ADDetailsContact contact, final int tag) {
		// Each '$' in the enable_download string is replaced with the app title.
		app = new AlertDialog.Builder(context).setTitle(contact.getApp_title()).setMessage(context.getString(R.string.enable_download).replace("$", contact.getApp_title()))
			.setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ToolsSystem.pbar(context, context.getString(R.string.wait), true);
					Setup setup = new Setup();
					setup.context = context;
					setup.down_url = contact.getApp_url();
					setup.name = contact.getApp_name();
					setup.start();
				}
			}).setNegativeButton(R.string.no_downlode, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					app.dismiss();
					// Tags 0, 1 and 2 select ADImageManualActivity, NewsActivity and
					// ADVideoActivity. For each, the flag is set before message 93 is posted to
					// that screen's static handler. Any other tag only dismisses the dialog.
					if (tag == 0) {
						ADImageManualActivity.isClickDownload = true;
						ADImageManualActivity.handler.sendEmptyMessage(93);
					} else if (tag == 1) {
						NewsActivity.isClickDownload = true;
						NewsActivity.handler.sendEmptyMessage(93);
					} else if (tag == 2) {
						ADVideoActivity.isClickDownload = true;
						ADVideoActivity.handler.sendEmptyMessage(93);
					}
				}
			}).create();
		app.show();
	}

}
