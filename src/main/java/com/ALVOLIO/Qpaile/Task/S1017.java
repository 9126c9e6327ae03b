/*
 * Builds an encrypted S1017 request carrying the current user's username, then decrypts the reply
 * into a list of OrderCashContact rows and posts them to OrderActivity's handler. setNameValue
 * fills nameValuePairs before anything is sent. handleResult and hanleException report through
 * that same handler with distinct codes: 94 with the list, 95 with a failure text, 98 when the
 * reply can't be parsed, and 99 on a network error.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Shop.Mode.OrderCashContact;
import com.ALVOLIO.Qpaile.Shop.View.OrderActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class S1017 extends Volley {
	
	public Context context;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}
	@Override
	public void setNameValue() {
		// Any exception here, including one from the user lookup or from encryption, is only
		// printed. nameValuePairs is then left without a "request" entry.
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "S1017");

			JSONObject body = JSON_Body.body();
			body.put("username", UserContact.getUser().getUsername());
			info.put("info", body);
          
			info.put("os_type","android");
			info.put("certification","");
        	ToolsSystem.debug("V", "qpaile", "S1017 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("S1017", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void handleResult(String result) {
		
		try {
			
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "S1017"));
        	ToolsSystem.debug("V", "qpaile", "S1017 result--->" + jsonObject.toString());
        	
        	
        	// The decrypted object is turned back into text and read again, and the "info" value
        	// is likewise read as text and parsed. A missing "info" therefore gives an empty
        	// string, nextValue throws, and the catch sends 98.
        	JSONObject obj = (JSONObject) new JSONTokener(jsonObject.toString()).nextValue();
        	String rlt = obj.optString("rlt");
        	
        	JSONObject obj_info = (JSONObject) new JSONTokener(obj.optString("info")).nextValue();
        	// Any rlt other than "SUCC", including a missing one read as the empty string, takes
        	// the failure branch.
        	if(rlt.equals("SUCC")){
        		
        		JSONArray goods = new JSONArray(obj_info.optString("result"));
        		ArrayList<OrderCashContact> list = new ArrayList<OrderCashContact>();
        		for (int i = 0; i < goods.length(); i++) {
        			JSONObject temp = (JSONObject) goods.get(i);
        			// Commas are stripped from price_coin, so "1,200" becomes "1200". Every other
        			// field is passed as text, and missing keys are read as empty strings.
        			OrderCashContact contact = new OrderCashContact(temp.optString("idx"), temp.optString("coupon_title"), 
        					temp.optString("buy_date"), temp.optString("price_coin").replace(",", ""), 
        					temp.optString("coupon_idx"), temp.optString("send"), temp.optString("coupon_image"));
        			list.add(contact);
				}
        		
        		Message msg = new Message();
            	msg.obj = list;
            	msg.what = 94;
            	OrderActivity.handler.sendMessage(msg);
        		
        	}else{
        		Message fail = new Message();
            	fail.what = 95;
            	Bundle bundle = new Bundle();
            	bundle.putString("failmsg", obj_info.optString("failmsg"));
    			fail.setData(bundle);
            	OrderActivity.handler.sendMessage(fail);
        	}
			
			
			
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "S1017 error--->" + e.toString());
			OrderActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		OrderActivity.handler.sendEmptyMessage(99);
		
	}

	@Override
	public Context context() {
		return context;
	}

}
