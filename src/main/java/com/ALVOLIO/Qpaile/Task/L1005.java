/*
 * Asks the server for the current user's bets, adds them into the shared GameService.list and then
 * signals CaiFragment. setNameValue builds a header with code L1005 around the base body, adds no
 * fields of its own and stores the encrypted payload under request. handleResult decrypts the
 * reply, resets every item's my_bet and adds each returned quantity to the matching item.
 * CaiFragment.handler gets 1 on success, 95 with a failmsg, 98 when parsing throws and 99 from
 * hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.CaiFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description: 下注列表
 */
public class L1005 extends Volley {

	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {

		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "L1005");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			ToolsSystem.debug("V", "qpaile",
					"L1005  my bet status info--->" + info.toString());

			nameValuePairs.put("request", new EncryptTools().encryptRequest("L1005",
					info, body));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(final String result) {

		try {

			// The reply is decrypted with the same code it was sent with, and a reply that does
			// not decrypt to a JSON object throws and ends in what 98.
			JSONObject jso = new JSONObject(new EncryptTools().decryptReply(result,
					"L1005"));
			ToolsSystem.debug("V", "qpaile",
					"L1005  my bet status info--->" + jso.toString());

			JSONTokener jsonParser = new JSONTokener(jso.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");

			// info is fetched with getString and parsed again into an object. If it is missing or
			// not an object, the catch sends 98 before rlt is ever checked.
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {

				// Zeroing every item first makes the totals reflect only this reply, instead of
				// piling onto the previous one.
				for (int i = 0; i < GameService.list.size(); i++) {
					GameService.list.get(i).setMy_bet(0);
				}

				JSONArray bet = new JSONArray(obj_info.getString("list"));
				for (int i = 0; i < bet.length(); i++) {
					JSONObject temp = (JSONObject) bet.get(i);

					for (int j = 0; j < GameService.list.size(); j++) {
						String no;
						// Numbers below 10 get a leading zero to match the two-character no
						// strings: 7 becomes 07 and 12 stays 12. Two entries for 7 with quantities
						// 3 and 5 leave my_bet at 8 on the 07 item. The break stops at the first
						// item with that no, and an entry with no matching item is dropped.
						if (temp.getInt("number") < 10) {
							no = "0" + temp.getInt("number");
						} else {
							no = temp.getInt("number") + "";
						}
						if (no.equals(GameService.list.get(j).getNo())) {
							int bet_no = GameService.list.get(j).getMy_bet()
									+ temp.getInt("quantity");
							GameService.list.get(j).setMy_bet(bet_no);
							break;
						}
					}
				}

				CaiFragment.handler.sendEmptyMessage(1);

			} else {
				Message res = new Message();
				res.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);
				CaiFragment.handler.sendMessage(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CaiFragment.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String result) {
		CaiFragment.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
