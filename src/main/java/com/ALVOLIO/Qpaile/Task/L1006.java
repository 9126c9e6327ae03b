/*
 * Fetches the current user's point balance, stores it on the shared UserContact user and then
 * tells CaiFragment. setNameValue encrypts a header with code L1006 and the base body under
 * request, and handleResult decrypts and parses the reply. CaiFragment.handler receives 2 after
 * the balance is stored, 95 with failmsg when rlt is not SUCC, 98 if any step throws and 99 from
 * hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.CaiFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description: 获取余额
 */
public class L1006 extends Volley {

	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {

		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "L1006");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			ToolsSystem.debug("V", "qpaile", "L1006 info--->" + info.toString());

			nameValuePairs.put("request", new EncryptTools().encryptRequest("L1006",
					info, body));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(final String result) {

		try {

			JSONObject jso = new JSONObject(new EncryptTools().decryptReply(result,
					"L1006"));
			ToolsSystem.debug("V", "qpaile",
					"L1006 jsonObject--->" + jso.toString());

			JSONTokener jsonParser = new JSONTokener(jso.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");

			// A missing or non-object info throws here, before rlt is checked, so even a failure
			// reply without info ends as 98 rather than 95.
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				// user_point is kept as the server's string, unconverted. The balance is set
				// before message 2 is sent, so the handler already sees the new value.
				UserContact.getUser().setTotal_point(
						obj_info.getString("user_point"));

				CaiFragment.handler.sendEmptyMessage(2);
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
			ToolsSystem.debug("E", "qpaile", "L1006 error--->" + e.toString());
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
