/*
 * Fetches the current user's coupon orders as "S1013", sending the username from UserContact. It
 * posts an ArrayList of OrderCouponContact to OrderActivity's static handler with what 94, failmsg
 * with 95, any exception as 98, and transport failures from hanleException as 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Shop.Mode.OrderCouponContact;
import com.ALVOLIO.Qpaile.Shop.View.OrderActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class S1013 extends Volley{
	public Context context;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try{
			JSONObject jsonInfo=JSON_Body.header();
			jsonInfo.put("code", "S1013");
			JSONObject jsonBody= JSON_Body.body();
			jsonBody.put("username", UserContact.getUser().getUsername());
			jsonInfo.put("info", jsonBody);
			jsonInfo.put("os_type", "android");
			jsonInfo.put("certification", "");
			
			ToolsSystem.debug("V","qpaile","S1013 info--->"+jsonInfo.toString());
			nameValuePairs.put("request",new  EncryptTools().encryptRequest("S1013", jsonInfo, jsonBody));
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	@Override
	public void handleResult(String result) {
		try{
			JSONObject resultJson=new JSONObject(new EncryptTools().decryptReply(result, "S1013"));
			ToolsSystem.debug("V","qpaile","S1013 jsonObject--->"+resultJson.toString());
			JSONTokener json_parser = new JSONTokener(resultJson.toString());  
        	JSONObject temp=(JSONObject)json_parser.nextValue();
			// rlt and info are read with optString. A missing rlt becomes "" and takes the failure
			// branch. A missing info becomes "", which the tokener cannot parse, so it ends in 98.
			String rlt=temp.optString("rlt");
			JSONTokener json_parser_info = new JSONTokener(temp.optString("info"));	
			JSONObject info= (JSONObject)json_parser_info.nextValue();
			if(rlt.equals("SUCC")){
				// A missing result gives "", and the JSONArray constructor rejects it, which leads
				// to 98.
				JSONArray goods=new JSONArray(info.optString("result"));
				ArrayList<OrderCouponContact> list=new ArrayList<OrderCouponContact>();
                for(int i=0;i<goods.length();i++)    
                {    
                	JSONObject temp1=(JSONObject)goods.get(i);
                	// Two arguments are built by joining strings, and missing keys add "". For
                	// example, used_title_front "Used: " and used "2" give "Used: 2". The validity
                	// string joins four fields: start title, start time, end title and end time.
                	OrderCouponContact contact=new OrderCouponContact(temp1.optString("idx")
                			,temp1.optString("coupon_title")
                        	,temp1.optString("price_coin")
                        	,temp1.optString("price_coin_title_behind")
                        	,temp1.optString("used_title_front")+temp1.optString("used")
                        	,temp1.optString("coupon_start_time_title_front")+temp1.optString("coupon_start_time")+temp1.optString("coupon_end_time_title_front")+temp1.optString("coupon_end_time")
                        	,temp1.optString("coupon_image"));
                	list.add(contact);
                }
				Message m=new Message();
				m.what=94;
				m.obj=list;
				OrderActivity.handler.sendMessage(m);
			}else{
				Message m=new Message();
				m.what=95;
				Bundle b=new Bundle();
				// failmsg falls back to "", so the failure branch still sends what 95 when the key
				// is absent.
				b.putString("failmsg", info.optString("failmsg"));
				m.setData(b);
				OrderActivity.handler.sendMessage(m);
			}
		}catch(Exception e){
			ToolsSystem.debug("E","qpaile","S1013 error--->"+e.toString());
			OrderActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String type) {
		OrderActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
