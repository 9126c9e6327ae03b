/*
 * Confirms giving points to a named user. On confirmation it starts a U1023 task tagged give when
 * the network check passes; otherwise it shows a network error toast instead. Both buttons dismiss
 * the dialog.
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

public class GiveDialog {

    /**
     * Static fields hold the latest dialog and views. Each call to Give rebinds them, so only the
     * newest dialog can be reached through them.
     */
    private static RelativeLayout dialog_bg;
    private static LinearLayout cancle;
    private static LinearLayout enter;
    private static TextView cancle_name, enter_name, title, content;
    private static Dialog dialog;

    public static void Give(final Context context, String name, String coin) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dialog, null);
        dialog = new Dialog(context, R.style.dialog);
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        dialog_bg = (RelativeLayout) layout.findViewById(R.id.dialog_bg);
        cancle = (LinearLayout) layout.findViewById(R.id.cancle);
        enter = (LinearLayout) layout.findViewById(R.id.enter);
        cancle_name = (TextView) layout.findViewById(R.id.cancle_name);// 关闭名称
        enter_name = (TextView) layout.findViewById(R.id.enter_name);// 加入名称
        title = (TextView) layout.findViewById(R.id.title);
        content = (TextView) layout.findViewById(R.id.content);
        cancle_name.setText(context.getString(R.string.cancle));
        enter_name.setText(context.getString(R.string.enter));
        title.setText(context.getString(R.string.point));
        dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
        cancle.setBackgroundResource(R.drawable.dialog_cancle);
        enter.setBackgroundResource(R.drawable.dialog_enter);
        // coin replaces every '$' in the give_point text, and name is then added after the whole
        // text. For example, coin 20 puts 20 in each '$' slot, and the recipient's name always
        // comes last.
        content.setText(context.getString(R.string.give_point).replace("$", coin) + name);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked at click time, so a connection lost after the dialog
                // opened is still caught.
                if (ToolsSystem.checkNetWork(context)) {
                    ToolsSystem.pbar(context, context.getString(R.string.wait), true);

                    U1023 task = new U1023();

                    // The tag is set before start so the task knows which flow started it.
                    task.tag = "give";
                    task.start();

                } else {
                    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
                // The dialog closes after either branch, so a failed network check also ends the
                // confirmation.
                dialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no task or toast is started.
                dialog.dismiss();
            }
        });
    }

}
