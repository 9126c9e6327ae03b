/*
 * Confirms a point exchange in a custom dialog layout. On confirmation it starts a U1023 task
 * tagged ExchangeActivity, but only when ToolsSystem.checkNetWork reports a connection; otherwise
 * a network error toast is shown instead.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1023;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

public class ExchangeDialog {

	private static TextView title, content, enter_name, cancle_name;
	private static RelativeLayout dialog_bg;
	private static LinearLayout cancle, enter;
	/**
	 * Static, so the listeners dismiss whichever dialog this method created most recently.
	 */
	private static Dialog dialog;

	public static void Exchange(final Context context, String coin, String point) {
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.dialog, null);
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
		dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
		enter.setBackgroundResource(R.drawable.dialog_enter);
		cancle.setBackgroundResource(R.drawable.dialog_cancle);
		title.setText(context.getString(R.string.point));
		// replace swaps every '$' in the exchange_point text for coin, and point is then added
		// after the whole text. For example, coin 100 and point 5 give the template with 100 in
		// each '$' slot, followed by 5.
		content.setText(context.getString(R.string.exchange_point).replace("$", coin) + point);
		cancle_name.setText(context.getString(R.string.cancle));
		enter_name.setText(context.getString(R.string.enter));
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network is checked when the button is clicked, not when the dialog opens.
				if (ToolsSystem.checkNetWork(context)) {
					// The wait indicator is raised before the task starts; it is not closed in
					// this class.
					ToolsSystem.pbar(context, context.getString(R.string.wait), true);
					U1023 check = new U1023();
					check.context = context;
					check.tag = "ExchangeActivity";
					check.start();
				} else {
					Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}
				// Backgrounds are cleared and the dialog closes whether or not the task was
				// started.
				dialog_bg.setBackgroundResource(0);
				enter.setBackgroundResource(0);
				cancle.setBackgroundResource(0);
				dialog.dismiss();
			}
		});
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
