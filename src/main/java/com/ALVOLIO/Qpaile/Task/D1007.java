/*
 * Requests one page of Shuang draw results under code D1007 and delivers them as a list to
 * ShuangResultActivity.handler. The caller sets page and context first, because setNameValue reads
 * page into the body. handleResult decrypts the reply and builds one ResultContact for each entry
 * of info.groups, then sends the list as message 94. A non-SUCC reply sends 95 with the server's
 * failmsg, any parse error sends 98 and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Shuang.Mode.ResultContact;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangResultActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class D1007 extends Volley {
  @Override
  public String setUrl() {
    return Network.KPATH;
  }

  @Override
  public void setNameValue() {
    try {

      JSONObject info = JSON_Body.header();
      info.put("code", "D1007");
      JSONObject body = JSON_Body.body();
      info.put("info", body);
      // info holds the same body object, so page still reaches the encrypted request even though
      // it is put after the nesting.
      body.put("page", page);
      info.put("certification", "");

      ToolsSystem.debug("V", "qpaile", "D1007 info--->" + info.toString());

      nameValuePairs.put("request", new EncryptTools().encryptRequest("D1007", info, body));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void handleResult(String result) {
    try {

      JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "D1007"));
      // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
      // 如果此时的读取顺序是[true,i,m,true],则此时获得的是一个JSONArray对象，后面的方法只能是JSONArray的方法。
      JSONObject obj = (JSONObject) jsonParser.nextValue();

      ToolsSystem.debug("V", "qpaile", "D1007 result--->" + obj.toString());

      // optString returns "" when rlt is missing, so such a reply takes the failure branch.
      String rlt = obj.optString("rlt");

      // info is parsed before rlt is checked. If info is absent or not an object, even a failure
      // reply ends in 98 instead of 95.
      JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
      JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

      if (rlt.equals("SUCC")) {

        ArrayList<ResultContact> list = new ArrayList<ResultContact>();

        // A missing groups key yields "", which JSONArray rejects, giving 98. An empty array still
        // sends 94 with an empty list.
        JSONArray bet = new JSONArray(obj_info.optString("groups"));
        for (int i = 0; i < bet.length(); i++) {

          // Each entry must be an object. Otherwise the cast throws and the whole page is dropped
          // with 98.
          JSONObject temp = (JSONObject) bet.get(i);

          // 类型bean
          ResultContact contact = new ResultContact(
              temp.optString("number"),
              temp.optString("prize_number"),
              temp.optString("opened_datetime"),
              temp.optString("opened"),
              temp.optString("win"));

          list.add(contact);
        }

        Message msg = new Message();
        msg.what = 94;
        msg.obj = list;
        ShuangResultActivity.handler.sendMessage(msg);

      } else {
        Message msg = new Message();
        msg.what = 95;
        Bundle bundle = new Bundle();
        bundle.putString("failmsg", obj_info.optString("failmsg"));
        msg.setData(bundle);
        ShuangResultActivity.handler.sendMessage(msg);
      }

    } catch (Exception e) {
      ToolsSystem.debug("E", "qpaile", "D1007 error--->" + e.toString());
      ShuangResultActivity.handler.sendEmptyMessage(98);
    }
  }

  @Override
  public void hanleException(String e) {
    // The error text is not forwarded, so the screen gets only code 99.
    ShuangResultActivity.handler.sendEmptyMessage(99);
  }

  @Override
  public Context context() {
    return context;
  }

  public Context context;
  /**
   * Page number written into the request body, so set it before the request is built.
   */
  public int page;
}
