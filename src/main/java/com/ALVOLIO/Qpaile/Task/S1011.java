/*
 * Fetches one page of goods for the coupon_cid and page set on the task, as "S1011", and posts an
 * ArrayList of GoodsContact to CouponActivity's static handler. setNameValue reads both fields
 * when it builds the encrypted "request" entry, so they must be set first. handleResult answers
 * with what 94 carrying the list, 95 carrying failmsg in a Bundle, or 98 on any exception.
 * hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Shop.Mode.GoodsContact;
import com.ALVOLIO.Qpaile.Shop.View.CouponActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class S1011 extends Volley {
	public Context context;
	/**
	 * Defaults to "" and is sent as it is when the caller never sets it.
	 */
	public String coupon_cid="";	
	/**
	 * An int field, so it is sent as the JSON number 0 unless it is set.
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
			jsonInfo.put("code", "S1011");
			JSONObject jsonBody= JSON_Body.body();
			jsonBody.put("coupon_cid", coupon_cid);
			jsonBody.put("page", page);
			jsonInfo.put("info", jsonBody);
			jsonInfo.put("os_type", "android");
			jsonInfo.put("certification", "");
			
			ToolsSystem.debug("V","qpaile","S1011 info--->"+jsonInfo.toString());
			nameValuePairs.put("request",new  EncryptTools().encryptRequest("S1011", jsonInfo, jsonBody));
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	@Override
	public void handleResult(String result) {
		try{
			JSONObject resultJson=new JSONObject(new EncryptTools().decryptReply(result, "S1011"));
			ToolsSystem.debug("V","qpaile","S1011 jsonObject--->"+resultJson.toString());
			JSONTokener json_parser = new JSONTokener(resultJson.toString());  
        	JSONObject temp=(JSONObject)json_parser.nextValue();
			String rlt=temp.getString("rlt");
			JSONTokener json_parser_info = new JSONTokener(temp.getString("info"));	
			JSONObject info= (JSONObject)json_parser_info.nextValue();
			if(rlt.equals("SUCC")){
				// result must be present and must parse as a JSON array. Otherwise getString or
				// the JSONArray constructor throws and the handler gets 98.
				JSONArray goods=new JSONArray(info.getString("result"));
				ArrayList<GoodsContact> goodslist=new ArrayList<GoodsContact>();
                for(int i=0;i<goods.length();i++)    
                {    
                	JSONObject temp1=(JSONObject)goods.get(i);
                	// Every field uses optString, so a missing key gives "" instead of failing.
                	// Only an element that is not an object (the cast fails) aborts the whole
                	// list.
                	GoodsContact goodscontact=new GoodsContact(temp1.optString("idx")
                			                                  ,temp1.optString("title")
                			                                  ,temp1.optString("image")
                			                                  ,temp1.optString("description")
                			                                  ,temp1.optString("price_coin")
                			                                  ,temp1.optString("price_coin_title_behind"));
                	goodslist.add(goodscontact);
                }
				// what is set after obj here, but the order does not matter because the message is
				// only sent after both are set.
				Message m=new Message();
				m.obj=goodslist;
				m.what=94;
				CouponActivity.handler.sendMessage(m);
			}else{
				Message m=new Message();
				m.what=95;
				Bundle b=new Bundle();
				b.putString("failmsg", info.getString("failmsg"));
				m.setData(b);
				CouponActivity.handler.sendMessage(m);
			}
		}catch(Exception e){
			ToolsSystem.debug("E","qpaile","S1011 error--->"+e.toString());
			CouponActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String type) {
		CouponActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
