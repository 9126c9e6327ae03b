/*
 * Requests the S1018 listing for the current user's username and converts each decrypted reply row
 * into an OrderCashContact from the order_idx, name, add_datetime, price, goods_idx, status and
 * image fields. setNameValue must run first so that nameValuePairs holds the encrypted "request".
 * handleResult then posts to OrderActivity's handler: 94 with the list, 95 with a "failmsg"
 * bundle, or 98 if decryption or parsing throws. hanleException sends 99.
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

public class S1018 extends Volley {
	
	public Context context;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}
	@Override
	public void setNameValue() {
		// A failure while building, such as in the username lookup or in encryption, is only
		// printed and leaves no "request" entry.
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "S1018");

			JSONObject body = JSON_Body.body();
			body.put("username", UserContact.getUser().getUsername());
			info.put("info", body);
          
			info.put("os_type","android");
			info.put("certification","");
        	ToolsSystem.debug("V", "qpaile", "S1018 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("S1018", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void handleResult(String result) {
		
		try {
			
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "S1018"));
			ToolsSystem.debug("V", "qpaile", "S1018 jsonObject--->" + jsonObject.toString());
	
				// Because "info" is read through optString and JSONTokener, a missing key yields
				// an empty string that nextValue rejects, which ends in the 98 message. A value
				// that isn't an object fails the cast and ends the same way.
				JSONObject obj = (JSONObject) new JSONTokener(jsonObject.toString()).nextValue();
	            String rlt = obj.optString("rlt");
				
	       		JSONObject obj_info = (JSONObject) new JSONTokener(obj.optString("info")).nextValue();
				// A missing "rlt" reads as an empty string and so falls to the failure branch.
				if(rlt.equals("SUCC")){

	           		JSONArray goods = new JSONArray(obj_info.optString("result"));
	           		ArrayList<OrderCashContact> list = new ArrayList<OrderCashContact>();
	           		for (int i = 0; i < goods.length(); i++) {
	           			JSONObject temp = (JSONObject) goods.get(i);
	           			// Unlike S1017's mapping, price is passed through with any commas kept,
	           			// and absent fields become empty strings.
	           			OrderCashContact contact = new OrderCashContact(temp.optString("order_idx"), temp.optString("name"), 
	           					temp.optString("add_datetime"), temp.optString("price"), 
	           					temp.optString("goods_idx"), temp.optString("status"),temp.optString("image"));
	           			list.add(contact);
					}
					
					Message msg = new Message();
	           		msg.what = 94;
	           		msg.obj = list;
	           		OrderActivity.handler.sendMessage(msg);
           		

				}else{

					Message fail = new Message();fail.what = 95;
	    			Bundle bundle = new Bundle();
					bundle.putString("failmsg", obj_info.optString("failmsg"));
					fail.setData(bundle);
	    			OrderActivity.handler.sendMessage(fail);
					
				}
			
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "S1018 error--->" + e.toString());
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
