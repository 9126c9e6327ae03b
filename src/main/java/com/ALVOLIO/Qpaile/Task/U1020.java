/*
 * Refreshes the signed-in user's coin and point totals and the notice texts, then notifies
 * RightFragment. setNameValue() puts the encrypted request, carrying only the username, into
 * nameValuePairs. On SUCC, handleResult() decrypts the reply, writes the values into the
 * UserContact and NoticeContact singletons and sends 94. Other results send 95 with "failmsg"; an
 * exception while handling, or a call to hanleException, sends 99. Every message is sent only
 * while RightFragment.instance is non-null.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.RightFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class U1020 extends Volley {

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "U1020");
			JSONObject body = JSON_Body.body();
			body.put("username", UserContact.getUser().getUsername());
			info.put("info", body);
			// os_type and an empty certification go into the header itself, beside code and info.
			info.put("os_type", "android");
			info.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "U1020 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1020", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "U1020"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "U1020 result--->" + obj.toString());
			String rlt = obj.getString("rlt");

			// The info value is re-parsed as a separate JSON object.
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				// A missing field makes getString throw, so the 99 path runs after any setters
				// already reached have updated the singletons.
				UserContact.getUser().setTotal_coin(obj_info.getString("tcoin"));
				UserContact.getUser().setTotal_point(obj_info.getString("tpoint"));
				UserContact.getUser().setRec_coin(obj_info.getString("rec_coin"));
				UserContact.getUser().setRec_point(obj_info.getString("rec_point"));
				NoticeContact.getNotice().setTitle_notice(obj_info.getString("announcement"));
				NoticeContact.getNotice().setTitle_activity(obj_info.getString("activity"));
				// The activity address and the notice address both receive the same "url" value.
				NoticeContact.getNotice().setAddress_activity(obj_info.getString("url"));
				NoticeContact.getNotice().setAddress_notice(obj_info.getString("url"));
				if (RightFragment.instance != null) {
					RightFragment.handler.sendEmptyMessage(94);
				}
			} else {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				msg.setData(bundle);
				msg.what = 95;
				if (RightFragment.instance != null) {
					RightFragment.handler.sendMessage(msg);
				}
			}

		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1020 error---------->" + e.toString());
			if (RightFragment.instance != null) {
				RightFragment.handler.sendEmptyMessage(99);
			}
		}
	}

	@Override
	public void hanleException(String e) {
		if (RightFragment.instance != null) {
			RightFragment.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public Context context() {
		return context;
	}

	/**
	 * Returned by context(); the caller sets it before starting the request.
	 */
	public Context context;
}
