/*
 * Asks a fixed endpoint for the latest app version and tells LeftFragment_EX the download url and
 * version number. The request is encrypted like the sibling tasks, but the reply is parsed
 * directly. A result of "1" sends message 0 with url and versionCode in a Bundle. Any other result
 * sends 95 with result_msg as failmsg; exceptions send 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.LeftFragment_EX;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;

public class A105 extends Volley {
	public Context context;

	@Override
	public String setUrl() {
		// Uses its own fixed address, with the code also in the query string, instead of
		// Network.KPATH.
		return "http://api.sample-server.example/slotmachine.php?code=A105";
	}

	@Override
	public void setNameValue() {
		JSONObject json;
		try {
			json = JSON_Body.header();
			json.put("code", "A105");
			JSONObject info = JSON_Body.body();
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "A105 POST = " + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("A105", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			// this endpoint answers in plain JSON, not encrypted
			JSONObject jsonObject = new JSONObject(result);
			ToolsSystem.debug("V", "qpaile", "A105=" + jsonObject.toString());
			JSONObject version = jsonObject.optJSONObject("version");
			// Success here means the result field equals "1", not rlt SUCC as in the encrypted
			// tasks.
			if (jsonObject.optString("result").equals("1")) {
				// If the reply has no version object, this line throws and the catch sends 98.
				String url = version.optString("url");
				// optInt gives 0 for a missing or non-numeric version, while a numeric string such
				// as "12" still gives 12.
				int versionCode = version.optInt("version");
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putInt("versionCode", versionCode);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(bundle);
				LeftFragment_EX.handler.sendMessage(msg);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", jsonObject.optString("result_msg"));
				Message message = new Message();
				message.what = 95;
				message.setData(bundle);
				LeftFragment_EX.handler.sendMessage(message);
			}
		} catch (Exception e) {
			// Both prints happen, followed by 98 to the same fragment handler.
			e.printStackTrace();
			ToolsSystem.debug("E", "qpaile", "A105 error=" + e.toString());
			LeftFragment_EX.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		LeftFragment_EX.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
