/*
 * Loads the mini-game list for one user under code G1000 and passes it to
 * MiniGameFragment.handler. The caller fills uesr_name and context before the request is built,
 * because setNameValue copies the name into the body as username. handleResult decrypts the reply,
 * turns each entry of info.data into a MiniGameContact and sends the list as message 94. A
 * non-SUCC reply sends 95 with failmsg, a parse error sends 98 and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.MiniGameFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class G1000 extends Volley {
  @Override
  public String setUrl() {
    return Network.KPATH;
  }

  @Override
  public void setNameValue() {
    try {

      JSONObject info = JSON_Body.header();
      info.put("code", "G1000");
      JSONObject body = JSON_Body.body();
      info.put("info", body);
      body.put("username", uesr_name);

      ToolsSystem.debug("V", "qpaile", "G1000 info--->" + info.toString());

      nameValuePairs.put("request", new EncryptTools().encryptRequest("G1000", info, body));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void handleResult(String result) {
    try {

      JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "G1000"));
      // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
      // 如果此时的读取顺序是[true,i,m,true],则此时获得的是一个JSONArray对象，后面的方法只能是JSONArray的方法。
      JSONObject obj = (JSONObject) jsonParser.nextValue();

      ToolsSystem.debug("V", "qpaile", "G1000 result = " + obj.toString());

      String rlt = obj.optString("rlt");

      // info is parsed before rlt is checked, so a reply without an info object ends in 98 even
      // when it reports failure.
      JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
      JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

      if (rlt.equals("SUCC")) {

        ArrayList<MiniGameContact> minilist = new ArrayList<MiniGameContact>();

        // getString makes data mandatory, so a missing key throws and sends 98. An empty array
        // sends 94 with an empty list.
        JSONArray bet = new JSONArray(obj_info.getString("data"));
        for (int i = 0; i < bet.length(); i++) {

          // image is read with getString while the other fields use optString. An entry without
          // image therefore fails the whole list with 98, whereas other missing fields just become
          // empty strings.
          JSONObject temp = (JSONObject) bet.get(i);

          // 類型bean
          MiniGameContact contact = new MiniGameContact(
              temp.optString("idx"),
              temp.optString("title"),
              temp.optString("count"),
              temp.optString("count_msg"),
              temp.optString("type"),
              temp.optString("short_description"),
              temp.optString("description_url"),
              temp.getString("image"));

          minilist.add(contact);
        }

        Message msg = new Message();
        msg.what = 94;
        msg.obj = minilist;
        MiniGameFragment.handler.sendMessage(msg);

      }
      else {
        Message fail = new Message();
        fail.what = 95;
        Bundle bundle = new Bundle();
        // A failure reply without failmsg throws here and is reported as 98 rather than 95.
        bundle.putString("failmsg", obj_info.getString("failmsg"));
        fail.setData(bundle);
        MiniGameFragment.handler.sendMessage(fail);
      }

    } catch (Exception e) {
      ToolsSystem.debug("E", "qpaile", "G1000 error--->" + e.toString());
      MiniGameFragment.handler.sendEmptyMessage(98);
      e.printStackTrace();
    }
  }

  @Override
  public void hanleException(String e) {
    MiniGameFragment.handler.sendEmptyMessage(99);
  }

  @Override
  public Context context() {
    return context;
  }

  public Context context;
  /**
   * Sent as username in the request body.
   */
  public String uesr_name;

}
