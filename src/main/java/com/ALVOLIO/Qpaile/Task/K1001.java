/*
 * Requests the list of prior draws for the Kuai dialog and posts the result to
 * KuaiDialog.DialogHandler. setNameValue encrypts the shared header and body under code K1001 into
 * the request parameter, and handleResult decrypts the reply with that code. A SUCC reply yields
 * message 94, and any other rlt yields 95 with failmsg. A decrypt or parse error gives 98, and
 * hanleException gives 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Dialog.KuaiDialog;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Kuai.Mode.PriorContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class K1001 extends Volley {

	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "K1001");

			JSONObject body = JSON_Body.body();
			info.put("info", body);
			info.put("certification", "");

			ToolsSystem.debug("V", "qpaile", "K1001 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("K1001", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "K1001"));
			ToolsSystem.debug("V", "qpaile", "K1001 jsonObject--->" + jsonObject.toString());

			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				// group_infos is read as text and parsed as an array. Each element must be an
				// object with number and prize_number. An empty array still sends 94 with an empty
				// list.
				JSONArray group_infos = new JSONArray(obj_info.getString("group_infos"));
				ArrayList<PriorContact> list = new ArrayList<PriorContact>();

				for (int i = 0; i < group_infos.length(); i++) {
					JSONObject temp = (JSONObject) group_infos.get(i);
					PriorContact contact = new PriorContact(temp.getString("number"), temp.getString("prize_number"));
					list.add(contact);
				}

				Message res = new Message();
				res.what = 94;
				// The list travels as the message object, so the receiver has to cast obj back to
				// an ArrayList of PriorContact.
				res.obj = list;
				KuaiDialog.DialogHandler.sendMessage(res);
			} else {
				Message res = new Message();
				res.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);
				KuaiDialog.DialogHandler.sendMessage(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			KuaiDialog.DialogHandler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		KuaiDialog.DialogHandler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
