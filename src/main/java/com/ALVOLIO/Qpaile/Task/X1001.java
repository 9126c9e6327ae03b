/*
 * Requests one page of X1001 results and turns the reply into XinResultContact rows for
 * XinResultActivity. setNameValue nests the body under the header's "info" key and stores the
 * EncryptTools output in nameValuePairs as "request". handleResult decrypts the reply, checks
 * "rlt" and posts to the static XinResultActivity.handler: 94 with the list, 0 for empty data, 95
 * with failmsg, or 98 on any exception.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Xin.Mode.XinResultContact;
import com.ALVOLIO.Qpaile.Xin.View.XinResultActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class X1001 extends Volley {

	public Context context;
	/**
	 * Sent as the body's "page" value, so set it before setNameValue runs.
	 */
	public String page;
	//页数
	
	@Override
	public Context context() {return context;}
	@Override
	public String setUrl() {return Network.KPATH;}
	@Override
	public void setNameValue() {
		try {
			
			JSONObject info = JSON_Body.header();
			info.put("code", "X1001");
			JSONObject body = JSON_Body.body();
			// body is held by reference, so the "page" added on the next line still shows up
			// inside info.
			info.put("info", body);
			body.put("page", page);
			nameValuePairs.put("request",new EncryptTools().encryptRequest("X1001",info,body));
			ToolsSystem.debug("V", "qpaile", "X1001 info--->"+info.toString());
		} catch (Exception e) {e.printStackTrace();}
	}
	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result,"X1001"));
			//1.jsonObject{"rlt":"SUCC","info":{"data":""}}
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "X1001 result--->"+obj.toString());
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			//2.{"data":""}
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			if (rlt.equals("SUCC")) {
				// optString returns "" for a missing key, so an absent "data" and an empty one
				// both post message 0.
				if (!obj_info.optString("data").equals("")) {
					ArrayList<XinResultContact> list=new ArrayList<XinResultContact>();
					JSONArray bet = new JSONArray(obj_info.optString("data"));
					
					for (int i = 0; i < bet.length(); i++) {
						JSONObject temp = (JSONObject) bet.get(i);
						// cnt, is_open and win_cnt use getString, so one row lacking any of them
						// throws and the whole page ends in message 98.
						XinResultContact contact=new XinResultContact(temp.optString("issue_num"), temp.getString("cnt"),temp.getString("is_open"),temp.getString("win_cnt"),temp.optString("prize_red"),temp.optString("prize_blue"));
						list.add(contact);
					}
					
					Message msg=new Message();
					msg.what=94;
					msg.obj=list;
					XinResultActivity.handler.sendMessage(msg);
					
				}else {
					XinResultActivity.handler.sendEmptyMessage(0);
				}
			}else {
				Message msg=new Message();
				msg.what=95;
				Bundle bundle=new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				msg.setData(bundle);
				XinResultActivity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			
			ToolsSystem.debug("V", "qpaile", "X1001 error--->"+e.toString());
			XinResultActivity.handler.sendEmptyMessage(98);
		}
	}
	@Override
	public void hanleException(String e) {}

	

}
