/*
 * Sends adidx and urls_idx with code A1002 and relays the returned point and coin to
 * ADWebActivity.handler. On SUCC it first overwrites the shared user's point and coin totals with
 * tpoint and tcoin. It then sends message 94 carrying point and coin in a MoneyChangeContact. A
 * non-SUCC rlt sends 95 with failmsg, a failure reading the reply sends 98, and hanleException
 * sends 99.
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
import com.ALVOLIO.Qpaile.View.ADWebActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class A1002 extends Volley {

	public Context context;
	
	public String adidx = "";
	/**
	 * Sent as is; the empty default is also sent when the caller leaves it unset.
	 */
	public String urls_idx = "";
	
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		// Build or encryption errors are only printed, leaving no request entry to send.
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "A1002");
			JSONObject info = JSON_Body.body();
			info.put("adidx", adidx); //廣告IDX
			info.put("urls_idx", urls_idx);
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "A1002 POST = "+ json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("A1002", json, info));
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
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(e,"A1002"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "A1002 result = "+ obj.toString());
			String rlt = obj.optString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			// A missing or non-object info throws here, so even a failed rlt without info ends as
			// 98 rather than 95.
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			if(rlt.equals("SUCC")){
				UserContact.getUser().setTotal_point(obj_info.optString("tpoint"));
				UserContact.getUser().setTotal_coin(obj_info.optString("tcoin"));
				
				MoneyChangeContact moneyChange = new MoneyChangeContact();
				moneyChange.setPoint(obj_info.optString("point"));
				moneyChange.setCoin(obj_info.optString("coin"));
				Message msg = new Message();
				msg.what = 94;
				msg.obj = moneyChange;
				ADWebActivity.handler.sendMessage(msg);
			}else{
				String failmsg = obj_info.optString("failmsg");
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", failmsg);
				Message message = new Message();
				message.what = 95;
				message.setData(bundle);
				ADWebActivity.handler.sendMessage(message);
			}

		} catch (Exception e2) {
			ToolsSystem.debug("E", "qpaile", "A1002 error--->" + e2.toString());
			ADWebActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		ADWebActivity.handler.sendEmptyMessage(99);
	}
}
