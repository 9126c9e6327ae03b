/*
 * Shows the app-update prompt, comparing the installed version from UserContact with the new one
 * and listing its notes. The dialog consumes back presses and is not cancelable, so it closes only
 * through its buttons. Confirm hands the download URL to a Setup task. Decline, absent when
 * install is "1", starts a U1012 task for the current start screen. Static fields hold the latest
 * dialog and views, and both handlers dismiss through VersionDialog.version.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1012;
import com.ALVOLIO.Qpaile.Tools.Setup;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.ShowViewActivity;
import com.ALVOLIO.Qpaile.View.WebStartActivity;

public class VersionDialog {
    public static Dialog version;
    private static TextView old_t;
    private static TextView new_t;
    private static TextView content_t;
    private static LinearLayout enter;
    private static LinearLayout cancle;

    public VersionDialog() {
    }

    /**
     * versioncode and content fill the new-version and notes fields, install decides whether
     * decline is offered, and file becomes Setup.down_url. A null install throws at the equals
     * check.
     */
    public static void Version(final Context context, final String versioncode, String content, String install, final String file) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.versiondialog, (ViewGroup)null);
        // swallows the back key so the dialog cannot be dismissed with it
        OnKeyListener keylistener = new OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                return keyCode == 4 && event.getRepeatCount() == 0;
            }
        };
        version = new Dialog(context, R.style.dialog);
        version = (new android.app.AlertDialog.Builder(context)).create();
        // The listener is attached before show, so it is active at once; repeated back events
        // return false, but setCancelable(false) below still stops them cancelling.
        version.setOnKeyListener(keylistener);
        version.show();
        version.getWindow().setContentView(view);
        // Also stops a touch outside the window from cancelling the dialog.
        version.setCancelable(false);
        old_t = (TextView)view.findViewById(R.id.old_text);
        new_t = (TextView)view.findViewById(R.id.new_text);
        content_t = (TextView)view.findViewById(R.id.text_content);
        enter = (LinearLayout)view.findViewById(R.id.enter);
        cancle = (LinearLayout)view.findViewById(R.id.cancle);
        old_t.setText(UserContact.getUser().getApp_version());
        new_t.setText(versioncode);
        content_t.setText(content);
        // Lets long release notes scroll within the TextView's bounds instead of being cut off.
        content_t.setMovementMethod(ScrollingMovementMethod.getInstance());
        // "1" marks a mandatory update, so the cancel button is hidden
        if(install.equals("1")) {
            cancle.setVisibility(8);
        }

        enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calls ToolsSystem.pbar with the wait string, then configures Setup with the
                // context, the file URL and the fixed name "Qpaile.apk" and starts it. The dialog
                // closes right after start() returns.
                ToolsSystem.pbar(context, context.getString(R.string.wait), false);
                Setup setup = new Setup();
                setup.context = context;
                setup.down_url = file;
                setup.name = "Qpaile.apk";
                setup.start();
                VersionDialog.version.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VersionDialog.version.dismiss();
                // Declining hands over to U1012, answering the start screen the dialog shows on,
                // with the value of ShowViewActivity.first_lanuch at click time.
                U1012 task = new U1012();
                // The chained assignment gives path and instace the same string: "WebViewStart"
                // when the context is a WebStartActivity, otherwise "showview".
                task.path = task.instace = context instanceof WebStartActivity ? "WebViewStart" : "showview";
                task.first_lanuch = ShowViewActivity.first_lanuch;
                task.context = context;
                task.start();
            }
        });
    }
}
