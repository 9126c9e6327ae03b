/*
 * Fetches one page of coin records for the logged-in user and posts them to RecommendActivity's
 * static handler, with the same request shape and message codes as U1025. Rows map coin, date and
 * kind into a TransactionContact with an empty fourth argument and "0" as the fifth. page must be
 * set before start, since setNameValue runs on the Volley worker thread.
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
import com.ALVOLIO.Qpaile.View.RecommendActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 推卷点数记录
 * 
 * */
public class U1026 extends Volley {

	public Context context;
	public int page;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header(); // 加入hearder
			info.put("code", "U1026");

			JSONObject body = JSON_Body.body(); // 加入body
			body.put("username", UserContact.getUser().getUsername());
			body.put("page", page);
			info.put("info", body);
			info.put("os_type", "android");
			info.put("certification", "");

			ToolsSystem.debug("V", "qpaile", "U1026 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1026", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "U1026"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();

			ToolsSystem.debug("V", "qpaile", "U1026 result--->" + obj.toString());

			// rlt, info, result and, on failure, failmsg are read with getString, so a reply
			// lacking any of them ends in the catch and sends 98 rather than 94 or 95.
			String rlt = obj.getString("rlt");

			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {

				JSONArray list = new JSONArray(obj_info.getString("result"));

				ArrayList<TransactionContact> Tlist = new ArrayList<TransactionContact>();

				for (int i = 0; i < list.length(); i++) {

					JSONObject temp = (JSONObject) list.get(i);
					// Row fields use optString, so a row missing coin, date or kind still yields a
					// contact with an empty value there.
					TransactionContact contact = new TransactionContact(temp.optString("coin"),
																		temp.optString("date"),
																		temp.optString("kind"),
																		"",
																		"0");
					Tlist.add(contact);
				}

				Message msg = new Message();
				msg.obj = Tlist;
				// 94 carries the list as obj, even when the result array is empty.
				msg.what = 94;
				RecommendActivity.handler.sendMessage(msg);

			} else {
				Message fail = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				fail.setData(bundle);
				fail.what = 95;
				RecommendActivity.handler.sendMessage(fail);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1026 error--->" + e.toString());
			// Decryption, parse and cast failures all land here and send 98.
			RecommendActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		// Request-level errors send 99; the error text is not passed on.
		RecommendActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}

}
