/*
 * Sends request A1011 for one adidx and reports the result to the screen chosen by cpx. On SUCC,
 * the reply's tcoin and tpoint are stored on UserContact.getUser(), and message 94 is sent with a
 * MoneyChangeContact holding the point and coin just gained as its obj. Other results send 95 with
 * failmsg, exceptions send 98, and hanleException sends 99.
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
import com.ALVOLIO.Qpaile.View.ADImageManualActivity;
import com.ALVOLIO.Qpaile.View.ADVideoActivity;
import com.ALVOLIO.Qpaile.View.NewsActivity;

import org.json.JSONObject;

public class A1011 extends Volley {
	public Context context;
	/**
	 * cpx selects the receiver: "1" is ADImageManualActivity, "2" is ADVideoActivity and "3" is
	 * NewsActivity. Both fields default to an empty string, so if cpx is left unset, no screen is
	 * told anything.
	 */
	public String cpx = "", adidx = "";

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		JSONObject info;
		try {
			info = JSON_Body.header();
			info.put("code", "A1011");
			JSONObject body = JSON_Body.body();
			// adidx is sent as is, even when it is still the empty default.
			body.put("adidx", adidx);
			info.put("info", body);
			ToolsSystem.debug("V", "qpaile", "A1011 POST = " + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("A1011", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "A1011"));
			ToolsSystem.debug("V", "qpaile", "A1011 result--->" + jsonObject.toString());
			String rlt = jsonObject.optString("rlt");
			// optJSONObject gives null when info is missing or not an object. Any optString call
			// on it then throws, which leads to 98.
			JSONObject info = jsonObject.optJSONObject("info");

			if (rlt.equals("SUCC"))
			{
				// Both totals are updated before the message is built, so the receiver sees the
				// new values already stored on the user.
				UserContact.getUser().setTotal_coin(info.optString("tcoin"));
				UserContact.getUser().setTotal_point(info.optString("tpoint"));
				MoneyChangeContact moneyChange = new MoneyChangeContact();
				moneyChange.setPoint(info.optString("point"));
				moneyChange.setCoin(info.optString("coin"));
				Message message = new Message();
				message.what = 94;
				message.obj = moneyChange;
				if (cpx.equals("1")) {
					ADImageManualActivity.handler.sendMessage(message);
				} else if (cpx.equals("3")) {
					NewsActivity.handler.sendMessage(message);
				} else if (cpx.equals("2")) {
					ADVideoActivity.handler.sendMessage(message);
				}
			} else {
				// The failure message goes through the same cpx routing as the success message,
				// carrying failmsg in a Bundle.
				String failmsg = info.optString("failmsg");

				Bundle bundle = new Bundle();
				bundle.putString("failmsg", failmsg);
				Message message = new Message();
				message.what = 95;
				message.setData(bundle);
				if (cpx.equals("1")) {
					ADImageManualActivity.handler.sendMessage(message);
				} else if (cpx.equals("3")) {
					NewsActivity.handler.sendMessage(message);
				} else if (cpx.equals("2")) {
					ADVideoActivity.handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			// Every exception from decrypting, parsing or reading info ends here and sends empty
			// message 98 to the screen chosen by cpx.
			ToolsSystem.debug("E", "qpaile", "A1011 error--->" + e.toString());
			if (cpx.equals("1")) {
				ADImageManualActivity.handler.sendEmptyMessage(98);
			} else if (cpx.equals("3")) {
				NewsActivity.handler.sendEmptyMessage(98);
			} else if (cpx.equals("2")) {
				ADVideoActivity.handler.sendEmptyMessage(98);
			}
		}
	}

	@Override
	public void hanleException(String e) {
		// Mirrors the cpx routing with empty message 99. An unrecognised cpx leaves the failure
		// unreported.
		if (cpx.equals("1")) {
			ADImageManualActivity.handler.sendEmptyMessage(99);
		} else if (cpx.equals("3")) {
			NewsActivity.handler.sendEmptyMessage(99);
		} else if (cpx.equals("2")) {
			ADVideoActivity.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public Context context() {
		return context;
	}
}
