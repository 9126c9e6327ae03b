/*
 * Builds two variants on the same linkman_dialog layout. Dialog offers confirm and cancel; confirm
 * sends an empty message 0 to TopActivity.handler, and both buttons clear their backgrounds and
 * close. Dialog_point hides cancel, shows the linkman_null text and, on confirm, finishes
 * TopActivity if its instance exists. Both methods write the same static fields and the listeners
 * read those fields, so they act on whichever dialog was built last.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.View.TopActivity;

public class LinkManDialog {
    private static Dialog dialog;
    private static LinearLayout enter,cancle;
    private static RelativeLayout dialog_bg;
    private static TextView content ;
    public static void Dialog(final Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.linkman_dialog, null);
        dialog = new Dialog(context, R.style.dialog);
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        // The content view goes in after show(); the views below are looked up in the inflated
        // layout.
        dialog.getWindow().setContentView(view);
        dialog_bg = (RelativeLayout) view.findViewById(R.id.dialog_bg);
        enter = (LinearLayout) view.findViewById(R.id.enter);
        cancle = (LinearLayout) view.findViewById(R.id.cancle);
        dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
        enter.setBackgroundResource(R.drawable.dialog_enter);
        cancle.setBackgroundResource(R.drawable.dialog_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Backgrounds are reset to 0 before dismissing so the views no longer hold the
                // drawables.
                dialog_bg.setBackgroundResource(0);
                enter.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                dialog.dismiss();
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dialog_bg.setBackgroundResource(0);
                enter.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                // Only the confirm path sends message 0 to TopActivity.handler; the dialog closes
                // right after.
                TopActivity.handler.sendEmptyMessage(0);
                dialog.dismiss();
            }
        });
    }

    public static void Dialog_point(final Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.linkman_dialog, null);
        dialog = new Dialog(context, R.style.dialog);
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog_bg = (RelativeLayout) view.findViewById(R.id.dialog_bg);
        content = (TextView)view.findViewById(R.id.content);
        enter = (LinearLayout) view.findViewById(R.id.enter);
        cancle = (LinearLayout) view.findViewById(R.id.cancle);
        // With cancel gone, confirm is the only button left on this variant.
        cancle.setVisibility(View.GONE);
        content.setText(context.getString(R.string.linkman_null));
        dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
        enter.setBackgroundResource(R.drawable.dialog_enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_bg.setBackgroundResource(0);
                enter.setBackgroundResource(0);
                // The null check skips finishing when TopActivity.instance is null; the dialog is
                // dismissed either way.
                if(TopActivity.instance != null)
                {
                    TopActivity.instance.finish();
                    ((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                dialog.dismiss();
            }
        });
    }
    
}
