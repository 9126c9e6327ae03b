/*
 * Sends the U1014 request, an empty info body with os_type "android" and an empty certification,
 * to the shared endpoint. On a SUCC reply it stores the returned tpoint as the user's total points
 * and sends code 0 to SignActivity. A failure reply sends code 95 with failmsg, a reply that
 * cannot be decoded sends 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.SignActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class U1014 extends Volley {
	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "U1014");
			JSONObject info = JSON_Body.body();
			json.put("info", info);
			json.put("os_type", "android");
			json.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "U1014 info--->" + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1014", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "U1014"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "U1014 result--->" + obj.toString());
			String rlt = obj.getString("rlt");
			// info is fetched with getString and parsed again, so it must be present; a missing
			// info, tpoint or failmsg throws and becomes code 98.
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			if (rlt.equals("SUCC")) {
				UserContact.getUser().setTotal_point(obj_info.getString("tpoint"));
				SignActivity.handler.sendEmptyMessage(0);
			} else {
				Message fail = new Message();
				fail.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				fail.setData(bundle);
				SignActivity.handler.sendMessage(fail);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1014 error--->" + e.toString());
			SignActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		SignActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
