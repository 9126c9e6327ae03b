/*
 * Loads one page of the user's game groups and passes them to MyBetActivity as MyBetContact items.
 * The caller sets page before the request is built, and setNameValue adds it to the body with code
 * L1010 and stores the encrypted payload under request. handleResult parses the decrypted reply
 * straight from a tokenizer. It sends 94 with the list, 95 with failmsg or 98 on any exception,
 * and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Cai.Mode.MyBetContact;
import com.ALVOLIO.Qpaile.Cai.View.MyBetActivity;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description: 我的游戏
 */
public class L1010 extends Volley {

	public Context context;
	/**
	 * The page number is sent unchanged in the body; an int field left unset is 0.
	 */
	public int page;

	@Override
	public String setUrl() {

		return Network.KPATH;
	}

	@Override
	public void setNameValue() {

		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "L1010");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			// body is already attached to info, but because it is the same object, the page key
			// still appears in the logged and encrypted request.
			body.put("page", page);

			ToolsSystem.debug("V", "qpaile", "L1010 info--->" + info.toString());

			nameValuePairs
					.put("request", new EncryptTools().encryptRequest("L1010", info,
							body));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(final String result) {

		try {

			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result,
					"L1010"));

			ToolsSystem.debug("V", "qpaile",
					"L1010 jsonParser--->" + jsonParser.toString());

			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");

			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {

				ArrayList<MyBetContact> list = new ArrayList<MyBetContact>();
				// optString yields an empty string when groups is absent, so a reply without
				// groups still sends 94 with an empty list.
				if (!obj_info.optString("groups").equals("")) {
					JSONArray bet = new JSONArray(
							obj_info.optString("groups"));
					for (int i = 0; i < bet.length(); i++) {
						JSONObject temp = (JSONObject) bet.get(i);

						// win is optional and becomes an empty string when missing. The other four
						// keys are required, and a missing one throws and sends 98.
						MyBetContact contact = new MyBetContact(
								temp.getString("opened_datetime"),
								temp.getString("prize_number"),
								temp.getString("group_no"),
								temp.getString("opened"),
								temp.optString("win"));

						list.add(contact);
					}
				}
				Message msg = new Message();
				msg.what = 94;
				msg.obj = list;
				MyBetActivity.handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				msg.setData(bundle);
				MyBetActivity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "L1010 error--->" + e.toString());
			MyBetActivity.handler.sendEmptyMessage(98);
		}

	}

	@Override
	public void hanleException(String result) {

		MyBetActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
