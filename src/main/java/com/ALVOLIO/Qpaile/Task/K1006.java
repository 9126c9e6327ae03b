/*
 * Fetches a coin ranking for the Kuai game and passes it to TopActivity.handler. setNameValue
 * encrypts the shared header and body under code K1006 as the request parameter. handleResult
 * decrypts the reply and turns the ranking array into a list of KuaiTopContact. SUCC sends 94 with
 * the list, other rlt values send 95 with failmsg, parse errors send 98, and hanleException sends
 * 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Kuai.Mode.KuaiTopContact;
import com.ALVOLIO.Qpaile.Kuai.View.TopActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class K1006 extends Volley {

	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "K1006");

			JSONObject body = JSON_Body.body();
			info.put("info", body);
			info.put("certification", "");

			ToolsSystem.debug("V", "qpaile", "K1006 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("K1006", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "K1006"));
			ToolsSystem.debug("V", "qpaile", "K1006 jsonObject--->" + jsonObject.toString());

			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				// ranking is read as text and parsed as an array. An empty array still sends 94
				// with an empty list.
				JSONArray ranking = new JSONArray(obj_info.getString("ranking"));
				ArrayList<KuaiTopContact> list = new ArrayList<KuaiTopContact>();

				for (int i = 0; i < ranking.length(); i++) {
					JSONObject temp = (JSONObject) ranking.get(i);
					// The first argument is always 1 here. Each entry takes hphone, coin and name
					// from its element, and a missing key aborts the whole list with 98.
					KuaiTopContact contact = new KuaiTopContact(1, temp.getString("hphone"), temp.getString("coin"), temp.getString("name"));
					list.add(contact);
				}

				Message msg = new Message();
				msg.what = 94;
				// Entries keep the order in which the server sent them.
				msg.obj = list;
				TopActivity.handler.sendMessage(msg);
			} else {
				Message res = new Message();
				res.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);
				TopActivity.handler.sendMessage(res);
			}

		} catch (Exception e) {
			e.printStackTrace();
			ToolsSystem.debug("E", "qpaile", "K1006 error--->" + e.toString());
			TopActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		TopActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
