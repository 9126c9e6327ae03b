/*
 * Reports an adhub ad to the server with its cid and its creative, impression, click and redirect
 * URLs, then passes the returned point and coin values to ADHubActivity. handleResult decrypts the
 * reply and parses info from its string form. It sends 9 with a MoneyChangeContact on success, 95
 * with failmsg on failure and 98 on any parse error; hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.ADHubActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class A4001 extends Volley{

	/**
	 * These fields have no defaults, and putting a null value into a JSONObject removes that key,
	 * so any field left unset is left out of the request body.
	 */
	public String cid ;
	public String creativeUrl;
	public String impUrlGw;
	public String clickUrl;
	public String rdUrl;
	public boolean click;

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
			json.put("code", "A4001");
			JSONObject info = JSON_Body.body();
			info.put("cid", cid);
			info.put("creativeUrl", creativeUrl);
			info.put("impUrlGw", impUrlGw);
			info.put("clickUrl", clickUrl);
			info.put("rdUrl", rdUrl);
			json.put("info", info);
			
			ToolsSystem.debug("V", "qpaile", "A4001 POST = " + json.toString());
			nameValuePairs.put("request",
					new EncryptTools().encryptRequest("A4001", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(
					result, "A4001"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "A4001 result------------------->"
					+ obj.toString());
			String rlt = obj.optString("rlt");
			// info must hold a JSON object in string form; if it is missing, the empty string
			// makes nextValue throw, and the outcome is 98.
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			ToolsSystem.debug("E", "qpaile", "rlt---------------->" + rlt);
			if (rlt.equals("SUCC")) {
			
				MoneyChangeContact moneyChange = new MoneyChangeContact();
				// point and coin are copied as strings, and are empty when the reply lacks them.
				moneyChange.setPoint(obj_info.optString("point"));
				moneyChange.setCoin(obj_info.optString("coin"));
				final Message message = new Message();
				message.what = 9;
				message.obj = moneyChange;
				ADHubActivity.handler.sendMessage(message);

			} else {
			
				Message fail = new Message();
				fail.what = 95;
				Bundle bundle = new Bundle();
				// The failure text comes from the parsed info object.
				bundle.putString("failmsg", obj_info.optString("failmsg"));
				fail.setData(bundle);
				ADHubActivity.handler.sendMessage(fail);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "A4001 error-------->" + e.toString());
			// Any decrypt or parse exception ends here, so ADHubActivity receives 98 rather than a
			// partial result.
			ADHubActivity.handler.sendEmptyMessage(98);
		}
		
	}

	@Override
	public void hanleException(String e) {
		// Every transport error maps to 99, regardless of the text passed in.
		ADHubActivity.handler.sendEmptyMessage(99);

	}

	@Override
	public Context context() {
		return context;
	}

}
