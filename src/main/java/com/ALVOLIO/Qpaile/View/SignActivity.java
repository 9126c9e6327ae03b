/*
 * A daily sign-in reward screen. It shows a grid of nine placeholder days, asks the server for the
 * user's sign-in record through U1015, and submits a sign-in through U1014 when the enter button
 * is tapped. Results come back as codes on the static handler: 94 brings the day list, 0 confirms
 * a sign-in, and 95, 98 and 99 report failures. Each of these codes hides the shared ToolsSystem
 * wait dialog. Sign-in state lives on UserContact's user, and the button turns grey once is_sign
 * is "1".
 */
package com.ALVOLIO.Qpaile.View;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.ActionBar.ActionBar;
import com.ALVOLIO.Qpaile.ActionBar.ActionBarItem;
import com.ALVOLIO.Qpaile.Adapter.SignAdapter;
import com.ALVOLIO.Qpaile.AppStartApplication;
import com.ALVOLIO.Qpaile.Mode.SignContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Task.U1014;
import com.ALVOLIO.Qpaile.Task.U1015;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.UI.QpaileGridView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 签到奖励页面
 */
public class SignActivity extends Activity implements ActionBar.OnActionBarListener, View.OnClickListener {

    /**
     * Views found in initComponent; onDestroy clears the backgrounds of layout_bg and enter.
     */
    private RelativeLayout layout_bg;
    private QpaileGridView list;
    private TextView enter;
    private SignAdapter adapter;
    private ActionBar actionbar;
    /**
     * Starts as nine placeholders and is replaced by the list delivered with code 94.
     */
    private ArrayList<SignContact> sign_list;
    public static SignHandler handler;

    /**
     * Holds the activity weakly. Cases 0 and 94 use it without a null check, so they expect it to
     * still be alive, while 95, 98 and 99 fall back to the application context.
     */
    public static class SignHandler extends Handler {
        WeakReference<SignActivity> sign;

        SignHandler(SignActivity act) {
            sign = new WeakReference<SignActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SignActivity this_sign = sign.get();
            switch (msg.what) {
                case 0:
                    // A confirmed sign-in disables the button, turns its text opaque grey and
                    // updates the user. For example, sign_time goes from 3 to 4 and is_sign
                    // becomes "1".
                    Toast.makeText(this_sign, this_sign.getString(R.string.sign_in_succ), Toast.LENGTH_SHORT).show();
                    this_sign.enter.setEnabled(false);
                    this_sign.enter.setTextColor(0xff9c9c9c);
                    UserContact.getUser().setSign_time(UserContact.getUser().getSign_time() + 1);
                    UserContact.getUser().setIs_sign("1");
                    // Closes the wait dialog opened by ToolsSystem.pbar before the task started;
                    // the same check repeats in each case.
                    if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
                        ToolsSystem.wait_Dialog.dismiss();
                    }
                    break;
                case 94:
                    // msg.obj must be an ArrayList<SignContact>; the unchecked cast replaces the
                    // placeholder list and builds a new adapter around it.
                    this_sign.sign_list = (ArrayList<SignContact>) msg.obj;
                    this_sign.adapter = new SignAdapter(this_sign, this_sign.sign_list);
                    this_sign.list.setAdapter(this_sign.adapter);
                    // Needs getIs_sign() to be non-null; a user who has already signed in today
                    // gets the disabled, grey button.
                    if (UserContact.getUser().getIs_sign().equals("1")) {
                        this_sign.enter.setEnabled(false);
                        this_sign.enter.setTextColor(0xff9c9c9c);
                    }
                    if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
                        ToolsSystem.wait_Dialog.dismiss();
                    }
                    break;
                case 95:
                    if (this_sign != null) {
                        // Each failure case re-enables the button so the user can try signing in
                        // again.
                        this_sign.enter.setEnabled(true);
                    }
                    if (this_sign == null) {
                        // The application context is used because the activity may already be
                        // gone.
                        Toast.makeText(AppStartApplication.getInstance(), msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this_sign, msg.getData().getString("failmsg"), Toast.LENGTH_SHORT).show();
                    }
                    if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
                        ToolsSystem.wait_Dialog.dismiss();
                    }
                    break;
                case 98:
                    if (this_sign != null) {
                        this_sign.enter.setEnabled(true);
                    }
                    if (this_sign == null) {
                        Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.resolve),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this_sign, this_sign.getString(R.string.resolve), Toast.LENGTH_SHORT).show();
                    }
                    if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
                        ToolsSystem.wait_Dialog.dismiss();
                    }
                    break;
                case 99:
                    if (this_sign != null) {
                        this_sign.enter.setEnabled(true);
                    }
                    if (this_sign == null) {
                        Toast.makeText(AppStartApplication.getInstance(), AppStartApplication.getInstance().getString(R.string.timeout),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this_sign, this_sign.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                    }
                    if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
                        ToolsSystem.wait_Dialog.dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sign_in);
        initComponent();
        initData();
        initListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layout_bg.setBackgroundResource(0);
        enter.setBackgroundResource(0);
        // The static handler is left in place; its weak reference lets this activity be collected.
        System.gc();
    }

    private void initComponent() {
        layout_bg = (RelativeLayout) this.findViewById(R.id.layout_bg);
        list = (QpaileGridView) this.findViewById(R.id.day_list);
        enter = (TextView) this.findViewById(R.id.enter);
        actionbar = (ActionBar) this.findViewById(R.id.actionbar);
        // Created before initData starts U1015, so the task's reply has a handler to reach.
        handler = new SignHandler(this);
        sign_list = new ArrayList<SignContact>();
    }

    private void initData() {
        enter.setBackgroundResource(R.drawable.login_enter);
        actionbar.setTitle(getString(R.string.sign_in_award));
        actionbar.setIcon(this, R.drawable.back_ac);
        actionbar.addItem(ActionBarItem.Type.GoHome, R.id.home);
        // Nine days labelled "1" to "9", each built with "0", fill the grid until the server list
        // arrives.
        SignContact contact1 = new SignContact("1", "0");
        sign_list.add(contact1);
        SignContact contact2 = new SignContact("2", "0");
        sign_list.add(contact2);
        SignContact contact3 = new SignContact("3", "0");
        sign_list.add(contact3);
        SignContact contact4 = new SignContact("4", "0");
        sign_list.add(contact4);
        SignContact contact5 = new SignContact("5", "0");
        sign_list.add(contact5);
        SignContact contact6 = new SignContact("6", "0");
        sign_list.add(contact6);
        SignContact contact7 = new SignContact("7", "0");
        sign_list.add(contact7);
        SignContact contact8 = new SignContact("8", "0");
        sign_list.add(contact8);
        SignContact contact9 = new SignContact("9", "0");
        sign_list.add(contact9);
        adapter = new SignAdapter(this, sign_list);
        list.setAdapter(adapter);
        // With no network, only a toast appears: no wait dialog is shown and the grid keeps its
        // placeholders.
        if (ToolsSystem.checkNetWork(this)) {
            ToolsSystem.pbar(this, getString(R.string.wait), true);
            U1015 task = new U1015();
            task.context = this;
            task.start();
        } else {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();

        }
    }

    private void initListener() {
        actionbar.setOnActionBarListener(this);
        enter.setOnClickListener(this);
    }

    @Override
    public void onActionBarItemClicked(int position) {
        // Position -1 stands for the bar's icon and acts as back; other positions are looked up as
        // added items.
        if (position == -1) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            ActionBarItem item = actionbar.getItem(position);
            switch (item.getItemId()) {
                // 返回
                case R.id.home:
                    finish();
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    // Going home also shows the sliding menu's content and calls checkChange(0) on
                    // the main page. It uses the static instance, or getMainActivity() when that
                    // is null, and needs _SlidingMenu to be non-null.
                    MainPageActvity._SlidingMenu.showContent();
                    if (MainPageActvity.instance != null) {
                        MainPageActvity.instance.checkChange(0);
                    } else {
                        MainPageActvity.getMainActivity().checkChange(0);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes with a slide animation and reports the key as handled; every other key
            // goes to the default handling.
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 签到
            case R.id.enter:
                // A tap shows the wait dialog and starts U1014; the button is disabled later by
                // code 0 or re-enabled by a failure code.
                if (ToolsSystem.checkNetWork(this)) {
                    ToolsSystem.pbar(this, getString(R.string.wait), true);
                    U1014 task = new U1014();
                    task.context = this;
                    task.start();
                } else {
                    Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }

}
