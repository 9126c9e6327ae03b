/*
 * Submits the answers for one Q&A theme and reports the coin and point bonus to
 * QNAActivity.handler. The caller sets theme_idx and answer, and setNameValue turns them into a
 * body of theme {idx, question: [{idx, answer}, ...]} under the "O2001" code. handleResult
 * decrypts with the same code, reads "info" as an object, and on "SUCC" puts bonus_coin and
 * bonus_point into arg1 and arg2 of message 3.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.QNAContact_Item;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.QNAActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提交问答答案	O2001
 */
public class O2001 extends Volley {

    public Context context;
    public String theme_idx;
    /**
     * A null list makes size() throw inside setNameValue; the exception is only printed and no
     * "request" is stored. An empty list sends an empty question array.
     */
    public ArrayList<QNAContact_Item> answer;

    @Override
    public String setUrl() {
        return Network.KPATH;
    }

    @Override
    public void setNameValue() {
        try {
            JSONObject info = JSON_Body.header();
            info.put("code", "O2001");

            JSONObject body = JSON_Body.body();
            JSONObject theme = new JSONObject();
            JSONArray question =new JSONArray();

            // Answers are sent in list order, each as its idx and answer value.
            for(int i=0;i<answer.size();i++){
                JSONObject list = new JSONObject();
                list.put("idx",answer.get(i).getIdx());
                list.put("answer",answer.get(i).getAnswer());
                question.put(list);
            }

            theme.put("idx",theme_idx);
            theme.put("question",question);
            body.put("theme",theme);
            info.put("info", body);

            info.put("os_type", "android");
            ToolsSystem.debug("V", "qpaile", "O2001 info--->"+info.toString());
            nameValuePairs.put("request", new EncryptTools().encryptRequest("O2001",info,body));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result,"O2001"));
            ToolsSystem.debug("V","qpaile","O2001="+jsonObject.toString());
            // optJSONObject gives null for a missing or string "info", and the calls on it below
            // then throw, ending in 98.
            JSONObject info = jsonObject.optJSONObject("info");
            String rlt = jsonObject.optString("rlt");
            if(rlt.equals("SUCC")) {
                // A missing "result" object makes the optInt calls throw, ending in 98.
                JSONObject bonus = info.optJSONObject("result");
                Message msg = new Message();
                // optInt yields 0 for a missing or non-numeric value and converts numeric strings,
                // so "5" becomes 5.
                msg.arg1 = bonus.optInt("bonus_coin");
                msg.arg2 =bonus.optInt("bonus_point");
                msg.what = 3;
                // Success (3), server failure (4), parse errors (98) and request failures (99)
                // all go to QNAActivity.handler.
                QNAActivity.handler.sendMessage(msg);
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("failmsg", info.optString("failmsg"));
                Message message = new Message();
                message.what = 4;
                message.setData(bundle);
                QNAActivity.handler.sendMessage(message);
            }
        }catch(Exception e) {
            e.printStackTrace();
            ToolsSystem.debug("E", "qpaile", "O2001 error=" + e.toString());
            // The trace is printed and logged before 98 is sent.
            QNAActivity.handler.sendEmptyMessage(98);
        }
    }

    @Override
    public void hanleException(String e) {
        // The error text is ignored; only 99 is sent.
        QNAActivity.handler.sendEmptyMessage(99);
    }

    @Override
    public Context context() {
        return context;
    }

}
