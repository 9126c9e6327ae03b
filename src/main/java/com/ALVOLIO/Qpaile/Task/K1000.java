/*
 * Fetches the current sale state for the Kuai screen and reports it to KuaiFragment.handler.
 * setNameValue wraps the shared header and body under code K1000, encrypts them and stores the
 * result as the request parameter. handleResult decrypts the reply with the same code and turns it
 * into handler messages. Success sends 94 with draw details, and a server failure sends 95 with
 * failmsg. Any decrypt or parse error sends 98, and a transport error reported to hanleException
 * sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.KuaiFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class K1000 extends Volley {

	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "K1000");

			JSONObject body = JSON_Body.body();
			info.put("info", body);
			info.put("certification", "");

			ToolsSystem.debug("V", "qpaile", "K1000 info--->" + info.toString());
			// If building or encrypting throws, the stack trace is printed and no request entry is
			// stored.
			nameValuePairs.put("request", new EncryptTools().encryptRequest("K1000", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "K1000"));
			ToolsSystem.debug("V", "qpaile", "K1000 jsonObject--->" + jsonObject.toString());

			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");
			// info is read as text and parsed a second time, so it must hold a JSON object;
			// otherwise the cast fails and 98 is sent.
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				int status = obj_info.getInt("sell_status");
				String remaining_seconds = obj_info.getString("remaining_seconds");

				// On status 1 the countdown is split into the shared minutes and seconds. For
				// remaining_seconds "125", ss = 125 % 60 = 5 and mm = (125 - 5) / 60 = 2. A
				// non-numeric value throws and ends in 98.
				if (status == 1) {
					int seconds = Integer.valueOf(remaining_seconds);
					ToolsSystem.ss = seconds % 60;
					ToolsSystem.mm = (seconds - ToolsSystem.ss) / 60;
				} else {
					int seconds = Integer.valueOf(remaining_seconds);
					Message res = new Message();
					res.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("sale", obj_info.getString("sell_msg"));
					bundle.putInt("seconds", seconds);
					res.setData(bundle);

					KuaiFragment.handler.sendMessage(res);
				}

				// Sent for every SUCC reply, after the status-specific step above has run.
				Message msg = new Message();
				msg.what = 94;
				Bundle bundle = new Bundle();
				bundle.putString("holiday_msg", obj_info.getString("holiday_msg"));
				bundle.putString("play_datetime", obj_info.getString("play_datetime"));
				bundle.putString("is_play", obj_info.getString("is_play"));
				bundle.putString("prize_number", obj_info.getString("opened_prize_number"));
				bundle.putString("opened_number", obj_info.getString("opened_number"));
				msg.setData(bundle);
				KuaiFragment.handler.sendMessage(msg);
			} else {
				Message res = new Message();
				res.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);

				KuaiFragment.handler.sendMessage(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolsSystem.debug("V", "qpaile", "K1000 error--->" + e.toString());
			KuaiFragment.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		KuaiFragment.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
