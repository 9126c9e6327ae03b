/*
 * Sends code "U1009" with the shared user's phone and a new password, and reports to
 * SetNewPasswordActivity's static handler. The request is encrypted into nameValuePairs under
 * "request", and the reply is decrypted with the same code. "SUCC" posts 94, "FAIL" posts 95 plus
 * "failmsg", an exception posts 98, and hanleException posts 99; any other rlt posts nothing.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Login.View.SetNewPasswordActivity;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;

public class U1009 extends Volley {

    public Context context;
    /**
     * Null by default; JSONObject.put with null removes the key, so an unset value drops "npasswd"
     * from the body instead of sending "".
     */
    public String newPassword;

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
            header.put("code", "U1009");
            JSONObject body = JSON_Body.body();
            // The phone is read from UserContact when the request is built, so it must already be
            // stored there; it is sent under "hphone".
            body.put("hphone", UserContact.getUser().getPhone());
            body.put("npasswd", newPassword);
            header.put("info", body);
            ToolsSystem.debug("V", "qpaile", "U1009 POST");
            EncryptTools tools = new EncryptTools();
            nameValuePairs.put("request", tools.encryptRequest("U1009", header, body));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(String result) {
        try {
            EncryptTools tools = new EncryptTools();
            JSONObject json = new JSONObject(tools.decryptReply(result, "U1009"));
            ToolsSystem.debug("V", "qpaile", "U1009=" + json.toString());
            if (json.optString("rlt").equals("SUCC")) {
                SetNewPasswordActivity.handler.sendEmptyMessage(94);
            } else if (json.optString("rlt").equals("FAIL")) {
                // "info" is only read on the FAIL branch; if it is absent, body is null, the next
                // call throws, and the catch reports 98.
                JSONObject body = json.optJSONObject("info");
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("failmsg",body.optString("failmsg"));
                message.what = 95;
                message.setData(bundle);
                SetNewPasswordActivity.handler.sendMessage(message);
            }
        } catch (Exception e) {

            ToolsSystem.debug("E", "qpaile", "U1009 error--->" + e.toString());
            SetNewPasswordActivity.handler.sendEmptyMessage(98);

        }
    }
    @Override
    public void hanleException(String exception) {
        SetNewPasswordActivity.handler.sendEmptyMessage(99);
    }
}
