/*
 * Sends code "U1005" with no body fields of its own. On success it copies the returned profile
 * into the shared UserContact user and notifies one of four screens chosen by flag. Every outcome
 * goes through the same flag switch: "0" ShowViewActivity, "1" WebStartActivity, "2"
 * LoginActivity, "3" OldUserEnter; any other flag value sends nothing. Success sends what=3, rlt
 * "FAIL" sends 4 with "failmsg", an exception while handling sends 98, and hanleException sends
 * 99. The FAIL, exception and hanleException paths all clear the stored username and password
 * first.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Login.View.LoginActivity;
import com.ALVOLIO.Qpaile.Login.View.OldUserEnter;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.ShowViewActivity;
import com.ALVOLIO.Qpaile.View.WebStartActivity;

import org.json.JSONObject;

public class U1005 extends Volley {

    /**
     * Besides being returned by context(), this is handed to JPushInterface.setAlias on the
     * success path.
     */
    public Context context;
    // Selects the screen whose handler receives the result: "0".."3"
    public String flag = "";
    @Override
    public Context context() {
        return context;
    }

    @Override
    public String setUrl() {
        return Network.KPATH;
    }

    @Override
    public void setNameValue() {
        try {
            JSONObject header = JSON_Body.header();
            header.put("code", "U1005");

            // Nothing is added to the body here, so the request carries only what
            // JSON_Body.header() and body() already hold plus the code.
            JSONObject body = JSON_Body.body();

            header.put("info", body);

            // The full plain header, with its nested body, is written to the debug log before
            // encryption.
            ToolsSystem.debug("V", "qpaile", "U1005 POST = " + header.toString());
            EncryptTools tools = new EncryptTools();
            nameValuePairs.put("request", tools.encryptRequest("U1005", header, body));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(String result) {
        try {
            EncryptTools tools = new EncryptTools();
            JSONObject json = new JSONObject(tools.decryptReply(result, "U1005"));
            ToolsSystem.debug("V", "qpaile", "U1005 = " + json.toString());
            JSONObject body = json.optJSONObject("info");
            String rlt = json.optString("rlt");
            if (rlt.equals("SUCC")) {
                // optString yields "" for a missing key, so these fields are stored as empty
                // strings instead of aborting the update.
                UserContact.getUser().setNickname(body.optString("name"));
                UserContact.getUser().setUsername(body.optString("username"));
                // Registers the returned username as this device's JPush alias; the null callback
                // means no result is reported back.
                JPushInterface.setAlias(context,body.optString("username"),null);
                UserContact.getUser().setSex(body.optString("sex"));
                UserContact.getUser().setAge(body.optString("age"));
                UserContact.getUser().setOpen_gps(body.optString("open_gps"));
                UserContact.getUser().setPhone(body.optString("hphone"));
                UserContact.getUser().setAskid(body.optString("askidx"));
                UserContact.getUser().setAnswer(body.optString("answer"));

                UserContact.getUser().setTotal_point(body.optString("total_point"));
                UserContact.getUser().setTotal_coin(body.optString("total_coin"));
                UserContact.getUser().setAccount_name(body.optString("account_name"));
                UserContact.getUser().setAccount_num(body.optString("account_num"));

                UserContact.getUser().setLevel(body.optString("level"));
                // These use getInt/getString, which throw JSONException when a key is missing or
                // not convertible. The fields already set above stay changed, and the catch then
                // clears the credentials and sends 98.
                UserContact.getUser().setSign_time(body.getInt("sign_times"));
                UserContact.getUser().setIs_sign(body.getString("is_signed"));
                UserContact.getUser().setReal_name(body.getString("real_name"));
                UserContact.getUser().setReal_num(body.getString("real_number"));

                // The old code is read before setRecom_code overwrites it so it can be swapped out
                // of the stored message. For example, message "invite code AB12", old code "AB12"
                // and new "CD34" gives "invite code CD34"; every occurrence is replaced.
                String msg = UserContact.getUser().getRecom_msg();
                String code = UserContact.getUser().getRecom_code();
                UserContact.getUser().setRecom_code(body.getString("recomcode"));
                String recom_msg = msg.replace(code,body.getString("recomcode"));
                UserContact.getUser().setRecom_msg(recom_msg);

                Message message = new Message();
                message.what = 3;
                if (flag.equals("0")) {
                    ShowViewActivity.handler.sendMessage(message);
                } else if (flag.equals("1")) {
                    WebStartActivity.handler.sendMessage(message);
                } else  if (flag.equals("2")) {
                    LoginActivity.handler.sendMessage(message);
                } else if (flag.equals("3")) {
                    OldUserEnter.handler.sendMessage(message);
                }
                // Set after dispatch and regardless of flag, so a flag outside "0".."3" still
                // marks the user as logged in even though no screen is told.
                Global.isLogin = true;
            } else if (rlt.equals("FAIL")) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("failmsg",body.optString("failmsg"));
                message.what = 4;
                message.setData(bundle);
                // The stored username and password are wiped before the message is posted, so any
                // handler reading UserContact after a FAIL sees them empty.
                UserContact.getUser().setUsername("");
                UserContact.getUser().setPassword("");
                if (flag.equals("0")) {
                    ShowViewActivity.handler.sendMessage(message);
                } else if (flag.equals("1")) {
                    WebStartActivity.handler.sendMessage(message);
                } else  if (flag.equals("2")) {
                    LoginActivity.handler.sendMessage(message);
                } else if (flag.equals("3")) {
                    OldUserEnter.handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            ToolsSystem.debug("E", "qpaile", "U1005 error--->" + e.toString());
            UserContact.getUser().setUsername("");
            UserContact.getUser().setPassword("");
            if (flag.equals("0")) {
                ShowViewActivity.handler.sendEmptyMessage(98);
            } else if (flag.equals("1")) {
                WebStartActivity.handler.sendEmptyMessage(98);
            } else if (flag.equals("2")) {
                LoginActivity.handler.sendEmptyMessage(98);
            } else  if (flag.equals("3")) {
                OldUserEnter.handler.sendEmptyMessage(98);
            }
        }
    }

    @Override
    public void hanleException(String exception) {
        // Same credential wipe as the FAIL and error paths, then 99 to the screen chosen by flag.
        UserContact.getUser().setUsername("");
        UserContact.getUser().setPassword("");
        if (flag.equals("0")) {
            ShowViewActivity.handler.sendEmptyMessage(99);
        } else if (flag.equals("1")) {
            WebStartActivity.handler.sendEmptyMessage(99);
        } else if (flag.equals("2")) {
            LoginActivity.handler.sendEmptyMessage(99);
        } else if (flag.equals("3")) {
            OldUserEnter.handler.sendEmptyMessage(99);
        }
    }
}
