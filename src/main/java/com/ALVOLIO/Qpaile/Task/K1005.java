/*
 * Fetches three help-page URLs for the Kuai game and hands them to KuaiHelpActivity. setNameValue
 * encrypts the shared header and body under code K1005 as the request parameter, and handleResult
 * decrypts the reply with that code. On SUCC the URLs go into the activity's static fields and 94
 * is sent. Otherwise 95 carries failmsg, parse errors send 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Kuai.View.KuaiHelpActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class K1005 extends Volley {

	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "K1005");

			JSONObject body = JSON_Body.body();
			info.put("info", body);
			info.put("certification", "");

			ToolsSystem.debug("V", "qpaile", "K1005 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("K1005", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "K1005"));
			ToolsSystem.debug("V", "qpaile", "K1005 jsonObject--->" + jsonObject.toString());

			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				// All three fields are set before 94 is sent, so the handler can read them. If a
				// key is missing, the fields already assigned keep their new values and 98
				// follows.
				KuaiHelpActivity.web_play = obj_info.getString("play_introduce_url");
				KuaiHelpActivity.web_award = obj_info.getString("reward_rules_url");
				KuaiHelpActivity.web_notice = obj_info.getString("announce_url");
				KuaiHelpActivity.handler.sendEmptyMessage(94);
			} else {
				Message res = new Message();
				res.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);
				KuaiHelpActivity.handler.sendMessage(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolsSystem.debug("E", "qpaile", "K1005 error--->" + e.toString());
			KuaiHelpActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		// Transport failures send 99 without touching the stored URLs.
		KuaiHelpActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
