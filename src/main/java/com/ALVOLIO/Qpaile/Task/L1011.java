/*
 * Fetches the detail of one group and hands it to MyBetDetailActivity, partly through its static
 * numlist and partly through a message bundle. The caller sets group_num, which goes into the body
 * as group_no with code L1011. On success, each returned number entry is appended to
 * MyBetDetailActivity.numlist, and message 94 carries the group, time and total fields. Otherwise
 * the handler gets 95 with failmsg, 98 on an exception, or 99 from hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Cai.Mode.MyBetDetailContact;
import com.ALVOLIO.Qpaile.Cai.View.MyBetDetailActivity;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description: 我的详情
 */
public class L1011 extends Volley {

	public Context context;
	/**
	 * This value is sent under the key group_no and selects which group's detail the server
	 * returns.
	 */
	public String group_num;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {

		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "L1011");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			body.put("group_no", group_num);
			ToolsSystem.debug("V", "qpaile", "L1011 info--->" + info.toString());
			nameValuePairs
					.put("request", new EncryptTools().encryptRequest("L1011", info,
							body));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(final String result) {

		try {
			JSONObject jso = new JSONObject(new EncryptTools().decryptReply(result,
					"L1011"));

			ToolsSystem.debug("V", "qpaile",
					"L1011 jsonObject--->" + jso.toString());
			JSONTokener jsonParser = new JSONTokener(jso.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");

			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {

				Bundle bundle = new Bundle();
				// A missing numbers key reads as an empty string and skips the loop, leaving
				// numlist untouched while 94 is still sent.
				if (!obj_info.optString("numbers").equals("")) {
					JSONArray number = new JSONArray(
							obj_info.optString("numbers"));
					for (int i = 0; i < number.length(); i++) {

						JSONObject temp = (JSONObject) number.get(i);

						// number is optional and falls back to an empty string, while earned_point
						// and quantity are required.
						MyBetDetailContact contact = new MyBetDetailContact(
								temp.optString("number"),
								temp.getString("earned_point"),
								temp.getString("quantity"));
						// numlist is appended to and never cleared here, so entries from an
						// earlier call remain unless the activity clears the list first. If a
						// later field throws, the entries already added stay while 98 is sent.
						MyBetDetailActivity.numlist.add(contact);
					}
				}
				Message msg = new Message();
				msg.what = 94;
				// The bundle keys differ from the reply keys: end_time holds open_datetime and
				// prize holds total_quantity. All three are required.
				bundle.putString("group", obj_info.getString("group_no"));
				bundle.putString("end_time", obj_info.getString("open_datetime"));
				bundle.putString("prize", obj_info.getString("total_quantity"));
				msg.setData(bundle);
				MyBetDetailActivity.handler.sendMessage(msg);
			} else {
				Message fail = new Message();
				fail.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				fail.setData(bundle);
				MyBetDetailActivity.handler.sendMessage(fail);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "L1011 error--->" + e.toString());
			e.printStackTrace();
			MyBetDetailActivity.handler.sendEmptyMessage(98);
		}

	}

	@Override
	public void hanleException(String result) {
		MyBetDetailActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
