/*
 * Builds the encrypted D1006 request and turns the decrypted reply into three minimum counts for
 * the Shuang screen. The request adds no fields of its own to the body. setNameValue assembles the
 * shared header, the code, the body and an empty certification, then stores the encrypted text in
 * the inherited nameValuePairs under "request". handleResult writes the counts into static Global
 * fields before it signals ShuangFragment.handler with message 0, so the screen reads fresh
 * values. A server failure sends 95 with a failmsg, a parse error sends 98 and hanleException
 * sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.ShuangFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class D1006 extends Volley {
  @Override
  public String setUrl() {
    return Network.KPATH;
  }

  @Override
  public void setNameValue() {
    try {
      
      JSONObject info = JSON_Body.header();
      info.put("code", "D1006");
      JSONObject body = JSON_Body.body();
      info.put("info", body);
      info.put("certification", "");

      ToolsSystem.debug("V", "qpaile", "D1006 info--->" + info.toString());

      nameValuePairs.put("request", new EncryptTools().encryptRequest("D1006", info, body));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void handleResult(String result) {
    try {

      // The decrypted text is parsed, printed back to text and tokenized again. A reply whose top
      // level is not an object fails the cast below and ends in message 98.
      JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "D1006"));

      ToolsSystem.debug("V", "qpaile", "D1006 jsonObject--->" + jsonObject.toString());

      // 转化JSONObject
      JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
      JSONObject obj = (JSONObject) jsonParser.nextValue();

      // getString throws when rlt is missing, so such a reply lands in the catch and sends 98
      // rather than 95.
      if (obj.getString("rlt").equals("SUCC")) {

        // getString returns the text of info whether it arrives as a nested object or as JSON
        // text, and that text is then parsed into an object.
        JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
        JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

        // 奖金
        JSONTokener jsonParser_prize = new JSONTokener(obj_info.getString("draw_rules"));
        JSONObject obj_prize = (JSONObject) jsonParser_prize.nextValue();
        
        // 最低注数
        Global.S_select = obj_prize.getInt("1");
        Global.S_autoselect = obj_prize.getInt("2");
        Global.S_shakeselect = obj_prize.getInt("3");
        
        ShuangFragment.handler.sendEmptyMessage(0);

      }
      else {
        Message fail = new Message();
        fail.what = 95;
        Bundle bundle = new Bundle();
        bundle.putString("failmsg", new JSONObject(obj.getString("info")).getString("failmsg"));
        fail.setData(bundle);
        ShuangFragment.handler.sendMessage(fail);
      }

    } catch (Exception e) {
      ToolsSystem.debug("E", "qpaile", "D1006 error--->" + e.toString());
      ShuangFragment.handler.sendEmptyMessage(98);
    }
  }

  @Override
  public void hanleException(String e) {
    ShuangFragment.handler.sendEmptyMessage(99);
  }

  @Override
  public Context context() {
    return context;
  }
  
  /**
   * Returned by the context() override and set by the caller.
   */
  public Context context;
}
