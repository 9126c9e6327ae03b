/*
 * Shows a prompt with a title, scrollable text and two buttons. Enter only closes it, while the
 * other button also records the given tag.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

public class PromptBoxDialog {
	private static TextView text;
	public static Dialog dialog;
	private static LinearLayout enter, cancle;
	private static TextView title;

	public static void Prompt(final Context context, String content, String s_title, final String tag) {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialog = inflate.inflate(R.layout.promptbox, null);
		// The local View named dialog hides the static field, so the field is reached through the
		// class name.
		PromptBoxDialog.dialog = new Dialog(context, R.style.dialog);
		PromptBoxDialog.dialog = new AlertDialog.Builder(context).create();
		PromptBoxDialog.dialog.show();
		PromptBoxDialog.dialog.getWindow().setContentView(dialog);
		text = (TextView) dialog.findViewById(R.id.content);
		title = (TextView) dialog.findViewById(R.id.title);
		// ScrollingMovementMethod lets long content scroll inside the text view.
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		enter = (LinearLayout) dialog.findViewById(R.id.enter);
		cancle = (LinearLayout) dialog.findViewById(R.id.cancle);
		title.setText(s_title);
		text.setText(content);
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing through enter records nothing about the tag.
				PromptBoxDialog.dialog.cancel();
			}
		});

		// Dismissing through this button also stores the tag so the notice is not shown again
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PromptBoxDialog.dialog.dismiss();
				ToolsSystem.saveNoticeStatus(context, tag);
			}
		});
	}
}
