/*
 * Shows two dialogs for the betting screens. Dialog opens a list dialog and, when the network is
 * up, starts a K1001 task. Results come back through DialogHandler: message 94 fills the list, and
 * 95, 98 or 99 close the dialog, with a toast for the last two. The handler reads the static
 * context, priorlist and prior that Dialog sets, so Dialog must run before any such message
 * arrives. Clear_list asks for confirmation before clearing GameService.bet and closing
 * KuaiBettingActivity.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.Kuai.Adapter.PriorAdapter;
import com.ALVOLIO.Qpaile.Kuai.Mode.PriorContact;
import com.ALVOLIO.Qpaile.Kuai.View.KuaiBettingActivity;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Task.K1001;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.ClickDialog;
import com.ALVOLIO.Qpaile.UI.QpaileListView;

import java.util.ArrayList;

public class KuaiDialog {
    private static QpaileListView priorlist;
    public static ArrayList<PriorContact> list;
    private static PriorAdapter adapter;
    private static ClickDialog prior;
    private static Context context;
    public static Dialog dialog;
    private static LinearLayout enter, cancle;
    private static RelativeLayout dialog_bg_RE;
    private static ImageView dialog_bg, icon;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * first loads this class. Messages with any other what value are ignored.
     */
    public static Handler DialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 94:
                    // Message 94 replaces the list with the one in msg.obj and builds a fresh
                    // adapter over it rather than updating the old adapter.
                    list = (ArrayList<PriorContact>) msg.obj;
                    adapter = new PriorAdapter(context, list);
                    priorlist.setAdapter(adapter);
                    break;
                case 95:
                    prior.cancel();
                    break;
                case 98:
                    // 98 and 99 each toast their own string before closing, while 95 closes
                    // without a toast.
                    Toast.makeText(context, context.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
                    prior.cancel();
                    break;
                case 99:
                    Toast.makeText(context, context.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                    prior.cancel();
                    break;
            }
        }
    };

    public static void Dialog(Context contexts) {
        LayoutInflater inflate = (LayoutInflater) contexts.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflate.inflate(R.layout.priordialog, null);
        // The content view is set on the window right after show(), and every widget lookup below
        // goes through the inflated view, not the dialog.
        prior = new ClickDialog(contexts, R.style.dialog);
        prior.show();
        prior.getWindow().setContentView(dialog);
        priorlist = (QpaileListView) dialog.findViewById(R.id.prior);
        dialog_bg = (ImageView) dialog.findViewById(R.id.dialog_bg);
        // The list and context are reset on every call, before the task is started and can post
        // message 94.
        list = new ArrayList<PriorContact>();
        context = contexts;
        dialog_bg.setBackgroundResource(R.drawable.game_bg_green);
        // Without a network only a toast appears; the dialog stays open with an empty list.
        if (ToolsSystem.checkNetWork(context)) {
            K1001 task = new K1001();
            task.start();
        } else {
            Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static void Clear_list(final Context context) {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.game_dialog, null);
        dialog = new Dialog(context, R.style.dialog);
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        enter = (LinearLayout) view.findViewById(R.id.enter);
        cancle = (LinearLayout) view.findViewById(R.id.cancle);
        dialog_bg_RE = (RelativeLayout) view.findViewById(R.id.dialog_bg);
        icon = (ImageView) view.findViewById(R.id.icon);
        dialog_bg_RE.setBackgroundResource(R.drawable.dialog_bg);
        enter.setBackgroundResource(R.drawable.dialog_enter);
        cancle.setBackgroundResource(R.drawable.dialog_cancle);
        icon.setBackgroundResource(R.drawable.point_icon);
        // Confirm clears every pending bet, finishes the betting activity and plays a slide
        // transition, so context must be an Activity for the cast.
        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameService.bet.clear();
                // KuaiBettingActivity.instance must be set here, or the call throws before the
                // dialog is dismissed.
                KuaiBettingActivity.instance.finish();
                ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                dialog.dismiss();
                // Background resources are reset to 0 so the views stop holding the drawables once
                // the dialog is gone.
                dialog_bg_RE.setBackgroundResource(0);
                enter.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                icon.setBackgroundResource(0);
            }
        });
        // Cancel leaves the bets untouched and only closes the dialog.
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
