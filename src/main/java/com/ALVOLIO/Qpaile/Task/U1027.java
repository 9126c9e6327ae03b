/*
 * Fetches one page of coin records for the logged-in user and posts them to ShareActivity's static
 * handler. setNameValue, run on the Volley worker thread, reads page and the current username, so
 * page must be set before start. Each row becomes a TransactionContact of coin, date, r_name and
 * hphone, with "0" as the fifth argument.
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
import com.ALVOLIO.Qpaile.View.ShareActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 米费分享
 * 
 * */
public class U1027 extends Volley {
	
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
			info.put("code", "U1027");

			JSONObject body = JSON_Body.body(); // 加入body
			body.put("username", UserContact.getUser().getUsername());
			body.put("page", page);
			info.put("info", body);
			info.put("os_type", "android");
			info.put("certification", "");

			ToolsSystem.debug("V", "qpaile", "U1027 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1027", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result,"U1027"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();

			ToolsSystem.debug("V", "qpaile", "U1027 result--->" + obj.toString());

			// rlt, info, result and failmsg are read with getString, so any missing key throws and
			// the screen gets 98 instead of 94 or 95.
			String rlt = obj.getString("rlt");

			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {

				JSONArray list = new JSONArray(obj_info.getString("result"));

				ArrayList<TransactionContact> Tlist = new ArrayList<TransactionContact>();

				for (int i = 0; i < list.length(); i++) {

					JSONObject temp = (JSONObject) list.get(i);

					// Every row field is read with getString, so one row lacking coin, date,
					// r_name or hphone aborts the whole page with 98; no partial list is sent.
					TransactionContact contact = new TransactionContact(temp.getString("coin"),
																		temp.getString("date"),
																		temp.getString("r_name"),
																		temp.getString("hphone"),
																		"0");
					Tlist.add(contact);
				}

				Message msg = new Message();
				msg.obj = Tlist;
				// Success sends 94 with the list as obj; an empty result array gives an empty
				// list.
				msg.what = 94;
				ShareActivity.handler.sendMessage(msg);

			} else {
				Message fail = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				fail.setData(bundle);
				fail.what = 95;
				// 95 carries the server's failmsg in the bundle.
				ShareActivity.handler.sendMessage(fail);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1027 error--->" + e.toString());
			ShareActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		// Request-level errors send 99 without the error text.
		ShareActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}

}
