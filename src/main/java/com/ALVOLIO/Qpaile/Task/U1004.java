/*
 * Sends a request with code "U1004" built from its public string fields and reports the outcome to
 * UserInfoActivity's static handler. The caller fills the fields first. setNameValue packs them
 * into a JSON body nested under the header's "info" key and stores the encrypted request in
 * nameValuePairs under "request". handleResult decrypts the reply with the same code string and
 * branches on "rlt": "SUCC" posts 0, any other value posts 95 with the server's "failmsg", and an
 * exception while handling posts 98. hanleException posts 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Login.View.UserInfoActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;

public class U1004 extends Volley {
    public Context context;
    /**
     * Every field defaults to "", so a field the caller never sets is still sent as an empty
     * string rather than left out.
     */
    public String nusername = "";
    public String authCode = "";
    public String name = "";
    public String sex = "";
    public String age = "";
    public String open_gps = "";
    public String passwd = "";
    public String recomcode = "";
    public String askidx = "";
    public String answer = "";
    public String phone = "";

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
            header.put("code", "U1004");
            JSONObject body = JSON_Body.body();
            body.put("nusername", nusername);
            body.put("passwd", passwd);
            body.put("authcode", authCode);
            body.put("name", name);
            body.put("sex", sex);
            body.put("age", age);
            body.put("open_gps", open_gps);
            body.put("recomcode", recomcode);
            body.put("askidx",askidx);
            body.put("answer",answer);
            // The phone field is sent under the key "hphone", not "phone".
            body.put("hphone",phone);
            header.put("info", body);

            ToolsSystem.debug("V", "qpaile", "U1004 POST");
            EncryptTools tools = new EncryptTools();
            // If any put above throws, this line is skipped and nameValuePairs gets no "request"
            // entry; the exception is only printed.
            nameValuePairs.put("request", tools.encryptRequest("U1004", header, body));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(String result) {
        try {
            EncryptTools tools = new EncryptTools();
            JSONObject json = new JSONObject(tools.decryptReply(result, "U1004"));
            ToolsSystem.debug("V", "qpaile", "U1004 result--->" + json.toString());
            // "info" is read before the result check, but it is only dereferenced on the failure
            // branch.
            JSONObject information = json.optJSONObject("info");
            String rlt = json.optString("rlt");
            if (rlt.equals("SUCC")) {
                UserInfoActivity.handler.sendEmptyMessage(0);
            } else {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("failmsg",information.optString("failmsg"));
                message.what = 95;
                message.setData(bundle);
                UserInfoActivity.handler.sendMessage(message);
            }
        } catch (Exception e) {
            ToolsSystem.debug("V", "qpaile", "U1004 error--->" + e.toString());
            UserInfoActivity.handler.sendEmptyMessage(98);
        }
    }

    @Override
    public void hanleException(String exception) {
        UserInfoActivity.handler.sendEmptyMessage(99);
    }
}
