/*
 * Fetches the details of one Shuang group, chosen by group_num, and sends them to
 * ShuangResDetailsActivity.handler. setNameValue puts group_num into the body as group_no and
 * stores the encrypted request in nameValuePairs. On success handleResult sends message 94, whose
 * Bundle holds group, price, end_time and bet_time. Its obj is a list of formatted bets when
 * info.numbers is non-empty and null otherwise. A server failure sends 95 with failmsg, a parse
 * error sends 98 and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Shuang.Mode.ResDetailsContact;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangResDetailsActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class D1008 extends Volley {
  @Override
  public String setUrl() {
    return Network.KPATH;
  }

  @Override
  public void setNameValue() {
    try {
      
      JSONObject info = JSON_Body.header();
      info.put("code", "D1008");
      JSONObject body = JSON_Body.body();
      body.put("group_no", group_num);
      info.put("info", body);
      info.put("certification", "");

      ToolsSystem.debug("V", "qpaile", "D1008 info--->" + info.toString());

      nameValuePairs.put("request", new EncryptTools().encryptRequest("D1008", info, body));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void handleResult(String result) {
    try {

      JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "D1008"));

      ToolsSystem.debug("V", "qpaile", "D1008 jsonObject--->" + jsonObject.toString());

      // 转化JSONObject
      JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
      JSONObject obj = (JSONObject) jsonParser.nextValue();

      String rlt = obj.optString("rlt");

      // info is parsed before rlt is checked, so a reply without an info object ends in 98 even
      // when it reports failure.
      JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
      JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

      if (rlt.equals("SUCC")) {
        Bundle bundle = new Bundle();
        Message msg = new Message();
        // An empty or missing numbers value means there are no bets. msg.obj stays null and
        // bet_time is set to an empty string.
        if (!obj_info.optString("numbers").equals("")) {
          
          JSONArray numbers = new JSONArray(obj_info.optString("numbers"));
          ArrayList<ResDetailsContact> list = new ArrayList<ResDetailsContact>();
          for (int i = 0; i < numbers.length(); i++) {
            JSONObject temp = (JSONObject) numbers.get(i);

            // 紅球
            String red_ball = "";
            // 號碼分割
            String[] red = temp.optString("number_red").split(",");
            for (int j = 0; j < red.length; j++) {
              if (Integer.valueOf(red[j]) < 10) {
                red_ball += "0" + red[j] + " ";
              }
              else {
                red_ball += red[j] + " ";
              }
            }

            // 藍球
            String blue_ball;
            // The blue number gets the same padding: "7" becomes "07" and the display string reads
            // "03 15 22 | 07".
            if (Integer.valueOf(temp.optString("number_blue")) < 10) {
              blue_ball = "0" + temp.optString("number_blue");
            }
            else {
              blue_ball = temp.optString("number_blue");
            }

            ResDetailsContact contact = new ResDetailsContact(red_ball + "| " + blue_ball,
                temp.optString("coin"),
                temp.optString("point"),
                temp.optString("add_datetime"));

            list.add(contact);
          }
          msg.obj = list;
          // bet_time comes from info.add_datetime, while each bet keeps its own add_datetime.
          bundle.putString("bet_time", obj_info.optString("add_datetime"));
        }
        else {
          bundle.putString("bet_time", "");
        }
        // Code 94 is set after both branches, so replies with and without bets use the same
        // message code.
        msg.what = 94;
        
        bundle.putString("group", obj_info.optString("dc_group_number"));
        bundle.putString("price", obj_info.optString("price"));
        bundle.putString("end_time", obj_info.optString("open_datetime"));

        msg.setData(bundle);
        ShuangResDetailsActivity.handler.sendMessage(msg);

      }
      else {
        Message fail = new Message();
        fail.what = 95;
        Bundle bundle = new Bundle();
        bundle.putString("failmsg", obj_info.optString("failmsg"));
        fail.setData(bundle);
        ShuangResDetailsActivity.handler.sendMessage(fail);
      }

    } catch (Exception e) {
      ToolsSystem.debug("E", "qpaile", "D1008 error--->" + e.toString());
      ShuangResDetailsActivity.handler.sendEmptyMessage(98);
    }
  }

  @Override
  public void hanleException(String e) {
    ShuangResDetailsActivity.handler.sendEmptyMessage(99);
  }

  @Override
  public Context context() {
    return context;
  }

  public Context context;
  /**
   * Sent as group_no and must be set before setNameValue runs.
   */
  public String group_num;
}
