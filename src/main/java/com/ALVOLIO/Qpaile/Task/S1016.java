/*
 * Fetches one page of goods as "S1016" with coupon_cid fixed to "4", and posts an ArrayList of
 * GoodsContact to GoodsActivity's static handler. The reply is parsed the same way as in S1011:
 * what 94 carries the list, 95 carries failmsg in a Bundle, 98 covers any exception, and
 * hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Shop.Mode.GoodsContact;
import com.ALVOLIO.Qpaile.Shop.View.GoodsActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class S1016 extends Volley{
	public Context context;
	/**
	 * An int field that defaults to 0. It is the only request value the caller can vary.
	 */
	public int page;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try{
			JSONObject jsonInfo=JSON_Body.header();
			jsonInfo.put("code", "S1016");
			JSONObject jsonBody= JSON_Body.body();
			// coupon_cid is a constant string here rather than a field, so repeated calls differ
			// only by page.
			jsonBody.put("coupon_cid", "4");
			jsonBody.put("page", page);
			jsonInfo.put("info", jsonBody);
			jsonInfo.put("os_type", "android");
			jsonInfo.put("certification", "");
			
			ToolsSystem.debug("V","qpaile","S1016 info--->"+jsonInfo.toString());
			nameValuePairs.put("request",new  EncryptTools().encryptRequest("S1016", jsonInfo, jsonBody));
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	@Override
	public void handleResult(String result) {
		try{
			JSONObject resultJson=new JSONObject(new EncryptTools().decryptReply(result, "S1016"));
			ToolsSystem.debug("V","qpaile","S1016 jsonObject--->"+resultJson.toString());
			JSONTokener json_parser = new JSONTokener(resultJson.toString());  
        	JSONObject temp=(JSONObject)json_parser.nextValue();
			String rlt=temp.getString("rlt");
			JSONTokener json_parser_info = new JSONTokener(temp.getString("info"));	
			JSONObject info= (JSONObject)json_parser_info.nextValue();
			if(rlt.equals("SUCC")){
				// result must be present and must parse as an array. An empty array still sends
				// what 94 with an empty list.
				JSONArray goods=new JSONArray(info.getString("result"));
				ArrayList<GoodsContact> goodslist=new ArrayList<GoodsContact>();
                for(int i=0;i<goods.length();i++)    
                {    
                	JSONObject temp1=(JSONObject)goods.get(i);
                	// optString gives "" for any missing key. Only an element that is not an
                	// object breaks the loop and leads to 98.
                	GoodsContact goodscontact=new GoodsContact(temp1.optString("idx")
                			                                  ,temp1.optString("title")
                			                                  ,temp1.optString("image")
                			                                  ,temp1.optString("description")
                			                                  ,temp1.optString("price_coin")
                			                                  ,temp1.optString("price_coin_title_behind"));
                	goodslist.add(goodscontact);
                }
				Message m=new Message();
				m.obj=goodslist;
				m.what=94;
				GoodsActivity.handler.sendMessage(m);
			}else{
				Message m=new Message();
				m.what=95;
				Bundle b=new Bundle();
				b.putString("failmsg", info.getString("failmsg"));
				m.setData(b);
				GoodsActivity.handler.sendMessage(m);
			}
		}catch(Exception e){
			// Parse failures here are logged at level "V" rather than "E", but they still send 98.
			ToolsSystem.debug("V","qpaile","S1016 error--->"+e.toString());
			GoodsActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String type) {
		GoodsActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
