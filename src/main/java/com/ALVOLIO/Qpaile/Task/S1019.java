/*
 * Sends the encrypted S1019 request with the current user's username and maps the "result" array
 * of the decrypted reply into OrderCashContact rows, using the same fields as S1018, which reach
 * OrderActivity's handler as message 94. This reader uses getString for rlt, info, result and
 * failmsg, so a missing key of these throws and is reported as message 98 rather than as a 95
 * failure. Network errors from hanleException arrive as 99.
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

public class S1019 extends Volley {
	
	public Context context;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}
	@Override
	public void setNameValue() {
		// Exceptions while building are only printed and leave nameValuePairs without a "request"
		// entry.
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "S1019");

			JSONObject body = JSON_Body.body();
			body.put("username", UserContact.getUser().getUsername());
			info.put("info", body);
          
			info.put("os_type","android");
			info.put("certification","");
        	ToolsSystem.debug("V", "qpaile", "S1019 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("S1019", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void handleResult(String result) {
		
		try {
			
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "S1019"));
			ToolsSystem.debug("V", "qpaile", "S1019 jsonObject--->" + jsonObject.toString());

				JSONObject obj = (JSONObject) new JSONTokener(jsonObject.toString()).nextValue();
	        	// getString throws JSONException when "rlt" is absent, so a reply without it goes
	        	// to the catch and message 98 instead of the failure branch.
	        	String rlt = obj.getString("rlt");

	        	JSONObject obj_info = (JSONObject) new JSONTokener(obj.getString("info")).nextValue();
	           	if(rlt.equals("SUCC")){
	           		
	           		// The "result" value is read as text and parsed as an array. An empty array
	           		// still sends 94, with an empty list.
	           		JSONArray goods = new JSONArray(obj_info.getString("result"));
	           		ArrayList<OrderCashContact> list = new ArrayList<OrderCashContact>();
	           		for (int i = 0; i < goods.length(); i++) {
	           			JSONObject temp = (JSONObject) goods.get(i);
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
	           		// A failure reply must carry "failmsg". Otherwise getString throws, and
	           		// message 98 is sent in place of 95.
	           		Message fail = new Message();
	            	fail.what = 95;
	            	Bundle bundle = new Bundle();
	            	bundle.putString("failmsg", obj_info.getString("failmsg"));
	    			fail.setData(bundle);
	            	OrderActivity.handler.sendMessage(fail);
	           	}
			
	
			
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "S1019 error--->" + e.toString());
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
