/*
 * Sends code "U1007" with the current UserContact username and the given password, and reports to
 * InputPasswordActivity's static handler. setNameValue encrypts the built header into
 * nameValuePairs under "request". handleResult decrypts the reply with the same code and maps
 * "SUCC" to 94, "FAIL" to 95 carrying "failmsg", and any exception to 98; hanleException sends 99.
 * A reply whose rlt is neither "SUCC" nor "FAIL" posts nothing.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.InputPasswordActivity;

import org.json.JSONObject;

public class U1007 extends Volley {

    public Context context;
    /**
     * Unlike the string fields of the other requests, this has no default. JSONObject.put with a
     * null value removes the key, so an unset password leaves "passwd" out of the body.
     */
    public String password;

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
            header.put("code", "U1007");

            JSONObject body = JSON_Body.body();
            // The username is taken from the shared UserContact user when the request is built, so
            // it must already be set there.
            body.put("username", UserContact.getUser().getUsername());
            body.put("passwd", password);

            header.put("info", body);

            ToolsSystem.debug("V", "qpaile", "U1007 POST");
            EncryptTools tools = new EncryptTools();
            nameValuePairs.put("request", tools.encryptRequest("U1007", header, body));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(String result) {
        try {
            EncryptTools tools = new EncryptTools();
            JSONObject json = new JSONObject(tools.decryptReply(result, "U1007"));
            ToolsSystem.debug("V", "qpaile", "U1007 result--->" + json.toString());
            JSONObject body = json.optJSONObject("info");
            String rlt = json.optString("rlt");
            if (rlt.equals("SUCC")) {
                InputPasswordActivity.handler.sendEmptyMessage(94);
            } else if (rlt.equals("FAIL")) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // body is null when the reply has no "info"; the resulting exception goes to the
                // catch, which sends 98 instead of 95.
                bundle.putString("failmsg",body.optString("failmsg"));
                message.what = 95;
                message.setData(bundle);
                InputPasswordActivity.handler.sendMessage(message);
            }
        } catch (Exception e) {

            ToolsSystem.debug("E", "qpaile", "U1007 error--->" + e.toString());
            InputPasswordActivity.handler.sendEmptyMessage(98);
        }
    }
    @Override
    public void hanleException(String exception) {
        InputPasswordActivity.handler.sendEmptyMessage(99);
    }
}
