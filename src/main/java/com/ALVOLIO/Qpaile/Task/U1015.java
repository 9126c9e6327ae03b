/*
 * Sends the U1015 request, an empty info body with os_type "android", and turns a SUCC reply into
 * nine SignContact rules for SignActivity. The sign_rules value is parsed again as its own JSON
 * object and read by fixed keys. The user's signed state is saved in UserContact before the list
 * goes out in a code 94 message. Failure replies give 95 with failmsg, decoding or missing-field
 * errors give 98, and hanleException gives 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.SignContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.SignActivity;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class U1015 extends Volley {
	public Context context;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "U1015");
			JSONObject info = JSON_Body.body();
			json.put("info", info);
			json.put("os_type", "android");
			json.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "U1015 info--->" + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1015", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "U1015"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "U1015 result--->" + obj.toString());
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			if (rlt.equals("SUCC")) {
				// sign_rules is read as a string and parsed again, which accepts either a nested
				// object or JSON text.
				JSONTokener jsonParser_rules = new JSONTokener(obj_info.getString("sign_rules"));
				ArrayList<SignContact> list = new ArrayList<SignContact>();
				JSONObject obj_rules = (JSONObject) jsonParser_rules.nextValue();
				
				// Rules are read by keys "1" to "9" and added in that order, so index i holds the
				// rule for key i+1; one missing key makes getString throw before anything is sent,
				// so the activity gets 98 and no partial list.
				SignContact contact1 = new SignContact("1", obj_rules.getString("1"));
				list.add(contact1);
				SignContact contact2 = new SignContact("2", obj_rules.getString("2"));
				list.add(contact2);
				SignContact contact3 = new SignContact("3", obj_rules.getString("3"));
				list.add(contact3);
				SignContact contact4 = new SignContact("4", obj_rules.getString("4"));
				list.add(contact4);
				SignContact contact5 = new SignContact("5", obj_rules.getString("5"));
				list.add(contact5);
				SignContact contact6 = new SignContact("6", obj_rules.getString("6"));
				list.add(contact6);
				SignContact contact7 = new SignContact("7", obj_rules.getString("7"));
				list.add(contact7);
				SignContact contact8 = new SignContact("8", obj_rules.getString("8"));
				list.add(contact8);
				SignContact contact9 = new SignContact("9", obj_rules.getString("9"));
				list.add(contact9);

				// is_signed is required as well; it is stored in the shared user object before
				// code 94 carries the list in obj.
				UserContact.getUser().setIs_sign(obj_info.getString("is_signed"));
				Message msg = new Message();
				msg.what = 94;
				msg.obj = list;
				SignActivity.handler.sendMessage(msg);
			} else {
				Message fail = new Message();
				fail.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				fail.setData(bundle);
				SignActivity.handler.sendMessage(fail);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1015 error--->" + e.toString());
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
