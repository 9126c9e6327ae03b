/*
 * Requests the Q&A list and posts it as QNAContact items to QNAFragment.handler. setNameValue
 * builds the header with an empty-field body nested under "info" plus "os_type". handleResult
 * decrypts with the same "O2000" code and, unlike the vote tasks, parses the reply directly and
 * reads "info" with optJSONObject, so "info" has to be a real JSON object. It sends 94 with the
 * list, 95 with failmsg, 98 on parse errors and 99 from hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.QNAFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.QNAContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问答列表	O2000
 */
public class O2000 extends Volley {

    public Context context;

    @Override
    public String setUrl() {
        return Network.KPATH;
    }

    @Override
    public void setNameValue() {
        try {
            // The variable named info is the header; the body is nested inside it under "info".
            JSONObject info = JSON_Body.header();
            info.put("code", "O2000");

            JSONObject body = JSON_Body.body();
            info.put("info", body);

            info.put("os_type", "android");
            ToolsSystem.debug("V", "qpaile", "O2000 info--->"+info.toString());
            // The same "O2000" string is given to decryptReply in handleResult.
            nameValuePairs.put("request", new EncryptTools().encryptRequest("O2000",info,body));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result,"O2000"));
            ToolsSystem.debug("V","qpaile","O2000="+jsonObject.toString());
            // optJSONObject returns null when "info" is missing or is a string; later calls on it
            // then throw, so even a failure reply without an "info" object ends as 98 instead of
            // 95.
            JSONObject info = jsonObject.optJSONObject("info");
            String rlt = jsonObject.optString("rlt");
            if(rlt.equals("SUCC")) {
                ArrayList<QNAContact> QNAlist = new ArrayList<QNAContact>();
                // getJSONArray throws when "result" is absent, which gives 98.
                JSONArray QNAArray = info.getJSONArray("result");
                for (int j = 0; j < QNAArray.length(); j++) {
                    JSONObject QNAObject = (JSONObject) QNAArray.get(j);

                    // All twelve fields are copied as strings, and missing keys become "".
                    QNAContact contact = new QNAContact(
                            QNAObject.optString("idx"),
                            QNAObject.optString("title"),
                            QNAObject.optString("add_datetime"),
                            QNAObject.optString("start_datetime"),
                            QNAObject.optString("end_datetime"),
                            QNAObject.optString("coin"),
                            QNAObject.optString("point"),
                            QNAObject.optString("deleted"),
                            QNAObject.optString("deleted_datetime"),
                            QNAObject.optString("joined"),
                            QNAObject.optString("max_join"),
                            QNAObject.optString("total_joined")
                    );
                    QNAlist.add(contact);
                }

                Message msg = new Message();
                msg.what = 94;
                msg.obj = QNAlist;
                QNAFragment.handler.sendMessage(msg);
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("failmsg", info.optString("failmsg"));
                Message message = new Message();
                message.what = 95;
                message.setData(bundle);
                QNAFragment.handler.sendMessage(message);
            }
        }catch(Exception e) {
            e.printStackTrace();
            ToolsSystem.debug("E", "qpaile", "O2000 error=" + e.toString());
            // Besides the printed trace and log line, the fragment receives only 98.
            QNAFragment.handler.sendEmptyMessage(98);
        }
    }

    @Override
    public void hanleException(String e) {
        // The error text is dropped; 99 is sent.
        QNAFragment.handler.sendEmptyMessage(99);
    }

    @Override
    public Context context() {
        return context;
    }

}
