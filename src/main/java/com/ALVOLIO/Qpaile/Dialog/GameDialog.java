/*
 * Offers to open a slot game in an external app, with text chosen by tag. Tag 0 shows the game_777
 * text and opens a fixed game address. Any other tag shows the update text and opens the url
 * argument. The address is sent through a chooser intent, so the user picks the app each time.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.R;

public class GameDialog {

	private static TextView title, content, enter_name, cancle_name;
	private static RelativeLayout dialog_bg;
	private static LinearLayout cancle, enter;
	private static Dialog dialog;
	private static WebView webview;

	public static void Game(final Context context, final int tag, final String url) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.gamesoltdialog, null);
		dialog = new Dialog(context, R.style.dialog);
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		title = (TextView) layout.findViewById(R.id.title);
		content = (TextView) layout.findViewById(R.id.content);
		enter_name = (TextView) layout.findViewById(R.id.enter_name);
		cancle_name = (TextView) layout.findViewById(R.id.cancle_name);
		enter = (LinearLayout) layout.findViewById(R.id.enter);
		cancle = (LinearLayout) layout.findViewById(R.id.cancle);
		dialog_bg = (RelativeLayout) layout.findViewById(R.id.dialog_bg);
		webview = (WebView) layout.findViewById(R.id.webview);
		dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
		enter.setBackgroundResource(R.drawable.dialog_enter);
		cancle.setBackgroundResource(R.drawable.dialog_cancle);
		title.setText(context.getString(R.string.point));
		// The same tag test is repeated in the click listener, so the message and the opened
		// address always agree.
		if (tag == 0) {
			content.setText(context.getString(R.string.game_777));
		} else {
			content.setText(context.getString(R.string.game_777_updata));
		}
		cancle_name.setText(context.getString(R.string.cancle));
		enter_name.setText(context.getString(R.string.enter));
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				if (tag == 0) {
					it.setData(Uri.parse("http://api.slots-app.example/ext_game/slotmachine/"));
				} else {
					// url is read only on this branch, so for tag 0 its value has no effect.
					it.setData(Uri.parse(url));
				}
				// createChooser with a null title shows the app picker even when a default handler
				// for the address exists.
				it = Intent.createChooser(it, null);
				context.startActivity(it);
				dialog.dismiss();
			}
		});
		// Cancel clears the backgrounds before closing; confirming only closes the dialog.
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_bg.setBackgroundResource(0);
				enter.setBackgroundResource(0);
				cancle.setBackgroundResource(0);
				dialog.dismiss();
			}
		});
	}

}
