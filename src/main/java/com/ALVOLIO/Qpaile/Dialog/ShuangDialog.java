/*
 * Builds and shows the game's modal prompts: a network-error notice, a pause notice with caller
 * text, a confirm-to-leave prompt for the betting screens, and a not-enough-points prompt. Each
 * static method inflates a layout, creates an AlertDialog, shows it, swaps its window content for
 * the inflated view, and only then looks up the child views. Confirm buttons reach into
 * GameService lists, the betting activities' static instances and ShuangFragment.instance, so
 * those must be set when a button is pressed. Most close paths clear some background drawables
 * with resource 0 before dismissing.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ALVOLIO.Qpaile.Fragment.ShuangFragment;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangBettingActivity;
import com.ALVOLIO.Qpaile.View.MainPageActvity;
import com.ALVOLIO.Qpaile.Xin.View.XinBettingActivity;

    /**
     * All views and the current dialog live in static fields, so each call overwrites them. The
     * Dialog and UnEnough_Point click handlers read these fields, so they act on the dialog built
     * most recently.
     */
    public class ShuangDialog {
    public static Dialog dialog;
    private static TextView title;
    private static TextView text;
    private static TextView content;
    private static LinearLayout enter;
    private static LinearLayout cancle;
    private static RelativeLayout dialog_bg;
    private static TextView enter_name;
    private static ImageView icon;

    public ShuangDialog() {
    }

    /**
     * Shows a one-button notice with the network-error string and sets the enter label explicitly,
     * whereas Pause keeps whatever label the layout defines.
     */
    public static void Timeout(final Context context) {
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE, so this yields the context's
        // LayoutInflater; inflating with a null parent means the root's layout attributes are not
        // applied at inflate time.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.game_pause_dialog, (ViewGroup)null);
        dialog = new Dialog(context, R.style.dialog);
        dialog = (new android.app.AlertDialog.Builder(context)).create();
        // show() must come before setContentView, because an AlertDialog installs its own layout
        // when it is first shown and would replace content set earlier.
        dialog.show();
        dialog.getWindow().setContentView(view);
        text = (TextView)view.findViewById(R.id.content);
        enter = (LinearLayout)view.findViewById(R.id.enter);
        enter_name = (TextView)view.findViewById(R.id.enter_name);
        dialog_bg = (RelativeLayout)view.findViewById(R.id.dialog_bg);
        enter_name.setText(context.getString(R.string.enter));
        dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
        enter.setBackgroundResource(R.drawable.dialog_enter);
        text.setText(context.getString(R.string.game_network_error));
        // These finals tie this button to this dialog's own objects, so a later call that
        // overwrites the static fields cannot change what this click clears and dismisses.
        final Dialog shownDialog = dialog;
        final RelativeLayout shownBg = dialog_bg;
        final LinearLayout shownEnter = enter;
        enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shownBg.setBackgroundResource(0);
                shownEnter.setBackgroundResource(0);
                shownDialog.dismiss();
            }
        });
    }

    /**
     * Uses the same one-button layout as Timeout, but the message comes from holiday_msg and the
     * enter label is left as the layout defines it.
     */
    public static void Pause(final Context context, String holiday_msg) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.game_pause_dialog, (ViewGroup)null);
        dialog = new Dialog(context, R.style.dialog);
        dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        enter = (LinearLayout)view.findViewById(R.id.enter);
        text = (TextView)view.findViewById(R.id.content);
        dialog_bg = (RelativeLayout)view.findViewById(R.id.dialog_bg);
        dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
        enter.setBackgroundResource(R.drawable.dialog_enter);
        text.setText(holiday_msg);
        final Dialog shownDialog = dialog;
        final RelativeLayout shownBg = dialog_bg;
        final LinearLayout shownEnter = enter;
        enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shownBg.setBackgroundResource(0);
                shownEnter.setBackgroundResource(0);
                shownDialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation before leaving a betting screen. context must be an Activity, because
     * the confirm handler casts it.
     */
    public static void Dialog(final Context context, final int tag) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.game_dialog, (ViewGroup)null);
        dialog = new Dialog(context, R.style.dialog);
        dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        enter = (LinearLayout)view.findViewById(R.id.enter);
        cancle = (LinearLayout)view.findViewById(R.id.cancle);
        dialog_bg = (RelativeLayout)view.findViewById(R.id.dialog_bg);
        icon = (ImageView)view.findViewById(R.id.icon);
        dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
        enter.setBackgroundResource(R.drawable.dialog_enter);
        cancle.setBackgroundResource(R.drawable.dialog_cancle);
        icon.setBackgroundResource(R.drawable.point_icon);
        enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // tag 0 leaves the Shuang betting screen, anything else the Xin one
                if(tag == 0) {
                    // The Shuang selection list is emptied before the activity finishes, and
                    // ShuangBettingActivity.instance must be non-null at click time. The
                    // transition override must directly follow finish() to change that closing
                    // animation.
                    GameService.numlist.clear();
                    ShuangBettingActivity.instance.finish();
                    ((Activity)context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    ShuangDialog.dialog.dismiss();
                } else {
                    // Takes the same path for the Xin screen: its list is cleared and
                    // XinBettingActivity.instance, which must be set, is finished.
                    GameService.xinlist.clear();
                    XinBettingActivity.instance.finish();
                    ((Activity)context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    ShuangDialog.dialog.dismiss();
                }

            }
        });
        // Only the panel background is cleared here; enter and cancle keep their drawables.
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShuangDialog.dialog_bg.setBackgroundResource(0);
                ShuangDialog.dialog.dismiss();
            }
        });
    }

    /**
     * Tells the player they lack points. tag picks where confirm navigates: "main" switches the
     * main page to content 5, "Game" switches it to content 0, and any other value only dismisses.
     * A null tag throws on the first confirm click.
     */
    public static void UnEnough_Point(final Context context, final String tag, final ShuangFragment fragment) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        View view = inflater.inflate(R.layout.game_dialog, (ViewGroup)null);
        dialog = new Dialog(context, R.style.dialog);
        dialog = (new android.app.AlertDialog.Builder(context)).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        enter = (LinearLayout)view.findViewById(R.id.enter);
        cancle = (LinearLayout)view.findViewById(R.id.cancle);
        dialog_bg = (RelativeLayout)view.findViewById(R.id.dialog_bg);
        title = (TextView)view.findViewById(R.id.title);
        content = (TextView)view.findViewById(R.id.content);
        title.setText(context.getString(R.string.point));
        content.setText(context.getString(R.string.point_not_enough));
        dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
        enter.setBackgroundResource(R.drawable.dialog_enter);
        cancle.setBackgroundResource(R.drawable.dialog_cancle);
        enter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(tag.equals("main")) {
                    // The switch is skipped when getActivity() is null or is not a
                    // MainPageActvity, but the fragment removal below still runs.
                    if(fragment.getActivity() instanceof MainPageActvity) {
                        ((MainPageActvity)fragment.getActivity()).switchContent(5);
                    }

                    // Removes the static ShuangFragment.instance, which need not be the fragment
                    // argument, through the argument's FragmentManager. commitAllowingStateLoss
                    // lets the removal commit even after the host has saved its state, but the
                    // removal is then lost if that state is restored.
                    FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
                    ft.remove(ShuangFragment.instance).commitAllowingStateLoss();
                    ShuangFragment.instance.Fragment_finish();
                } else if(tag.equals("Game")) {
                    if(fragment.getActivity() instanceof MainPageActvity) {
                        MainPageActvity ma = (MainPageActvity)fragment.getActivity();
                        ma.switchContent(0);
                    }

                    FragmentTransaction ft1 = fragment.getFragmentManager().beginTransaction();
                    ft1.remove(ShuangFragment.instance).commitAllowingStateLoss();
                    ShuangFragment.instance.Fragment_finish();
                }

                // Runs on every confirm, whatever the tag: it clears all three drawables through
                // the static fields and dismisses the current dialog.
                ShuangDialog.dialog_bg.setBackgroundResource(0);
                ShuangDialog.enter.setBackgroundResource(0);
                ShuangDialog.cancle.setBackgroundResource(0);
                ShuangDialog.dialog.dismiss();
            }
        });
        // Decline does no navigation; it only clears the same three drawables and dismisses.
        cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShuangDialog.dialog_bg.setBackgroundResource(0);
                ShuangDialog.enter.setBackgroundResource(0);
                ShuangDialog.cancle.setBackgroundResource(0);
                ShuangDialog.dialog.dismiss();
            }
        });
    }
}
