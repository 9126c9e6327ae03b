/*
 * Sends chosen question options with code A1003 and relays the outcome to
 * ADQuestionActivity.handler. The caller sets adidx, question_idx and question_option_idxs, which
 * setNameValue sends unchanged inside the encrypted info object. On SUCC the shared user's totals
 * are replaced by tpoint and tcoin, and message 94 carries the returned point and coin. Otherwise
 * 95 carries failmsg.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.ADQuestionActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class A1003 extends Volley {

	public Context context;
	public String cpx = "";
	public String adidx  = "";
	/**
	 * Passed through as a single string; nothing here splits or checks it, so its format is
	 * whatever the caller built.
	 */
	public String question_option_idxs  = "";
	public String question_idx  = "";
	
	@Override
	public String setUrl() {
		return Network.KPATH;
	}


	@Override
	public void setNameValue() {
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "A1003");
			JSONObject info = JSON_Body.body();
			info.put("adidx", adidx);
			info.put("question_idx", question_idx);
			info.put("question_option_idxs", question_option_idxs);
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "A1003 POST = "+ json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("A1003", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Context context() {
		return context;
	}

	@Override
	public void handleResult(String e) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(e,"A1003"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "A1003 result = "+ obj.toString());
			String rlt = obj.optString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			// A reply without an object in info throws before rlt is checked, so it becomes 98.
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				UserContact.getUser().setTotal_point(obj_info.optString("tpoint"));
				UserContact.getUser().setTotal_coin(obj_info.optString("tcoin"));
				MoneyChangeContact moneyChange = new MoneyChangeContact();
				moneyChange.setPoint(obj_info.optString("point"));
				moneyChange.setCoin(obj_info.optString("coin"));
				Message msg = new Message();
				msg.what = 94;
				msg.obj = moneyChange;
				ADQuestionActivity.handler.sendMessage(msg);
			}else {
				Bundle b = new Bundle();
				b.putString("failmsg", obj_info.optString("failmsg"));
				Message msg = new Message();
				msg.what = 95;
				msg.setData(b);
				ADQuestionActivity.handler.sendMessage(msg);
			}

		} catch (Exception e2) {
			// Unlike the other handlers here, the failure is not logged before 98 is sent.
			ADQuestionActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		// 99 is sent regardless of the text in e.
		ADQuestionActivity.handler.sendEmptyMessage(99);
	}
}
