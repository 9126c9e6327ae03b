/*
 * Submits the U1002 request with the phone number, auth code and auth type taken from the public
 * fields. The decrypted result goes to GetSmsActivity's handler when type is "join" and to
 * VerificationActivity's handler otherwise. Success is a bare message 1, failure is 95 with
 * "failmsg", a reply that can't be decrypted or parsed is 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Login.View.GetSmsActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.VerificationActivity;

import org.json.JSONObject;

public class U1002 extends Volley {
	
	public Context context;
	/**
	 * Unlike U1001's fields, these start as null. type in particular must be set before the task
	 * runs, because every reply and error path calls type.equals on it.
	 */
	public String code;
	public String phoneNumber;
	public String type;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}
	@Override
	public void setNameValue() {
		try {
			
			JSONObject json = JSON_Body.header();
			json.put("code", "U1002");

			JSONObject info = JSON_Body.body();
			info.put("hphone", phoneNumber);
			info.put("authcode", code);
			info.put("authtype", type);
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "U1002 POST = " + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1002", json, info));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void handleResult(String result) {
		
		try {
			
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "U1002"));
        	ToolsSystem.debug("V", "qpaile", "U1002 result--->" + jsonObject.toString());
        	
        	// A missing "info" object makes the failure branch throw on info.optString, so that
        	// case reaches the catch and is reported as 98. The success branch never reads info.
        	JSONObject info = jsonObject.optJSONObject("info");
        	if (jsonObject.optString("rlt").equals("SUCC")) {
        		
        		if(type.equals("join")){
        		GetSmsActivity.handler.sendEmptyMessage(1);
        		}else{
    			VerificationActivity.handler.sendEmptyMessage(1);
        		}
        		
        	}else{
        		Bundle bundle = new Bundle();
    			bundle.putString("failmsg",info.optString("failmsg"));
        		Message message = new Message();
        		message.what = 95;
        		message.setData(bundle);
        		if(type.equals("join")){
        		GetSmsActivity.handler.sendMessage(message);
        		}else{
        		VerificationActivity.handler.sendMessage(message);
        		}
        	}

	
			
			
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1002 error--->" + e.toString());
			if(type.equals("join")){
				GetSmsActivity.handler.sendEmptyMessage(98);
				}else{
				VerificationActivity.handler.sendEmptyMessage(98);
				}
		}
	}

	@Override
	public void hanleException(String e) {
		if(type.equals("join")){
			GetSmsActivity.handler.sendEmptyMessage(99);
			}else{
			VerificationActivity.handler.sendEmptyMessage(99);
			}
		
	}

	@Override
	public Context context() {
		return context;
	}

}
