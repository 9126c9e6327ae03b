/*
 * Reports an ad impression to the server by sending impUrlGw, cid and get_log_idx, the same three
 * keys that A3000 stores on the fragments from each adhub entry. handleResult decrypts the reply
 * and notifies ADFragment with 9 on success, 95 with failmsg on failure and 98 on a parse error;
 * hanleException sends 99. Every reply goes to ADFragment, whichever fragment supplied the values.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.ADFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A4000：上傳廣告顯示後告知伺服器已顯示廣告<br>
 * 
 * */
public class A4000 extends Volley {

	/**
	 * Each value is sent unchanged, so values left at their defaults are sent as empty strings.
	 */
	public String impUrlGw = "";
	public String cid = "";
	/** get_log_idx */
	public String get_log_id="";

	/**
	 * Returned by context(); it is not used in building the request.
	 */
	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {

			JSONObject json = JSON_Body.header();
			json.put("code", "A4000");
			JSONObject info = JSON_Body.body();
			info.put("impUrlGw", impUrlGw);
			info.put("cid", cid);
			info.put("get_log_idx", get_log_id);
			json.put("info", info);

			ToolsSystem.debug("V", "qpaile", "A4000 POST = " + json.toString());
			nameValuePairs.put("request",
					new EncryptTools().encryptRequest("A4000", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(
					result, "A4000"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "A4000 result------------------->"
					+ obj.toString());
			String rlt = obj.optString("rlt");
			// info is read only on failure; if it is null there, optString throws, and 98 is sent
			// instead of 95.
			JSONObject json = obj.optJSONObject("info");
			if (rlt.equals("SUCC")) {
				// Success carries no data, only the code 9.
				ADFragment.handler.sendEmptyMessage(9);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", json.optString("failmsg"));
				Message message = new Message();
				message.what = 95;
				message.setData(bundle);
				ADFragment.handler.sendMessage(message);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "A4000 error-------->"
					+ e.toString());
			ADFragment.handler.sendEmptyMessage(98);
		}

	}

	@Override
	public void hanleException(String e) {
		// Every transport error maps to 99, and the text passed in is not used.
		ADFragment.handler.sendEmptyMessage(99);

	}

	@Override
	public Context context() {
		return context;
	}

}
