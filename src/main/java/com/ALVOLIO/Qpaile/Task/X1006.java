/*
 * Fetches the help and "xieyi" texts with an empty body and delivers both to XinHelpActivity in
 * one message. The request is built as in the other tasks. XinHelpActivity.handler gets 94 with
 * the two strings, 95 with failmsg, 98 on any exception, and 99 from hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.Xin.View.XinHelpActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class X1006 extends Volley{

	public Context context;
	@Override
	public Context context() {return context;}
	@Override
	public String setUrl() {return Network.KPATH;}
	@Override
	public void setNameValue() {
		
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "X1006");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			
			nameValuePairs.put("request",new EncryptTools().encryptRequest("X1006",info,body));
			ToolsSystem.debug("V", "qpaile", "X1006  info------>"+info.toString());
		} catch (Exception e) {e.printStackTrace();}
	}
	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result,"X1006"));
			ToolsSystem.debug("V", "qpaile", "X1006  result------>"+jsonObject.toString());
			
			// The reply is turned back into text and read again with JSONTokener; nextValue yields
			// an equal object, so the cast to JSONObject holds.
			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			//1.jsonObject{"rlt":"SUCC","info":{"data":""}}
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			//2.{"data":""}
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			
			if (rlt.equals("SUCC")) {
				// "data" must hold both "help" and "xieyi"; if either is missing, getString throws
				// and the activity gets 98 instead of 94.
				JSONObject data=new JSONObject(obj_info.getString("data"));
				Message msg=new Message();
				msg.what=94;
				Bundle bundle=new Bundle();
				bundle.putString("help", data.getString("help"));
				bundle.putString("xieyi", data.getString("xieyi"));
				
				msg.setData(bundle);
				XinHelpActivity.handler.sendMessage(msg);
				
			}else {
				Message msg=new Message();
				msg.what=95;
				Bundle bundle=new Bundle();
				// A non-SUCC reply without "failmsg" throws here too, so the activity sees 98
				// instead of 95.
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				msg.setData(bundle);
				XinHelpActivity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "X1006 error------>"+e.toString());
			XinHelpActivity.handler.sendEmptyMessage(98);
		}	
	}
	@Override
	public void hanleException(String e) {
		XinHelpActivity.handler.sendEmptyMessage(99);
	}

}
