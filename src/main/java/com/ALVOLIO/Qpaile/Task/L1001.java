/*
 * Requests prize_number and related draw fields under code "L1001" and passes them to
 * CaiFragment.handler in a Bundle. handleResult decrypts the reply with the same code. On rlt
 * "SUCC" it sends message 94 with a zero-padded win_no plus play_datetime, is_play and holiday_msg
 * as strings; otherwise it sends 95 with info's failmsg. Parse failures send 98 and hanleException
 * sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.CaiFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class L1001 extends Volley {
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
			info.put("code", "L1001");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			ToolsSystem.debug("V", "qpaile", "L1001 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("L1001",info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(
					new EncryptTools().decryptReply(result, "L1001"));
			ToolsSystem.debug("V", "qpaile", "L1001 jsonObject--->" + jsonObject.toString());
			JSONTokener jsonParser = null;
			JSONObject obj = null;
			String rlt = null;
			jsonParser = new JSONTokener(jsonObject.toString());
			obj = (JSONObject) jsonParser.nextValue();
			rlt = obj.getString("rlt");
			// info must be an object even on failure, because it is parsed before rlt is tested.
			jsonParser = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser.nextValue();
			if (rlt.equals("SUCC")) {
				// optInt yields 0 when prize_number is absent or not numeric, so such a reply
				// still succeeds, with win_no "00".
				int no=obj_info.optInt("prize_number");
				String S_no="";
				// Values below 10 get a leading zero: 7 becomes "07", while 12 stays "12".
				if(no<10){
					S_no="0"+no;
				}else{
					S_no=String.valueOf(no);
				}
				
				
				Message msg=new Message();
				msg.what=94;
				Bundle bundle=new Bundle();
				bundle.putString("win_no", S_no);
				// Unlike prize_number, these three use getString, so a missing key throws and the
				// catch sends 98 instead of 94.
				bundle.putString("play_datetime", obj_info.getString("play_datetime"));
				bundle.putString("is_play", obj_info.getString("is_play"));
				bundle.putString("holiday_msg", obj_info.getString("holiday_msg"));
				msg.setData(bundle);
				
				CaiFragment.handler.sendMessage(msg);// 获取最新开奖成功
			} else {
				Message res=new Message();
				res.what=95;
				Bundle bundle=new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);
				CaiFragment.handler.sendMessage(res);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "L1001 error--->" + e.toString());
			e.printStackTrace();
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
