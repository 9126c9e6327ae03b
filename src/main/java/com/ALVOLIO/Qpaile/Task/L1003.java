/*
 * Submits the bets held in GameService.caibet under code "L1003" and reports the result to
 * CaiBettingActivity.handler. setNameValue turns caibet entries into a numbers array of number and
 * quantity objects inside the body, before encryption under that code. handleResult decrypts the
 * reply. On rlt "SUCC" it stores user_point as the user's total_point through UserContact and
 * sends 94; otherwise it sends 95 with info's failmsg. Parse failures send 98 and hanleException
 * sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Cai.View.CaiBettingActivity;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class L1003 extends Volley {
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
			info.put("code", "L1003");
			JSONObject body = JSON_Body.body();
			
			// caibet is read at build time, so bets added after setNameValue runs are not part of
			// this request. Each entry contributes getNo() as number and getCount() as quantity.
			JSONArray number_infos=new JSONArray();
			for(int temp=0;temp<GameService.caibet.size()-1;temp++){
				JSONObject number=new JSONObject();
				number.put("number", GameService.caibet.get(temp).getNo());
				number.put("quantity", GameService.caibet.get(temp).getCount());
				number_infos.put(number);
			}
			
			// body is the same object later attached to info and passed to encryptRequest, so both
			// arguments carry numbers.
			body.put("numbers", number_infos);
			
			info.put("info", body);
			ToolsSystem.debug("V", "qpaile", "L1003 info--->" + info.toString());
			// If building throws, the exception is only printed and no request entry is put.
			nameValuePairs.put("request", new EncryptTools().encryptRequest("L1003",info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(
					new EncryptTools().decryptReply(result, "L1003"));
			ToolsSystem.debug("V", "qpaile", "L1003 jsonObject--->" + jsonObject.toString());
			JSONTokener jsonParser = null;
			JSONObject obj = null;
			String rlt = null;
			jsonParser = new JSONTokener(jsonObject.toString());
			obj = (JSONObject) jsonParser.nextValue();
			rlt = obj.getString("rlt");
			jsonParser = new JSONTokener(obj.getString("info"));
			// info is parsed before rlt is tested, so a failure reply needs an info object with
			// failmsg, or it ends in 98.
			JSONObject obj_info = (JSONObject) jsonParser.nextValue();
			if (rlt.equals("SUCC")) {
				// The balance is stored as a string before 94 is posted, so the handler runs after
				// it is set. A missing user_point sends 98 and leaves the old balance.
				UserContact.getUser().setTotal_point(obj_info.getString("user_point"));
				CaiBettingActivity.handler.sendEmptyMessage(94);
			} else {
				Message res=new Message();
				res.what=95;
				Bundle bundle=new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);
				CaiBettingActivity.handler.sendMessage(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolsSystem.debug("E", "qpaile", "L1003 error--->" + e.toString());
			CaiBettingActivity.handler.sendEmptyMessage(98);// 解析异常
		}
	}

	@Override
	public void hanleException(String e) {
		CaiBettingActivity.handler.sendEmptyMessage(99);// 网络异常
	}

	@Override
	public Context context() {
		return context;
	}

}
