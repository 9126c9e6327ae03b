/*
 * Sends the U1017 request and rebuilds FeedbackListActivity's static feedback and full lists from
 * the returned feedbacks array. Each array entry becomes a FeedBackContact built from category,
 * feedback_idx, title and add_datetime, with false as its last argument. Code 2 reports a
 * non-empty result and code 0 an empty one. Failure replies send 95 with failmsg, decoding or
 * field errors 98, and hanleException 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.FeedBackContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.FeedbackListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class U1017 extends Volley {
	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "U1017");
			JSONObject info = JSON_Body.body();
			json.put("info", info);
			json.put("os_type", "android");
			json.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "U1017 info--->" + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1017", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "U1017"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "U1017 result--->" + obj.toString());
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			if (rlt.equals("SUCC")) {
				// Both static lists are cleared before the array is parsed, so an error after this
				// point leaves them empty and the activity gets code 98.
				FeedbackListActivity.feedback.clear();
				FeedbackListActivity.full.clear();
				JSONArray feedback = new JSONArray(obj_info.getString("feedbacks"));
				if (feedback.length() != 0) {
					for (int i = 0; i < feedback.length(); i++) {
						JSONObject temp = (JSONObject) feedback.get(i);
						FeedBackContact contact = new FeedBackContact(temp.getString("category"), 
																	  temp.getString("feedback_idx"), 
																	  temp.getString("title"), 
																	  temp.getString("add_datetime"), 
																	  false);
						FeedbackListActivity.feedback.add(contact);
						// A null placeholder is added per entry so full keeps the same length and
						// index order as feedback; three feedbacks give two lists of size three.
						ArrayList<FeedBackContact> full = null;
						FeedbackListActivity.full.add(full);
					}
					FeedbackListActivity.handler.sendEmptyMessage(2);
				} else {
					FeedbackListActivity.handler.sendEmptyMessage(0);
				}
			} else {
				Message fail = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				fail.setData(bundle);
				fail.what = 95;
				FeedbackListActivity.handler.sendMessage(fail);
			}

		} catch (Exception e) {
			// Unlike the other branches, this path logs nothing before sending code 98.
			FeedbackListActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		FeedbackListActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
