/*
 * Requests the price and lottery_time values under code "L1000" and reports the outcome to
 * CaiFragment.handler. handleResult decrypts the reply with the same code. On rlt "SUCC" it stores
 * both values as ints in Global and sends 3; otherwise it forwards info's failmsg in a message 95
 * bundle. Parse failures send 98 and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.CaiFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class L1000 extends Volley {
	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		JSONObject info;
		try {
			info = JSON_Body.header();
			info.put("code", "L1000");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			ToolsSystem.debug("V", "qpaile", "L1000 info--->" + info.toString());
			// Any exception while building is only printed, and then no request entry is put.
			nameValuePairs.put("request", new EncryptTools().encryptRequest("L1000",info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(
					new EncryptTools().decryptReply(result, "L1000"));
			ToolsSystem.debug("V", "qpaile", "L1000 jsonObject--->" + jsonObject.toString());
			JSONTokener jsonParser = null;
			JSONObject obj = null;
			String rlt = null;
			jsonParser = new JSONTokener(jsonObject.toString());
			obj = (JSONObject) jsonParser.nextValue();
			rlt = obj.getString("rlt");
			// info is parsed before the rlt check, so a failure reply must still carry an info
			// object holding failmsg, or it ends in 98.
			jsonParser = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser.nextValue();
			if (rlt.equals("SUCC")) {
				// Both Global fields are written before message 3 is posted, so the handler runs
				// after they are set. A missing or non-integer value sends 98 instead.
				Global.consume_point=obj_info.getInt("price");
				Global.lottery_time=obj_info.getInt("lottery_time");
				CaiFragment.handler.sendEmptyMessage(3);
			} else {
				Message res=new Message();
				res.what=95;
				Bundle bundle=new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);
				CaiFragment.handler.sendMessage(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolsSystem.debug("E", "qpaile", "L1000 error--->" + e.toString());
			CaiFragment.handler.sendEmptyMessage(98);// 解析异常
		}
	}

	@Override
	public void hanleException(String e) {
		CaiFragment.handler.sendEmptyMessage(99);// 网络异常
	}

	@Override
	public Context context() {
		return context;
	}

}
