/*
 * Loads the user's Kuai bets and sends them to KuaiMyBetActivtiy.handler as one MyBetContact.
 * setNameValue encrypts the shared header and body under code K1004 into the request parameter.
 * handleResult decrypts the reply and builds three NumberContact lists from the now, won and past
 * arrays. A SUCC reply sends 94 carrying the contact; otherwise 95 is sent with failmsg. Any parse
 * error sends 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Kuai.Mode.MyBetContact;
import com.ALVOLIO.Qpaile.Kuai.Mode.NumberContact;
import com.ALVOLIO.Qpaile.Kuai.View.KuaiMyBetActivtiy;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class K1004 extends Volley {

	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "K1004");

			JSONObject body = JSON_Body.body();
			info.put("info", body);
			info.put("certification", "");

			ToolsSystem.debug("V", "qpaile", "K1004 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("K1004", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "K1004"));
			ToolsSystem.debug("V", "qpaile", "K1004 jsonObject--->" + jsonObject.toString());

			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				// Each section is stored as text and parsed as its own JSONArray, and every
				// element must be an object.
				JSONArray now = new JSONArray(obj_info.getString("now"));
				ArrayList<NumberContact> nowlist = new ArrayList<NumberContact>();

				for (int i = 0; i < now.length(); i++) {
					JSONObject temp = (JSONObject) now.get(i);
					// Current bets carry no coin or won values, so the last two fields are empty
					// strings.
					NumberContact contact = new NumberContact(temp.getInt("type"), temp.getString("number"), temp.getString("k3_group_number"), "", "");
					nowlist.add(contact);
				}

				// Each list ends with an all-empty type 0 entry, so an empty array still gives a
				// list of size one. The three lists are built the same way.
				NumberContact footer_now = new NumberContact(0, "", "", "", "");
				nowlist.add(footer_now);

				JSONArray won = new JSONArray(obj_info.getString("won"));
				ArrayList<NumberContact> wonlist = new ArrayList<NumberContact>();

				for (int i = 0; i < won.length(); i++) {
					JSONObject temp = (JSONObject) won.get(i);
					// Won bets add coin but leave the last field empty.
					NumberContact contact = new NumberContact(temp.getInt("type"), temp.getString("number"), temp.getString("k3_group_number"), temp.getString("coin"), "");
					wonlist.add(contact);
				}

				NumberContact footer_won = new NumberContact(0, "", "", "", "");
				wonlist.add(footer_won);

				JSONArray past = new JSONArray(obj_info.getString("past"));
				ArrayList<NumberContact> pastlist = new ArrayList<NumberContact>();

				for (int i = 0; i < past.length(); i++) {
					JSONObject temp = (JSONObject) past.get(i);
					// Past bets fill all five fields, adding the won value. Any missing key
					// throws, and the whole reply ends in 98.
					NumberContact contact = new NumberContact(
							temp.getInt("type"), temp.getString("number"), 
							temp.getString("k3_group_number"), temp.getString("coin"),
							temp.getString("won"));
					pastlist.add(contact);
				}

				NumberContact footer_past = new NumberContact(0, "", "", "", "");
				pastlist.add(footer_past);

				MyBetContact contact = new MyBetContact(nowlist, wonlist, pastlist);

				Message msg = new Message();
				msg.what = 94;
				// The whole MyBetContact rides in msg.obj, so the receiver gets all three lists in
				// one message.
				msg.obj = contact;
				KuaiMyBetActivtiy.handler.sendMessage(msg);
			} else {
				Message res = new Message();
				res.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);
				KuaiMyBetActivtiy.handler.sendMessage(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolsSystem.debug("E", "qpaile", "K1004 error--->" + e.toString());
			KuaiMyBetActivtiy.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		KuaiMyBetActivtiy.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
