/*
 * Sends the encrypted "S1008" request for one order, then decrypts the reply and posts the result
 * to OrderCashDetailsActivity's static handler. setNameValue puts the encrypted payload into the
 * inherited nameValuePairs under "request". handleResult turns a "SUCC" reply into an
 * OrderCashDetailContact. hanleException sends 99. Callers set order_idx and context on the task,
 * because setNameValue reads order_idx and context() returns the field as it is.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Shop.Mode.OrderCashDetailContact;
import com.ALVOLIO.Qpaile.Shop.View.OrderCashDetailsActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class S1008 extends Volley{
	public Context context;
	public String order_idx;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try{
			JSONObject jsonInfo=JSON_Body.header();
			jsonInfo.put("code", "S1008");
			JSONObject jsonBody= JSON_Body.body();
			jsonBody.put("order_idx", order_idx);
			// The phone number is read from UserContact.getUser() when the request is built, not
			// when the task is created.
			jsonBody.put("hphone", UserContact.getUser().getPhone());
			jsonInfo.put("info", jsonBody);
			jsonInfo.put("os_type", "android");
			jsonInfo.put("certification", "");
			
			ToolsSystem.debug("V","qpaile","S1008 info--->"+jsonInfo.toString());
			nameValuePairs.put("request",new  EncryptTools().encryptRequest("S1008", jsonInfo, jsonBody));
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	@Override
	public void handleResult(String result) {
		try{
			JSONObject resultJson=new JSONObject(new EncryptTools().decryptReply(result, "S1008"));
			ToolsSystem.debug("V","qpaile","S1008 jsonObject--->"+resultJson.toString());
			JSONTokener json_parser = new JSONTokener(resultJson.toString());  
        	JSONObject temp=(JSONObject)json_parser.nextValue();
			String rlt=temp.getString("rlt");
			// getString gives the text of a nested info object, which the tokener parses again. So
			// info works as an object or as a JSON string, and anything that is not an object
			// fails the cast and goes to the catch.
			JSONTokener json_parser_info = new JSONTokener(temp.getString("info"));	
			JSONObject info= (JSONObject)json_parser_info.nextValue();
			// Only an exact, case-sensitive "SUCC" takes this path. Any other rlt goes to the
			// failmsg branch with what 95.
			if(rlt.equals("SUCC")){
				JSONTokener json_order_detail = new JSONTokener(info.getString("order_detail"));	
				JSONObject order_detail= (JSONObject)json_order_detail.nextValue();
				// name, detail_msg and image use getString, so if one is missing the call throws
				// and ends in 98. price and order_number use optString and become "" when they are
				// absent.
				OrderCashDetailContact ordercashdetailcontact=new OrderCashDetailContact(order_detail.getString("name")
						               , order_detail.optString("price"), order_detail.optString("order_number")
						               , order_detail.getString("detail_msg"), order_detail.getString("image"));
				Message m=new Message();
				m.what=94;
				m.obj=ordercashdetailcontact;
				OrderCashDetailsActivity.handler.sendMessage(m);
			}else{
				Message m=new Message();
				m.what=95;
				Bundle b=new Bundle();
				b.putString("failmsg", info.getString("failmsg"));
				m.setData(b);
				OrderCashDetailsActivity.handler.sendMessage(m);
			}
		}catch(Exception e){
			ToolsSystem.debug("E","qpaile","S1008 error--->"+e.toString());
			OrderCashDetailsActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String type) {
		OrderCashDetailsActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
