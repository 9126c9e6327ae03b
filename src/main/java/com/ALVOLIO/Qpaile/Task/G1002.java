/*
 * Reports the outcome of a mini-game round under code G1002 and sends the server's next-step data
 * to the matching result screen. setNameValue copies the current username and the public fields
 * into the body, so the caller fills them before it runs. handleResult builds a
 * MiniGameResultContact from info.data and sends it as message 94. A server failure sends 95 with
 * failmsg, a parse error sends 98 and hanleException sends 99. Every path routes by game_type: A
 * goes to GuessResultActivity, C to CasualResultActivity, and any other value, B included, to
 * UndercoverAnswerActivity.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameResultContact;
import com.ALVOLIO.Qpaile.Mini.View.CasualResultActivity;
import com.ALVOLIO.Qpaile.Mini.View.GuessResultActivity;
import com.ALVOLIO.Qpaile.Mini.View.UndercoverAnswerActivity;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class G1002 extends Volley {
  @Override
  public String setUrl() {
    return Network.KPATH;
  }

  @Override
  public void setNameValue() {
    try {

      JSONObject info = JSON_Body.header();
      info.put("code", "G1002");
      JSONObject body = JSON_Body.body();
      info.put("info", body);

      body.put("username", UserContact.getUser().getUsername());
      body.put("game_type", game_type);
      // Fields left null are dropped from the body, because JSONObject.put removes a key when
      // given null. type_c_idx defaults to "" and is therefore always sent.
      body.put("win_coin", win_coin);
      body.put("type_c_idx", type_c_idx);
      body.put("win_point", win_point); 
      body.put("win",win);

      ToolsSystem.debug("V", "qpaile", "G1002  info------------>" + info.toString());

      nameValuePairs.put("request", new EncryptTools().encryptRequest("G1002", info, body));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void handleResult(String result) {
    try {

      JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "G1002"));
      // A reply whose top level is not an object fails this cast and is reported as 98.
      JSONObject obj = (JSONObject) jsonParser.nextValue();

      ToolsSystem.debug("V", "qpaile", "G1002 result = " + obj.toString());

      String rlt = obj.optString("rlt");

      // info is parsed before rlt is checked, so a reply lacking an info object ends in 98 even
      // when it reports failure.
      JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
      JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

      if (rlt.equals("SUCC")) {

        // data and its four keys, next, next_game, next_msg and next_game_msg, are all read with
        // getString. If any one is missing, a success reply becomes 98.
        JSONObject data = new JSONObject(obj_info.getString("data"));

        // 類型bean
        MiniGameResultContact contact = new MiniGameResultContact(
            data.getString("next"), 
            data.getString("next_game"),
            data.getString("next_msg"),
            data.getString("next_game_msg"));

          Message msg = new Message();
          msg.what = 94;
          msg.obj = contact;
          if (game_type.equals("A")) {
            GuessResultActivity.handler.sendMessage(msg);
          }
          else if (game_type.equals("C")) {
            CasualResultActivity.handler.sendMessage(msg);
          }
          else {
            UndercoverAnswerActivity.handler.sendMessage(msg);
          }
        

      }
      else {
        Message fail = new Message();
        fail.what = 95;
        Bundle bundle = new Bundle();
        // A failure reply without failmsg throws here and is reported as 98 rather than 95.
        bundle.putString("failmsg", obj_info.getString("failmsg"));
        fail.setData(bundle);
        if (game_type.equals("A")) {
          GuessResultActivity.handler.sendMessage(fail);
        }
        else if (game_type.equals("C")) {
          CasualResultActivity.handler.sendMessage(fail);
        }
        else {
          UndercoverAnswerActivity.handler.sendMessage(fail);
        }
      }

    } catch (Exception e) {
      ToolsSystem.debug("E", "qpaile", "G1002 error--->" + e.toString());
      e.printStackTrace();
      if (game_type.equals("A")) {
        GuessResultActivity.handler.sendEmptyMessage(98);
      }
      else if (game_type.equals("C")) {
        CasualResultActivity.handler.sendEmptyMessage(98);
      }
      else {
        UndercoverAnswerActivity.handler.sendEmptyMessage(98);
      }
    }
  }

  @Override
  public void hanleException(String e) {
    // The error text is not forwarded, so the result screen learns only code 99.
    if (game_type.equals("A")) {
      GuessResultActivity.handler.sendEmptyMessage(99);
    }
    else if (game_type.equals("C")) {
      CasualResultActivity.handler.sendEmptyMessage(99);
    }
    else {
      UndercoverAnswerActivity.handler.sendEmptyMessage(99);
    }
  }

  @Override
  public Context context() {
    return context;
  }

  public Context context;
  /**
   * Round outcome values sent in the request body. type_c_idx starts as "" and the others start as
   * null.
   */
  public String game_type,win_coin,type_c_idx = "",win_point,win;

}
