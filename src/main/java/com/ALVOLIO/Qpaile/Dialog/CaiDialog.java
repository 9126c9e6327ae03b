/*
 * Asks the user to confirm clearing the current betting list, using the game_dialog layout inside
 * an AlertDialog. Confirming empties GameService.caibet, finishes the betting screen and resets
 * bet_now to 0 for every entry in GameService.list. Either button dismisses the dialog and removes
 * the backgrounds it set.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ALVOLIO.Qpaile.Cai.View.CaiBettingActivity;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;

public class CaiDialog {

	/**
	 * Static fields hold the latest dialog and its views. The listeners read these fields, so each
	 * call rebinds them to the new layout.
	 */
	public static Dialog dialog;
	private static RelativeLayout dialog_bg_RE;
	private static LinearLayout cancle, enter;
	private static ImageView icon;

	public static void Clear_list(final Context context) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.game_dialog, null);
		dialog = new Dialog(context, R.style.dialog);
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// This runs after show, so the custom layout replaces the content the AlertDialog puts in
		// place when it is shown.
		dialog.getWindow().setContentView(layout);
		enter = (LinearLayout) layout.findViewById(R.id.enter);
		cancle = (LinearLayout) layout.findViewById(R.id.cancle);
		dialog_bg_RE = (RelativeLayout) layout.findViewById(R.id.dialog_bg);
		icon = (ImageView) layout.findViewById(R.id.icon);
		dialog_bg_RE.setBackgroundResource(R.drawable.dialog_bg);
		enter.setBackgroundResource(R.drawable.dialog_enter);
		cancle.setBackgroundResource(R.drawable.dialog_cancle);
		icon.setBackgroundResource(R.drawable.point_icon);
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameService.caibet.clear();
				CaiBettingActivity.instance.finish();
				for (int i = 0; i < GameService.list.size(); i++) {
					GameService.list.get(i).setBet_now(0);
				}
				((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				dialog.dismiss();
				// Background resource 0 removes the drawables set above once the dialog is closed.
				dialog_bg_RE.setBackgroundResource(0);
				enter.setBackgroundResource(0);
				cancle.setBackgroundResource(0);
				icon.setBackgroundResource(0);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog_bg_RE.setBackgroundResource(0);
				enter.setBackgroundResource(0);
				cancle.setBackgroundResource(0);
				icon.setBackgroundResource(0);
			}
		});
	}
	
}
