/*
 * Sends code "U1008" with the name, real-name, askidx/answer and account fields held in its public
 * fields, and reports to MoreUserInfo's static handler. setNameValue encrypts the assembled header
 * into nameValuePairs under "request", and handleResult decrypts the reply with the same code. On
 * "SUCC" it copies the askidx and answer it sent into the shared UserContact user and posts 0. Any
 * other rlt posts 95 with "failmsg", an exception posts 98, and hanleException posts 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Login.View.MoreUserInfo;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;

public class U1008 extends Volley {
    public Context context;
    public String username = "";
    public String passwd = "";
    public String name = "";
    public String sex = "";
    public String age = "";
    public String open_gps = "";
    public String askidx = "";
    public String answer = "";
    public String account_name = "";
    public String account_number = "";
    public String realname = "";
    public String realnum = "";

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
            header.put("code", "U1008");
            JSONObject body = JSON_Body.body();
            body.put("username", username);
            body.put("passwd", passwd);
            body.put("name", name);
            // Body keys differ from the field names here and below: realname goes as "real_name",
            // realnum as "real_number", account_number as "account_num".
            body.put("real_name", realname);
            body.put("real_number", realnum);
            // sex, age and open_gps are sent only when non-empty, so leaving them at "" omits the
            // keys; the other fields are always sent, even as "".
            if (!sex.equals("")) {
                body.put("sex", sex);
            }
            if (!age.equals("")) {
                body.put("age", age);
            }
            if (!open_gps.equals("")) {
                body.put("open_gps", open_gps);
            }
            body.put("askidx", askidx);
            body.put("answer", answer);
            body.put("account_name", account_name);
            body.put("account_num", account_number);
            header.put("info", body);
            ToolsSystem.debug("V", "qpaile", "U1008 POST");
            EncryptTools tools = new EncryptTools();
            nameValuePairs.put("request", tools.encryptRequest("U1008", header, body));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void handleResult(String result) {
        try {
            EncryptTools tools = new EncryptTools();
            JSONObject json = new JSONObject(tools.decryptReply(result, "U1008"));
            ToolsSystem.debug("V", "qpaile", "U1008=" + json.toString());
            JSONObject body = json.optJSONObject("info");
            String rlt = json.optString("rlt");
            if (rlt.equals("SUCC")) {
                // Stores the values this request sent, not values from the reply. U1010 later
                // reads these same two values from UserContact when it builds its request.
                UserContact.getUser().setAskid(askidx);
                UserContact.getUser().setAnswer(answer);
                Message message = new Message();
                message.what = 0;
                MoreUserInfo.handler.sendMessage(message);
            } else {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("failmsg",body.optString("failmsg"));
                message.what = 95;
                message.setData(bundle);
                MoreUserInfo.handler.sendMessage(message);
            }
        } catch (Exception e) {
            // A decrypt or parse error, or a missing "info" on a non-success reply, ends here as
            // 98, with nothing logged.
            MoreUserInfo.handler.sendEmptyMessage(98);
        }
    }

    @Override
    public void hanleException(String exception) {
        MoreUserInfo.handler.sendEmptyMessage(99);
    }

}
