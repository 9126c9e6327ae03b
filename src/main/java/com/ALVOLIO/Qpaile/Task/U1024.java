/*
 * Loads one page of the user's coin transaction history for CoinActivity. setNameValue() sends the
 * username and page. handleResult() turns each entry of "result" into a TransactionContact and
 * sends the list as message 94. It sends 95 with "failmsg" on any other result and 98 when
 * handling the reply throws; hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.TransactionContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.CoinActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class U1024 extends Volley {

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "U1024");
			JSONObject body = JSON_Body.body();
			body.put("username", UserContact.getUser().getUsername());
			body.put("page", page);
			info.put("info", body);
			info.put("os_type", "android");
			info.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "U1024 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1024", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "U1024"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "U1024 result--->" + obj.toString());
			// optString is used throughout, so missing fields read as "" instead of throwing. An
			// empty rlt falls to the failure branch, while an empty info or result string fails to
			// parse and sends 98.
			String rlt = obj.optString("rlt");

			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				JSONArray list = new JSONArray(obj_info.optString("result"));
				ArrayList<TransactionContact> Tlist = new ArrayList<TransactionContact>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject temp = (JSONObject) list.get(i);
					// Each record carries coin, date and kind; the fourth argument is always empty
					// and the fifth always "0".
					TransactionContact contact = new TransactionContact(temp.optString("coin"), temp.optString("date"),
							temp.optString("kind"), "", "0");
					Tlist.add(contact);
				}
				// An empty result array still sends 94 with an empty list.
				Message msg = new Message();
				msg.obj = Tlist;
				msg.what = 94;
				CoinActivity.handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.optString("failmsg"));
				msg.setData(bundle);
				msg.what = 95;
				CoinActivity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1024 error--->" + e.toString());
			CoinActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		CoinActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}

	/**
	 * The page number sent with the request; it is set before the request starts.
	 */
	public int page;
	public Context context;
}
