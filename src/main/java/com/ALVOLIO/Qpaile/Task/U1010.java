/*
 * Sends code "U1010" with a given username and the askidx and answer stored on the shared
 * UserContact user, and reports to ForgetPasswordActivity's static handler. The request is
 * encrypted into nameValuePairs under "request", and the decrypted reply maps "SUCC" to 0 and
 * "FAIL" to 95 with "failmsg". Exceptions map to 98 and hanleException to 99; any other rlt sends
 * nothing.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Login.View.ForgetPasswordActivity;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;

public class U1010 extends Volley {

    public Context context;
    /**
     * Defaults to "", which is what gets sent as "username" if the caller never sets it.
     */
    public String user = "";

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
            header.put("code", "U1010");
            JSONObject body = JSON_Body.body();
            body.put("username", user);
            // askidx and answer are not fields of this class; they must be on UserContact before
            // the request is built, for example from U1008's success path or U1005's profile copy.
            body.put("askidx", UserContact.getUser().getAskid());
            body.put("answer",UserContact.getUser().getAnswer());
            header.put("info", body);
            ToolsSystem.debug("V", "qpaile", "U1010 POST = " + header.toString());
            EncryptTools tools = new EncryptTools();
            nameValuePairs.put("request", tools.encryptRequest("U1010", header, body));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(String result) {
        try {
            EncryptTools tools = new EncryptTools();
            JSONObject json = new JSONObject(tools.decryptReply(result, "U1010"));
            ToolsSystem.debug("V", "qpaile", "U1010=" + json.toString());
            JSONObject body = json.optJSONObject("info");
            String rlt = json.optString("rlt");

            if (rlt.equals("SUCC")) {
                // Success here uses what=0, while the failure codes 95, 98 and 99 match the other
                // requests.
                ForgetPasswordActivity.handler.sendEmptyMessage(0);
            }else  if (rlt.equals("FAIL")){
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("failmsg",body.optString("failmsg"));
                message.what = 95;
                message.setData(bundle);
                ForgetPasswordActivity.handler.sendMessage(message);
            }

        } catch (Exception e) {
            ToolsSystem.debug("E", "qpaile", "U1010 error--->" + e.toString());
            ForgetPasswordActivity.handler.sendEmptyMessage(98);
        }
    }

    @Override
    public void hanleException(String exception) {
        ForgetPasswordActivity.handler.sendEmptyMessage(99);
    }
}
