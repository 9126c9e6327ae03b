/*
 * Sends the U1001 request with the phone number and auth type taken from the public fields, and
 * routes the decrypted reply by that type. When type is "join", results go to GetSmsActivity's
 * handler, with success as message 0; for any other type they go to VerificationActivity's
 * handler, with success as 94. Both success messages carry the server's "msg" in a bundle.
 * Failures send 95 with "failmsg", parse errors send 98 and network errors send 99, each to the
 * handler chosen by type.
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

public class U1001 extends Volley {
	
	public Context context;
	/**
	 * Both fields default to empty strings, so the type.equals checks below never meet null unless
	 * a caller assigns null. An unset type routes everything to VerificationActivity.
	 */
	public String phone="";
	public String type="";
	@Override
	public String setUrl() {
		return Network.KPATH;
	}
	@Override
	public void setNameValue() {
		try {
			
			JSONObject json = JSON_Body.header();
			json.put("code", "U1001");

			JSONObject info = JSON_Body.body();
			info.put("hphone", phone);
			info.put("authtype", type);
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "U1001 POST = " + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1001", json, info));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}

	@Override
	public void handleResult(String result) {
		
		try {
		
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "U1001"));
        	ToolsSystem.debug("V", "qpaile", "U1001 result--->" + jsonObject.toString());
        	
        	// If "info" is missing, optJSONObject yields null and the optString calls on it throw,
        	// which sends 98 to the handler picked by type.
        	JSONObject info = jsonObject.optJSONObject("info");
        	if (jsonObject.optString("rlt").equals("SUCC")) {
        		
        		if(type.equals("join")){
        			
            		Bundle bundle = new Bundle();
        			bundle.putString("msg",info.optString("msg"));
            		Message message = new Message();
            		message.what = 0;
            		message.setData(bundle);
            		GetSmsActivity.handler.sendMessage(message);
        		}else{
        			Bundle bundle = new Bundle();
        			bundle.putString("msg",info.optString("msg"));
        			// The message text is also logged at error level under the "Test" tag.
        			ToolsSystem.debug("E", "Test", info.optString("msg"));
            		Message message = new Message();
            		message.what = 94;
            		message.setData(bundle);
            		VerificationActivity.handler.sendMessage(message);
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
			ToolsSystem.debug("E", "qpaile", "U1001 error--->" + e.toString());
			e.printStackTrace();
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
