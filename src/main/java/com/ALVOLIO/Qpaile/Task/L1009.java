/*
 * Requests a ranking list in the same shape as L1008 and delivers it to CaiTopActivity as
 * TopContact rows. The request carries code L1009 with the base body, encrypted under request. The
 * reply becomes one type-1 row per entry plus two blank rows, sent with what 94 where L1008 uses
 * 0; that is the only difference in what the handler receives on success. Failures go out as 95
 * with failmsg, 98 on a parse exception and 99 from hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Cai.Mode.TopContact;
import com.ALVOLIO.Qpaile.Cai.View.CaiTopActivity;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description: 记录排行
 */
public class L1009 extends Volley {

	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {

		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "L1009");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			ToolsSystem.debug("V", "qpaile", "L1009 info--->" + info.toString());

			nameValuePairs
					.put("request", new EncryptTools().encryptRequest("L1009", info,
							body));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(final String result) {

		try {
			JSONObject jso = new JSONObject(new EncryptTools().decryptReply(result,
					"L1009"));
			ToolsSystem.debug("V", "qpaile",
					"L1009 jsonObject--->" + jso.toString());
			JSONObject obj = (JSONObject) new JSONTokener(jso.toString())
					.nextValue();

			String rlt = obj.getString("rlt");

			JSONObject obj_info = (JSONObject) new JSONTokener(obj
					.getString("info")).nextValue();

			if (rlt.equals("SUCC")) {
				// list is required, so a missing key or a value that is not an array throws and
				// ends in 98.
				JSONArray bet = new JSONArray(obj_info.getString("list"));

				ArrayList<TopContact> list = new ArrayList<TopContact>();
				for (int i = 0; i < bet.length(); i++) {
					JSONObject temp = (JSONObject) bet.get(i);

					// All seven fields are required strings, and a single incomplete entry
					// discards the whole ranking.
					TopContact contact = new TopContact(
							temp.getString("hphone"),
							temp.getString("group_no"),
							temp.getString("number"),
							temp.getString("quantity"),
							temp.getString("betting_point"),
							temp.getString("earned_point"), 1,
							temp.getString("name"));
					list.add(contact);

				}

				// Blank trailing rows with types 2 and 0 follow the records; for example, 10
				// ranking entries give 12 items.
				TopContact contact = new TopContact("", "", "", "", "", "", 2,
						"");

				list.add(contact);
				contact = new TopContact("", "", "", "", "", "", 0, "");
				list.add(contact);

				Message res = new Message();
				res.what = 94;
				res.obj = list;
				CaiTopActivity.handler.sendMessage(res);

			} else {
				Message res = new Message();
				res.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);
				CaiTopActivity.handler.sendMessage(res);
			}
		} catch (Exception e) {
			// Unlike L1008, errors here are only printed as a stack trace before 98 is sent.
			e.printStackTrace();
			CaiTopActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String result) {
		CaiTopActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
