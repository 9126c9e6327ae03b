/*
 * Sends request A1007 for one adidx and, on success, updates the shared user's totals before
 * telling AppListActivity. The request is built as in the sibling tasks: a header with the code,
 * an info body with adidx, and the encrypted result stored under "request". On SUCC the reply's
 * tpoint and tcoin are stored on UserContact.getUser(), and message 0 carries point, coin and the
 * adidx. A non-SUCC reply sends 95 with failmsg, parse errors send 98, and hanleException sends
 * 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.AppListActivity;

import org.json.JSONObject;

public class A1007 extends Volley {
	public Context context;
	public String adidx;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		JSONObject json;
		try {
			json = JSON_Body.header();
			json.put("code", "A1007");
			JSONObject info = JSON_Body.body();
			info.put("adidx", adidx);
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "A1007 POST = " + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("A1007", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "A1007"));
			ToolsSystem.debug("V", "qpaile", "A1007=" + jsonObject.toString());
			// optJSONObject gives null when info is missing or not an object. The optString calls
			// below then throw, and the catch sends 98.
			JSONObject info = jsonObject.optJSONObject("info");
			if (jsonObject.optString("rlt").equals("SUCC")) {
				// The totals are written before the message is sent, so they are already set when
				// AppListActivity receives message 0.
				UserContact.getUser().setTotal_point(info.optString("tpoint"));
				UserContact.getUser().setTotal_coin(info.optString("tcoin"));

				Message message = new Message();
				message.what = 0;
				Bundle bundle = new Bundle();
				bundle.putString("point", info.optString("point"));
				bundle.putString("coin", info.optString("coin"));
				// adidx comes from this task's field, not from the reply.
				bundle.putString("adidx", adidx);
				message.setData(bundle);

				AppListActivity.handler.sendMessage(message);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", info.optString("failmsg"));
				Message message = new Message();
				message.what = 95;
				message.setData(bundle);
				AppListActivity.handler.sendMessage(message);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "error=" + e.toString());
			AppListActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		AppListActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}

}
