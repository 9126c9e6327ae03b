/*
 * Requests one page of detail rows for a given issue and posts them to XinResDetailsActivity.
 * setNameValue fills the body with issue_num and page, nests it under the header's "info" key and
 * stores the EncryptTools output as "request". handleResult decrypts and parses the reply, then
 * sends XinResDetailsActivity.handler 94 with the list, 0 when "data" is empty, 95 with failmsg,
 * or 98 on any exception; hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Xin.Mode.XinResDetailsContact;
import com.ALVOLIO.Qpaile.Xin.View.XinResDetailsActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class X1002 extends Volley {

	public Context context;
	/**
	 * Sent in the body under the key "issue_num", not under its own name.
	 */
	public String group_num;
	//期数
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
			info.put("code", "X1002");
			
			JSONObject body = JSON_Body.body();
			body.put("issue_num", group_num);
			body.put("page", page);
			info.put("info", body);
			ToolsSystem.debug("V", "qpaile", "X1002 info--->"+info.toString());
			
			nameValuePairs.put("request", new EncryptTools().encryptRequest("X1002",info,body));
		} catch (Exception e) {e.printStackTrace();}
	}
	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result,"X1002"));
			ToolsSystem.debug("V", "qpaile", "X1002 jsonObject--->"+jsonObject.toString());
			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			//1.jsonObject{"rlt":"SUCC","info":{"data":""}}
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			//2.{"data":""}
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			if (rlt.equals("SUCC")) {
				 // One bundle and message serve both success outcomes; the bundle stays empty and
				 // only what and obj differ.
				 Bundle bundle=new Bundle();
				 Message msg=new Message();;
				if (!obj_info.optString("data").equals("")) {
					JSONArray data=new JSONArray(obj_info.optString("data"));
					ArrayList<XinResDetailsContact>list=new ArrayList<XinResDetailsContact>();
					for (int i = 0; i < data.length(); i++) {
						JSONObject temp = (JSONObject) data.get(i);
						// Red numbers arrive comma-separated and are re-joined with spaces:
						// "01,05,12" with blue "07" gives "01 05 12 | 07", keeping a space after
						// the last red number.
						String[]red=temp.getString("num_red").split(",");
						String red_ball="";
						for (int j = 0; j < red.length; j++) {
							red_ball=red_ball+red[j]+" ";
						}
						String blue_ball=temp.optString("num_blue");
						// num_red, prize_bt, chupiao, award_stat and win are required and throw
						// into 98 if missing; num_blue may be absent and then shows as "".
						XinResDetailsContact contact=new XinResDetailsContact(red_ball+"| "+blue_ball, temp.getString("prize_bt"),temp.getString("chupiao"),temp.getString("award_stat"),temp.getString("win"));
						list.add(contact);
					}
					msg.what=94;
					msg.obj=list;
				}else {					
					msg.what=0;
				}
				 msg.setData(bundle);
				 XinResDetailsActivity.handler.sendMessage(msg);
			}else {
				Message msg=new Message();
				msg.what=95;
				Bundle bundle=new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				msg.setData(bundle);
				XinResDetailsActivity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "X1002 error--->"+e.toString());
			XinResDetailsActivity.handler.sendEmptyMessage(98);
		}
	}
	@Override
	public void hanleException(String e) {
		XinResDetailsActivity.handler.sendEmptyMessage(99);
	}

	

}
