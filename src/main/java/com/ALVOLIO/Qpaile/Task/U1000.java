/*
 * Posts the U1000 request, whose body gets no fields beyond what JSON_Body.body supplies, and
 * forwards the decrypted outcome to GetSmsActivity's handler. On "SUCC" it sends message 94, whose
 * obj is the "ruleurl" string from "info"; otherwise it sends 95 with a "failmsg" bundle. A reply
 * that fails to decrypt or parse gives 98, and hanleException gives 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Login.View.GetSmsActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;

public class U1000 extends Volley {
	
	public Context context;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}
	@Override
	public void setNameValue() {
		try {
			
			JSONObject json = JSON_Body.header();
			json.put("code", "U1000");

			JSONObject info = JSON_Body.body();
			
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "U1000 POST = " + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1000", json, info));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}

	@Override
	public void handleResult(String result) {
		
		try {
		
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "U1000"));
        	ToolsSystem.debug("V", "qpaile", "U1000 result--->" + jsonObject.toString());
        	
        	// optJSONObject returns null when "info" is missing or is not an object. Either branch
        	// then throws on info, and the catch sends 98.
        	JSONObject info = jsonObject.optJSONObject("info");
        	if (jsonObject.optString("rlt").equals("SUCC")) {

        		Message message = new Message();
    			message.what = 94;
    			message.obj = info.optString("ruleurl");
    			GetSmsActivity.handler.sendMessage(message);
        		
        	}else{
        		Bundle bundle = new Bundle();
    			bundle.putString("failmsg",info.optString("failmsg"));
        		Message message = new Message();
        		message.what = 95;
        		message.setData(bundle);
        		GetSmsActivity.handler.sendMessage(message);
        	}

	
			
			
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1000 error--->" + e.toString());
			GetSmsActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		GetSmsActivity.handler.sendEmptyMessage(99);
		
	}

	@Override
	public Context context() {
		return context;
	}

}
