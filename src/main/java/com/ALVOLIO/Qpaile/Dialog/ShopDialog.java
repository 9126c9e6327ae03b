/*
 * Builds the shop's modal dialogs: a login prompt, a goods order form, a coupon purchase
 * confirmation and a phone recharge confirmation. Each method inflates a layout into an
 * AlertDialog and stores the dialog and its views in shared static fields. It then sets
 * backgrounds and texts and wires buttons that clear those backgrounds and dismiss. The purchase
 * paths check the typed password against UserContact's current user and write order data into
 * Global. When ToolsSystem reports a network, they start a U1023 task tagged "goods" or
 * "recharge". clearViews registers a dismiss listener that nulls the static fields, but only if
 * the dismissed dialog is still the current one.
 */
package com.ALVOLIO.Qpaile.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Login.View.GetSmsActivity;
import com.ALVOLIO.Qpaile.Login.View.LoginActivity;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Shop.View.GoodsDetailActivity;
import com.ALVOLIO.Qpaile.Task.U1023;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

/**
 * 各種dialog
 */
public class ShopDialog {
    /**
     * 註冊
     */
    private static TextView register_name;
    /**
     * 地址
     */
    private static EditText address_edit;
    /**
     * 電話
     */
    private static EditText phone_edit;
    /**
     * 背景
     */
    private static RelativeLayout dialog_bg;
    /**
     * dialog
     */
    private static Dialog dialog;
    /**
     * 確認
     */
    private static LinearLayout enter;
    /**
     * 取消
     */
    private static LinearLayout cancle;
    /**
     * 運營商
     */
    private static TextView operator;
    /**
     * 標題
     */
    private static TextView title;
    /**
     * 內容
     */
    private static TextView content;
    /**
     * 確認
     */
    private static TextView enter_name;
    /**
     * 取消
     */
    private static TextView cancle_name;
    /**
     * password
     */
    private static EditText password;
    /**
     * 註冊
     */
    private static LinearLayout register;
    /**
     * 用戶名稱
     */
    private static EditText username_edit;
    /**
     * 登入
     */
    private static LinearLayout login;
    /**
     * 登入
     */
    private static TextView login_name;

    /**
     * When tag is 0, both buttons open LoginActivity with "right_menu". For any other value, login
     * opens LoginActivity with "shop_login" and register opens GetSmsActivity with
     * "shop_register". context must be an Activity, because the button handlers cast it to set the
     * slide transition.
     */
    public static void Login(final Context context, final int tag) {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.shop_login_dialog, null);

        dialog = new Dialog(context, R.style.dialog);

        dialog = new AlertDialog.Builder(context).create();

        // show() comes before setContentView so the AlertDialog has built its own window content,
        // which this call then replaces with the inflated layout.
        dialog.show();

        // 设置布局到dialog上
        dialog.getWindow().setContentView(view);

        dialog_bg = (RelativeLayout) view.findViewById(R.id.dialog_bg);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        // clearViews only registers a dismiss listener, so calling it before the remaining views
        // are looked up is harmless. The fields are cleared when the dialog closes, not now.
        clearViews(dialog);
        login_name = (TextView) view.findViewById(R.id.login_name);
        cancle_name = (TextView) view.findViewById(R.id.cancle_name);
        register_name = (TextView) view.findViewById(R.id.register_name);
        login = (LinearLayout) view.findViewById(R.id.login);
        cancle = (LinearLayout) view.findViewById(R.id.cancle);
        register = (LinearLayout) view.findViewById(R.id.register);

        // These drawables are set here and reset to 0 in every button handler before dismissing,
        // so the views stop holding them once the dialog closes.
        dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
        login.setBackgroundResource(R.drawable.dialog_cancle);
        cancle.setBackgroundResource(R.drawable.dialog_cancle);
        register.setBackgroundResource(R.drawable.dialog_cancle);

        title.setText(context.getString(R.string.point));
        content.setText(context.getString(R.string.login_first));

        cancle_name.setText(context.getString(R.string.cancle));
        login_name.setText(context.getString(R.string.login));
        register_name.setText(context.getString(R.string.register));

        // Cancel only clears the backgrounds and dismisses. The dismiss then runs the clearViews
        // listener, which nulls the shared fields.
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_bg.setBackgroundResource(0);
                login.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                register.setBackgroundResource(0);
                dialog.dismiss();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An open goods detail screen is finished before the next screen starts.
                if (GoodsDetailActivity.instance != null) {
                    GoodsDetailActivity.instance.finish();
                }
                if (tag == 0) {
                    context.startActivity(new Intent(context,
                            LoginActivity.class).putExtra("tag", "right_menu"));
                } else
                    context.startActivity(new Intent(context,
                            LoginActivity.class).putExtra("tag", "shop_login"));
                ((Activity) context).overridePendingTransition(
                        R.anim.in_from_right, R.anim.out_to_left);
                // The backgrounds are cleared after the new activity has been started, and the
                // dismiss that follows triggers the clearViews reset.
                dialog_bg.setBackgroundResource(0);
                login.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                register.setBackgroundResource(0);
                dialog.dismiss();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (GoodsDetailActivity.instance != null) {
                    GoodsDetailActivity.instance.finish();
                }
                // Unlike the login button's else path, tag 0 here opens LoginActivity rather than
                // the SMS screen.
                if (tag == 0) {
                    context.startActivity(new Intent(context,
                            LoginActivity.class).putExtra("tag", "right_menu"));
                } else
                    context.startActivity(new Intent(context,
                            GetSmsActivity.class).putExtra("tag",
                            "shop_register"));
                ((Activity) context).overridePendingTransition(
                        R.anim.in_from_right, R.anim.out_to_left);
                dialog_bg.setBackgroundResource(0);
                login.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                register.setBackgroundResource(0);
                dialog.dismiss();

            }
        });
    }

    /**
     * 購物dialog
     *
     * @param context
     * @param idx     ID
     * @param name    商品名稱
     */
    public static void GoodsBuy(final Context context, final String idx,
                                final String name) {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.shop_goods_buy_dialog, null);

        view.findFocus();

        // Each call replaces the shared static dialog, so only the most recent dialog is reachable
        // through these fields.
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();

        // 设置布局到dialog上
        dialog.getWindow().setContentView(view);

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditTexts in this AlertDialog bring up the soft
        // keyboard. AlertDialog sets that flag when its own content has no text fields.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        clearViews(dialog);

        title = (TextView) view.findViewById(R.id.title);
        dialog_bg = (RelativeLayout) view.findViewById(R.id.dialog_bg);
        // Here content is bound to the name view, which shows the goods name passed in.
        content = (TextView) view.findViewById(R.id.name);
        username_edit = (EditText) view.findViewById(R.id.username_edit);
        phone_edit = (EditText) view.findViewById(R.id.phone_edit);
        address_edit = (EditText) view.findViewById(R.id.address_edit);
        enter = (LinearLayout) view.findViewById(R.id.enter);
        cancle = (LinearLayout) view.findViewById(R.id.cancle);
        password = (EditText) view.findViewById(R.id.password);

        title.setText(context.getString(R.string.point));
        content.setText(name);

        dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
        enter.setBackgroundResource(R.drawable.login_bt_bg);
        cancle.setBackgroundResource(R.drawable.dialog_cancle);
        username_edit.setBackgroundResource(R.drawable.recharge_ps_bg);
        phone_edit.setBackgroundResource(R.drawable.recharge_ps_bg);
        address_edit.setBackgroundResource(R.drawable.recharge_ps_bg);
        password.setBackgroundResource(R.drawable.recharge_ps_bg);

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_bg.setBackgroundResource(0);
                enter.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                username_edit.setBackgroundResource(0);
                phone_edit.setBackgroundResource(0);
                address_edit.setBackgroundResource(0);
                password.setBackgroundResource(0);
                dialog.dismiss();
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure with a toast, leaving the
                // dialog open. The order is: name non-empty, phone exactly 11 characters, address
                // non-empty, password non-empty, then password equal to the current user's. For
                // example, a 10-character phone shows phone_error.
                if (username_edit.getText().length() == 0) {
                    Toast.makeText(context,
                            context.getString(R.string.input_name), Toast.LENGTH_SHORT).show();
                } else if (phone_edit.getText().length() != 11) {
                    Toast.makeText(context,
                            context.getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
                } else if (address_edit.getText().length() == 0) {
                    Toast.makeText(context,
                            context.getString(R.string.input_address), Toast.LENGTH_SHORT)
                            .show();
                } else if (password.getText().length() == 0) {
                    Toast.makeText(context,
                            context.getString(R.string.password_input), Toast.LENGTH_SHORT)
                            .show();
                } else if (!password.getText().toString()
                        .equals(UserContact.getUser().getPassword())) {
                    Toast.makeText(context,
                            context.getString(R.string.pwd_not_same), Toast.LENGTH_SHORT).show();
                } else {
                    // The order data is stored in Global, trimmed, before the U1023 task starts.
                    Global.goods_name = username_edit.getText().toString()
                            .trim();
                    Global.goods_add = address_edit.getText().toString().trim();
                    Global.goods_phone = phone_edit.getText().toString().trim();
                    // With no network only a toast is shown, yet the dialog is still cleared and
                    // dismissed below.
                    if (ToolsSystem.checkNetWork(context)) {
                        ToolsSystem.pbar(context,
                                context.getString(R.string.wait), true);
                        U1023 task = new U1023();
                        task.tag = "goods";
                        task.start();
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.network_error), Toast.LENGTH_SHORT)
                                .show();
                    }
                // Reached only after every check passes, whether or not the task was started.
                dialog_bg.setBackgroundResource(0);
                enter.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                username_edit.setBackgroundResource(0);
                phone_edit.setBackgroundResource(0);
                address_edit.setBackgroundResource(0);
                password.setBackgroundResource(0);
                dialog.dismiss();
                }
            }
        });
    }

    /**
     * 購買優惠卷
     *
     * @param context
     */
    public static void CouponBuy(final Context context, final String idx) {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.coupon_dialog, null);

        view.findFocus();

        dialog = new AlertDialog.Builder(context).create();

        dialog.show();

        // 设置布局到dialog上
        dialog.getWindow().setContentView(view);

        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        enter_name = (TextView) view.findViewById(R.id.enter_name);
        cancle_name = (TextView) view.findViewById(R.id.cancle_name);
        enter = (LinearLayout) view.findViewById(R.id.enter);
        cancle = (LinearLayout) view.findViewById(R.id.cancle);
        password = (EditText) view.findViewById(R.id.password);
        dialog_bg = (RelativeLayout) view.findViewById(R.id.dialog_bg);
        // As in the other methods, this only registers the dismiss listener, so its place after
        // the lookups does not matter.
        clearViews(dialog);

        password.setBackgroundResource(R.drawable.recharge_ps_bg);
        enter.setBackgroundResource(R.drawable.dialog_enter);
        cancle.setBackgroundResource(R.drawable.dialog_cancle);
        dialog_bg.setBackgroundResource(R.drawable.dialog_bg);

        title.setText(context.getString(R.string.buy_coupon));
        content.setText(context.getString(R.string.buy_point));

        cancle_name.setText(context.getString(R.string.cancle));
        enter_name.setText(context.getString(R.string.enter));

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                password.setBackgroundResource(0);
                enter.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                dialog_bg.setBackgroundResource(0);
                dialog.dismiss();
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a password is asked for, and it must be non-empty and equal to the current
                // user's before anything is sent.
                if (password.getText().length() == 0) {
                    Toast.makeText(context,
                            context.getString(R.string.password_input), Toast.LENGTH_SHORT)
                            .show();
                } else if (!password.getText().toString()
                        .equals(UserContact.getUser().getPassword())) {
                    Toast.makeText(context,
                            context.getString(R.string.pwd_not_same), Toast.LENGTH_SHORT).show();
                } else {
                    if (ToolsSystem.checkNetWork(context)) {
                        ToolsSystem.pbar(context,
                                context.getString(R.string.wait), true);
                        // Emptying the order fields leaves no name, address or phone from an
                        // earlier GoodsBuy in Global when the "goods" task starts.
                        Global.goods_name = "";
                        Global.goods_add = "";
                        Global.goods_phone = "";
                        U1023 task = new U1023();
                        task.context = context;
                        task.tag = "goods";
                        task.start();
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.network_error), Toast.LENGTH_SHORT)
                                .show();
                    }
                password.setBackgroundResource(0);
                enter.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                dialog_bg.setBackgroundResource(0);
                // Reached only after the password matches. A wrong or empty password only shows a
                // toast and keeps the dialog open.
                dialog.dismiss();
                }
            }
        });
    }

    /**
     * 手機充值dialog
     *
     * @param context
     * @param name
     * @param price
     * @param no
     * @param carrier_type
     */
    public static void Recharge_Dialog(final Context context, String name,
                                       String price, final String no, final String carrier_type) {
        // Name, price and phone are filled into the view before the dialog is shown; the dialog
        // then takes this view as its content.
        View view = LayoutInflater.from(context).inflate(
                R.layout.recharge_dialog, null);

        view.findFocus();
        TextView Tname = (TextView) view.findViewById(R.id.name);
        TextView Tprice = (TextView) view.findViewById(R.id.price);
        TextView Tphone = (TextView) view.findViewById(R.id.phone);

        Tname.setText(name);
        // The "$" in price_order is replaced by ToolsSystem.formatNumber(price), and the money
        // string is appended. In recharge_phone, "$" is replaced by no.
        Tprice.setText(context.getString(R.string.price_order).replace("$",
                ToolsSystem.formatNumber(price))
                + context.getString(R.string.money));
        Tphone.setText(context.getString(R.string.recharge_phone).replace("$",
                no));

        // The new AlertDialog replaces any earlier dialog held in the shared static field.
        dialog = new AlertDialog.Builder(context).create();

        dialog.show();

        // 设置布局到dialog上
        dialog.getWindow().setContentView(view);

        dialog.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        title = (TextView) view.findViewById(R.id.title);
        enter_name = (TextView) view.findViewById(R.id.enter_name);
        cancle_name = (TextView) view.findViewById(R.id.cancle_name);
        operator = (TextView) view.findViewById(R.id.operator);
        clearViews(dialog);
        password = (EditText) view.findViewById(R.id.password);
        enter = (LinearLayout) view.findViewById(R.id.enter);
        cancle = (LinearLayout) view.findViewById(R.id.cancle);
        dialog_bg = (RelativeLayout) view.findViewById(R.id.dialog_bg);

        dialog_bg.setBackgroundResource(R.drawable.dialog_bg);
        password.setBackgroundResource(R.drawable.recharge_ps_bg);
        enter.setBackgroundResource(R.drawable.dialog_enter);
        cancle.setBackgroundResource(R.drawable.dialog_cancle);

        title.setText(context.getString(R.string.recharge_enter));

        cancle_name.setText(context.getString(R.string.cancle));
        enter_name.setText(context.getString(R.string.enter));

        // carrier_type must be non-null. "1" selects the liantong name, "2" yidong, and any other
        // value dianxin, each after the operator label.
        if (carrier_type.equals("1"))
            operator.setText(context.getString(R.string.operator)
                    + context.getString(R.string.liantong));
        else if (carrier_type.equals("2"))
            operator.setText(context.getString(R.string.operator)
                    + context.getString(R.string.yidong));
        else
            operator.setText(context.getString(R.string.operator)
                    + context.getString(R.string.dianxin));

        enter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (password.getText().length() == 0) {
                    Toast.makeText(context,
                            context.getString(R.string.password_input), Toast.LENGTH_SHORT)
                            .show();
                } else if (!password.getText().toString()
                        .equals(UserContact.getUser().getPassword())) {
                    Toast.makeText(context,
                            context.getString(R.string.pwdnotsame),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The recharge number is placed in Global.goods_phone before the "recharge"
                    // task starts.
                    Global.goods_phone = no;
                    // The confirm button is disabled as soon as the password matches, before the
                    // network check and the task start.
                    enter.setEnabled(false);
                    if (ToolsSystem.checkNetWork(context)) {
                        U1023 check = new U1023();
                        check.context = context;
                        check.tag = "recharge";
                        check.start();
                    } else {
                        Toast.makeText(context,
                                context.getString(R.string.network_error), Toast.LENGTH_SHORT)
                                .show();
                    }
                // Runs whether or not the task started, so a missing network still closes the
                // dialog after its toast.
                dialog_bg.setBackgroundResource(0);
                password.setBackgroundResource(0);
                enter.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                dialog.dismiss();
                }
            }
        });

        // Cancel clears the same four backgrounds the confirm path clears, then dismisses.
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_bg.setBackgroundResource(0);
                password.setBackgroundResource(0);
                enter.setBackgroundResource(0);
                cancle.setBackgroundResource(0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Every method writes the same static fields, so a dialog dismissed after a newer one has
     * opened must not clear the newer one's views. Comparing the shared dialog field with the
     * dialog this listener belongs to skips the reset in that case. For example, if Login is
     * opened and then GoodsBuy, the Login dialog's later dismiss finds dialog pointing to
     * GoodsBuy, and nothing is nulled.
     */
    private static void clearViews(final Dialog shown) {
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog != shown)
                    return;
                // The chained assignments null the TextView fields, then the EditTexts, then the
                // LinearLayouts, the background and the dialog itself. No static field keeps the
                // closed dialog's view tree.
                register_name = operator = title = content = enter_name = cancle_name = login_name = null;
                address_edit = phone_edit = password = username_edit = null;
                enter = cancle = register = login = null;
                dialog_bg = null;
                dialog = null;
            }
        });
    }
}
