/*
 * Loads one mini-game round of the type given by game_type under code G1001 and routes it to the
 * screen for that type: A goes to GuessActivity, C to CasualActivity and B to UndercoverActivity.
 * setNameValue sends game_type with the username of the current UserContact. On success
 * handleResult picks its branch from the game_type inside the reply's data, builds a
 * MiniGameDetailsContact with its MiniGameQuestionContact items and sends it as message 94.
 * Failure (95), parse error (98) and hanleException (99) pick the screen from the request field
 * instead, and send nothing unless that field holds A, B or C.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameDetailsContact;
import com.ALVOLIO.Qpaile.Mini.Mode.MiniGameQuestionContact;
import com.ALVOLIO.Qpaile.Mini.View.CasualActivity;
import com.ALVOLIO.Qpaile.Mini.View.GuessActivity;
import com.ALVOLIO.Qpaile.Mini.View.UndercoverActivity;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class G1001 extends Volley {
  @Override
  public String setUrl() {
    return Network.KPATH;
  }

  @Override
  public void setNameValue() {
    try {

      JSONObject info = JSON_Body.header();
      info.put("code", "G1001");
      JSONObject body = JSON_Body.body();
      info.put("info", body);

      body.put("game_type", game_type);
      // If reading the user throws, the catch only prints it and no "request" entry is stored.
      body.put("username", UserContact.getUser().getUsername());

      ToolsSystem.debug("V", "qpaile", "G1001  info------------>" + info.toString());

      nameValuePairs.put("request", new EncryptTools().encryptRequest("G1001", info, body));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void handleResult(String result) {
    try {

      JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "G1001"));
      // 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
      // 如果此时的读取顺序是[true,i,m,true],则此时获得的是一个JSONArray对象，后面的方法只能是JSONArray的方法。
      JSONObject obj = (JSONObject) jsonParser.nextValue();

      ToolsSystem.debug("V", "qpaile", "G1001 result = " + obj.toString());

      String rlt = obj.optString("rlt");

      JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
      JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

      if (rlt.equals("SUCC")) {

        JSONObject data = new JSONObject(obj_info.optString("data"));
        // This branch follows the type reported by the server. A type other than A, B or C sends
        // nothing, so no screen gets a message.
        if (data.optString("game_type").equals("A")) {
          // 問題
          ArrayList<MiniGameQuestionContact> list_detail = new ArrayList<MiniGameQuestionContact>();

          // Type A options carry a title and an adidx, and each option becomes one question item.
          JSONArray question = new JSONArray(data.optString("option"));
          for (int i = 0; i < question.length(); i++) {

            JSONObject temp = (JSONObject) question.get(i);

            // 類型bean
            MiniGameQuestionContact detail = new MiniGameQuestionContact(
                temp.optString("title"),
                temp.optString("adidx"));
            list_detail.add(detail);
          }

          // The round is keyed by data.adidx here. The last argument is an empty string, as in
          // type B.
          MiniGameDetailsContact contact = new MiniGameDetailsContact(
              data.optString("adidx"),
              data.optString("title"),
              data.optString("game_type"),
              data.optString("win_coin"),
              data.optString("win_point"),
              data.optString("today_total"),
              data.optString("image"),
              list_detail,
              "");

          Message msg = new Message();
          msg.what = 94;
          msg.obj = contact;
          GuessActivity.handler.sendMessage(msg);

        }
        else if (data.optString("game_type").equals("C")) {
          // 問題
          ArrayList<MiniGameQuestionContact> list_detail = new ArrayList<MiniGameQuestionContact>();

          // Type C options are keyed by idx rather than adidx, and the round itself is identified
          // by data.idx.
          JSONArray question = new JSONArray(data.optString("option"));
          for (int i = 0; i < question.length(); i++) {

            JSONObject temp = (JSONObject) question.get(i);

            // 類型bean
            MiniGameQuestionContact detail = new MiniGameQuestionContact(
                temp.optString("title"),
                temp.optString("idx"));
            list_detail.add(detail);
          }

          // This constructor takes two more arguments, answer_option_num and the title, so the
          // title is passed twice.
          MiniGameDetailsContact contact = new MiniGameDetailsContact(
              data.optString("idx"),
              data.optString("title"),
              data.optString("game_type"),
              data.optString("win_coin"),
              data.optString("win_point"),
              data.optString("today_total"),
              data.optString("image"),
              list_detail,
              data.optString("answer_option_num"),
              data.optString("title"));

          Message msg = new Message();
          msg.what = 94;
          msg.obj = contact;
          CasualActivity.handler.sendMessage(msg);
        }
        else if (data.optString("game_type").equals("B")) {
          // 圖片
          ArrayList<MiniGameQuestionContact> list_detail = new ArrayList<MiniGameQuestionContact>();
          // imgages_idx holds comma-separated ids matched to images by position. With "4,9" and
          // three images, idx[2] throws and the round ends in 98.
          String[] idx = data.optString("imgages_idx").split(",");
          JSONArray question = new JSONArray(data.optString("images"));
          for (int i = 0; i < question.length(); i++) {

            JSONObject temp = (JSONObject) question.get(i);

            // 類型bean
            MiniGameQuestionContact detail = new MiniGameQuestionContact(
                temp.optString("adidx"),
                idx[i],
                temp.optString("image"));
            list_detail.add(detail);
          }

          // Type B passes an empty string in place of a round image, because each image is carried
          // by its own item.
          MiniGameDetailsContact contact = new MiniGameDetailsContact(
              data.optString("adidx"),
              data.optString("title"),
              data.optString("game_type"),
              data.optString("win_coin"),
              data.optString("win_point"),
              data.optString("today_total"),
              "",
              list_detail,
              "");

          Message msg = new Message();
          msg.what = 94;
          msg.obj = contact;
          UndercoverActivity.handler.sendMessage(msg);
        }

      }
      else {
        Message fail = new Message();
        fail.what = 95;
        Bundle bundle = new Bundle();
        // failmsg is read with getString, so a failure reply without it is reported as 98.
        bundle.putString("failmsg", obj_info.getString("failmsg"));
        fail.setData(bundle);
        if (game_type.equals("A")) {
          GuessActivity.handler.sendMessage(fail);
        }
        else if (game_type.equals("C")) {
          CasualActivity.handler.sendMessage(fail);
        }
        else if (game_type.equals("B")) {
          UndercoverActivity.handler.sendMessage(fail);
        }
      }

    } catch (Exception e) {
      ToolsSystem.debug("E", "qpaile", "G1001 error---->" + e.toString());
      e.printStackTrace();
      // The catch routes by the request's game_type, because the reply may not have been parsed
      // far enough to have one.
      if (game_type.equals("A")) {
        GuessActivity.handler.sendEmptyMessage(98);
      }
      else if (game_type.equals("C")) {
        CasualActivity.handler.sendEmptyMessage(98);
      }
      else if (game_type.equals("B")) {
        UndercoverActivity.handler.sendEmptyMessage(98);
      }
    }
  }

  @Override
  public void hanleException(String e) {
    // The error text is dropped, and the screen chosen by game_type gets only code 99.
    if (game_type.equals("A")) {
      GuessActivity.handler.sendEmptyMessage(99);
    }
    else if (game_type.equals("C")) {
      CasualActivity.handler.sendEmptyMessage(99);
    }
    else if (game_type.equals("B")) {
      UndercoverActivity.handler.sendEmptyMessage(99);
    }
  }

  @Override
  public Context context() {
    return context;
  }

  public Context context;
  /**
   * Type code A, B or C. It is sent to the server and routes the failure, error and exception
   * messages.
   */
  public String game_type;

}
