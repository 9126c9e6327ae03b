/*
 * Fetches per-user settings and verification state, then notifies the screen named by tag.
 * setNameValue() sends the username. On SUCC, handleResult() stores two titles, two messages, the
 * SMS phone and need_auth in the UserContact singleton and today_auth in Global.isVerification,
 * then sends message 0. Other results send 0x5f with "failmsg", handling errors send 98 and
 * hanleException sends 99. Each message goes to one activity handler chosen by tag: "goods",
 * "give", "recharge", "payment", "ExchangeActivity" or "xinbet". Any other tag sends nothing, and
 * tag must be non-null.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Shop.View.ExchangeActivity;
import com.ALVOLIO.Qpaile.Shop.View.GoodsDetailActivity;
import com.ALVOLIO.Qpaile.Shop.View.PaymentActivity;
import com.ALVOLIO.Qpaile.Shop.View.RechargeActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.GiveActivity;
import com.ALVOLIO.Qpaile.Xin.View.XinBettingActivity;

import org.json.JSONObject;

public class U1023 extends Volley {

	/**
	 * Selects the receiving activity and must be set before the request starts.
	 */
	public String tag;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "U1023");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			// body is filled after being put into info; the header holds the same object, so the
			// username still reaches the encrypted request.
			body.put("username", UserContact.getUser().getUsername());

			ToolsSystem.debug("V", "qpaile", "U1023  info------------>" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1023", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {

		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "U1023"));
			ToolsSystem.debug("V", "qpaile", "U1023 result-------->" + jsonObject.toString());
			// Here info is read directly as a nested object; if it is absent, info is null and
			// either branch throws into the 98 path.
			JSONObject info = jsonObject.optJSONObject("info");
			// optString returns "" for a missing rlt, which falls to the failure branch.
			if (jsonObject.optString("rlt").equals("SUCC")) {
				UserContact.getUser().setTitle1(info.getString("title_1"));
				UserContact.getUser().setTitle2(info.getString("title_2"));
				UserContact.getUser().setMsg1(info.getString("msg_1"));
				UserContact.getUser().setMsg2(info.getString("msg_2"));
				// The SMS phone number is read from the "hphone" field.
				UserContact.getUser().setSms_phone(info.getString("hphone"));
				UserContact.getUser().setNeed_auth(info.getString("need_auth"));
				// getInt throws if today_auth is missing or not numeric, sending 98 after the
				// earlier setters have already run.
				Global.isVerification = info.getInt("today_auth");
				if (tag.equals("goods")) {
					GoodsDetailActivity.handler.sendEmptyMessage(0);
				} else if (tag.equals("give")) {
					GiveActivity.handler.sendEmptyMessage(0);
				} else if (tag.equals("recharge")) {
					RechargeActivity.handler.sendEmptyMessage(0);
				} else if (tag.equals("payment")) {
					PaymentActivity.handler.sendEmptyMessage(0);
				} else if (tag.equals("ExchangeActivity")) {
					ExchangeActivity.handler.sendEmptyMessage(0);
				} else if (tag.equals("xinbet")) {
					XinBettingActivity.handler.sendEmptyMessage(0);
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", info.optString("failmsg"));
				Message message = new Message();
				// 0x5f equals 95, the failure code used by the other request classes.
				message.what = 0x5f;
				message.setData(bundle);
				if (tag.equals("goods")) {
					GoodsDetailActivity.handler.sendMessage(message);
				} else if (tag.equals("give")) {
					GiveActivity.handler.sendMessage(message);
				} else if (tag.equals("recharge")) {
					RechargeActivity.handler.sendMessage(message);
				} else if (tag.equals("payment")) {
					PaymentActivity.handler.sendMessage(message);
				} else if (tag.equals("ExchangeActivity")) {
					ExchangeActivity.handler.sendMessage(message);
				} else if (tag.equals("xinbet")) {
					XinBettingActivity.handler.sendMessage(message);
				}
			}

		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1023 error-------->" + e.toString());
			e.printStackTrace();
			if (tag.equals("goods")) {
				GoodsDetailActivity.handler.sendEmptyMessage(98);
			} else if (tag.equals("give")) {
				GiveActivity.handler.sendEmptyMessage(98);
			} else if (tag.equals("recharge")) {
				RechargeActivity.handler.sendEmptyMessage(98);
			} else if (tag.equals("payment")) {
				PaymentActivity.handler.sendEmptyMessage(98);
			} else if (tag.equals("ExchangeActivity")) {
				ExchangeActivity.handler.sendEmptyMessage(98);
			} else if (tag.equals("xinbet")) {
				XinBettingActivity.handler.sendEmptyMessage(98);
			}
		}
	}

	/**
	 * Called when the request itself fails; only the code 99 differs from the paths above.
	 */
	@Override
	public void hanleException(String e) {
		if (tag.equals("goods")) {
			GoodsDetailActivity.handler.sendEmptyMessage(99);
		} else if (tag.equals("give")) {
			GiveActivity.handler.sendEmptyMessage(99);
		} else if (tag.equals("recharge")) {
			RechargeActivity.handler.sendEmptyMessage(99);
		} else if (tag.equals("payment")) {
			PaymentActivity.handler.sendEmptyMessage(99);
		} else if (tag.equals("ExchangeActivity")) {
			ExchangeActivity.handler.sendEmptyMessage(99);
		} else if (tag.equals("xinbet")) {
			XinBettingActivity.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public Context context() {
		return context;
	}

	public Context context;
}
