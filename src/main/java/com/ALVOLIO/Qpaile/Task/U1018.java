/*
 * Fetches the posts of one feedback thread, chosen by feedback_idx, and adds them to
 * FeedbackChatActivity's static chat list. Each post becomes a FeedBackContact built from
 * feedback_idx, content, image, is_manager and add_datetime. The whole list is then sorted with
 * Feedback_list_Comparator and code 1 is sent. Failure replies send 95 with failmsg, decoding or
 * field errors 98, and hanleException 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.FeedBackContact;
import com.ALVOLIO.Qpaile.Tools.Feedback_list_Comparator;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.FeedbackChatActivity;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class U1018 extends Volley {
	public Context context;
	/**
	 * Sent as info.feedback_idx, so it must be set before setNameValue builds the body.
	 */
	public String  feedback_idx;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "U1018");
			JSONObject info = JSON_Body.body();
			info.put("feedback_idx", feedback_idx);
			json.put("info", info);
			json.put("os_type", "android");
			json.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "U1018 info--->" + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1018", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "U1018"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "U1018 result--->" + obj.toString());
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			if (rlt.equals("SUCC")) {
				JSONArray feedback = new JSONArray(obj_info.getString("posts"));
				for (int i = 0; i < feedback.length(); i++) {
					JSONObject temp = (JSONObject) feedback.get(i);
					FeedBackContact contact = new FeedBackContact(temp.getString("feedback_idx"), 
																  temp.getString("content"), 
																  temp.getString("image"), 
																  temp.getString("is_manager"), 
																  temp.getString("add_datetime"));
					// chat is not cleared here, so new posts go after whatever it already holds;
					// if a later post lacks a field, the earlier posts stay added and code 98 is
					// sent.
					FeedbackChatActivity.chat.add(contact);
				}
				Feedback_list_Comparator comparator = new Feedback_list_Comparator();
				// The sort covers old and new entries alike, and it happens before code 1 is sent.
				Collections.sort(FeedbackChatActivity.chat, comparator);
				FeedbackChatActivity.handler.sendEmptyMessage(1);
			} else {
				Message fail = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				fail.setData(bundle);
				fail.what = 95;
				FeedbackChatActivity.handler.sendMessage(fail);
			}

		} catch (Exception e) {
			FeedbackChatActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		FeedbackChatActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
