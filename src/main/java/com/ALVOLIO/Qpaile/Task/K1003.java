/*
 * Submits the bets held in GameService.bet for the Kuai game and reports the outcome to
 * KuaiBettingActivity.handler. setNameValue turns the bets into number_infos, adds them to the
 * shared body and encrypts everything under code K1003. handleResult decrypts the reply, and on
 * SUCC updates the user's point total before sending 94. A failed reply sends 95 with failmsg, any
 * parse error sends 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Kuai.View.KuaiBettingActivity;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.R;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class K1003 extends Volley {

	/**
	 * Must be set before setNameValue runs, because it resolves the string resources for two bet
	 * types. If it is null, the exception is caught and no request entry is stored.
	 */
	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "K1003");

			JSONObject body = JSON_Body.body();

			JSONArray number_infos = new JSONArray();
			// The loop stops at size() - 1, so the last entry in GameService.bet is never added.
			// With one or zero entries, number_infos stays empty.
			for (int temp = 0; temp < GameService.bet.size() - 1; temp++) {
				JSONObject number = new JSONObject();
				number.put("type", GameService.bet.get(temp).getTicket_type());
				number.put("draw_type", "1");

				// Types 2 and 5 send a fixed resource string in place of the bet's own number.
				if (GameService.bet.get(temp).getTicket_type() == 2) {
					number.put("number", context.getString(R.string.Triples));
				} else if (GameService.bet.get(temp).getTicket_type() == 5) {
					number.put("number", context.getString(R.string.different));
				} else {
					number.put("number", GameService.bet.get(temp).getNumber());
				}
				number_infos.put(number);
			}

			body.put("number_infos", number_infos);
			info.put("info", body);
			info.put("certification", "");

			ToolsSystem.debug("V", "qpaile", "K1003 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("K1003", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "K1003"));
			ToolsSystem.debug("V", "qpaile", "K1003 jsonObject--->" + jsonObject.toString());

			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				// The new balance is stored before 94 is sent, so the handler sees the updated
				// value.
				UserContact.getUser().setTotal_point(obj_info.getString("rest_point"));
				KuaiBettingActivity.handler.sendEmptyMessage(94);
			} else {
				Message res = new Message();
				res.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);
				KuaiBettingActivity.handler.sendMessage(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolsSystem.debug("E", "qpaile", "K1003 error--->" + e.toString());
			KuaiBettingActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		KuaiBettingActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
