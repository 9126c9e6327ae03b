/*
 * Loads the detail of one coupon item as "S1012" and posts a single GoodsContact to
 * GoodsDetailActivity's static handler. The caller sets idx before setNameValue builds the
 * encrypted "request". handleResult parses the reply into what 94 carrying the object, 95 carrying
 * failmsg, or 98 on any exception. hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Shop.Mode.GoodsContact;
import com.ALVOLIO.Qpaile.Shop.View.GoodsDetailActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class S1012 extends Volley{
	public Context context;
	public String idx;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try{
			JSONObject jsonInfo=JSON_Body.header();
			jsonInfo.put("code", "S1012");
			JSONObject jsonBody= JSON_Body.body();
			// The field idx goes out under the key "coupon_idx".
			jsonBody.put("coupon_idx", idx);
			jsonInfo.put("info", jsonBody);
			jsonInfo.put("os_type", "android");
			jsonInfo.put("certification", "");
			
			ToolsSystem.debug("V","qpaile","S1012 info--->"+jsonInfo.toString());
			nameValuePairs.put("request",new  EncryptTools().encryptRequest("S1012", jsonInfo, jsonBody));
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	@Override
	public void handleResult(String result) {
		try{
			JSONObject resultJson=new JSONObject(new EncryptTools().decryptReply(result, "S1012"));
			ToolsSystem.debug("V","qpaile","S1012 jsonObject--->"+resultJson.toString());
			JSONTokener json_parser = new JSONTokener(resultJson.toString());  
        	JSONObject temp=(JSONObject)json_parser.nextValue();
			String rlt=temp.getString("rlt");
			JSONTokener json_parser_info = new JSONTokener(temp.getString("info"));	
			JSONObject info= (JSONObject)json_parser_info.nextValue();
			if(rlt.equals("SUCC")){
				// Unlike the list tasks, result here is a single object. An array or other value
				// fails the cast and ends in 98.
				JSONTokener json_parser_result = new JSONTokener(info.getString("result"));	
				JSONObject result_json= (JSONObject)json_parser_result.nextValue();
            	// This uses the longer GoodsContact constructor. The last two arguments are built
            	// by joining strings, and optString turns a missing key into "". For example,
            	// count_title_front "Left: " and count "3" give "Left: 3". start_time_title_front
            	// "From ", start_time "A", end_time_title_front " to " and end_time "B" give "From
            	// A to B". If every key is missing, the result is "".
            	GoodsContact goodscontact=new GoodsContact(result_json.optString("idx")
                			                              ,result_json.optString("title")
                			                              ,result_json.optString("image")
                			                              ,result_json.optString("description")
                			                              ,result_json.optString("price_coin")
                			                              ,result_json.optString("price_coin_title_behind")
                			                              ,result_json.optString("description3")
                			                              ,result_json.optString("count_title_front")+result_json.optString("count")
                			                              ,result_json.optString("start_time_title_front")+result_json.optString("start_time")+result_json.optString("end_time_title_front")+result_json.optString("end_time"));
				Message m=new Message();
				m.what=94;
				m.obj=goodscontact;
				GoodsDetailActivity.handler.sendMessage(m);
			}else{
				Message m=new Message();
				m.what=95;
				Bundle b=new Bundle();
				b.putString("failmsg", info.getString("failmsg"));
				m.setData(b);
				GoodsDetailActivity.handler.sendMessage(m);
			}
		}catch(Exception e){
			ToolsSystem.debug("E","qpaile","S1012 error--->"+e.toString());
			GoodsDetailActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String type) {
		GoodsDetailActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
