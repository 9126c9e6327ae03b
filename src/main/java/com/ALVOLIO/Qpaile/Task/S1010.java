/*
 * Requests the "S1010" list, adding no fields of its own to the body from JSON_Body.body(). It
 * decrypts the reply and posts an ArrayList of MenuContact to MainShopActivity's static handler.
 * setNameValue stores the encrypted payload under "request" in nameValuePairs, and handleResult
 * parses the reply.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Shop.Mode.MenuContact;
import com.ALVOLIO.Qpaile.Shop.View.MainShopActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class S1010 extends Volley{
	public Context context;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try{
			JSONObject jsonInfo=JSON_Body.header();
			jsonInfo.put("code", "S1010");
			JSONObject jsonBody= JSON_Body.body();
			jsonInfo.put("info", jsonBody);
			jsonInfo.put("os_type", "android");
			jsonInfo.put("certification", "");
			
			ToolsSystem.debug("V","qpaile","S1010 info--->"+jsonInfo.toString());
			nameValuePairs.put("request",new  EncryptTools().encryptRequest("S1010", jsonInfo, jsonBody));
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	@Override
	public void handleResult(String result) {
		try{
			JSONObject resultJson=new JSONObject(new EncryptTools().decryptReply(result, "S1010"));
			ToolsSystem.debug("V","qpaile","S1010 jsonObject--->"+resultJson.toString());
			JSONTokener json_parser = new JSONTokener(resultJson.toString());  
        	JSONObject temp=(JSONObject)json_parser.nextValue();
			String rlt=temp.getString("rlt");
			JSONTokener json_parser_info = new JSONTokener(temp.getString("info"));	
			// The info text is parsed again as an object. Anything else fails the cast and ends in
			// message 98.
			JSONObject info= (JSONObject)json_parser_info.nextValue();
			if(rlt.equals("SUCC")){
				// result is read as text and parsed as an array. Each element must be an object
				// with both idx and title, or the cast or getString throws and the whole list is
				// replaced by message 98.
				JSONArray bet=new JSONArray(info.getString("result"));
				ArrayList<MenuContact> list=new ArrayList<MenuContact>();
                // Entries keep the array order. An empty array still sends what 94 with an empty
                // list.
                for(int i=0;i<bet.length();i++)    
                {    
                	JSONObject temp1=(JSONObject)bet.get(i);
                	MenuContact contact=new MenuContact(temp1.getString("idx"),temp1.getString("title"));
                	list.add(contact);
                } 
				Message m=new Message();
				m.what=94;
				m.obj=list;
				MainShopActivity.handler.sendMessage(m);
			}else{
				Message m=new Message();
				m.what=95;
				Bundle b=new Bundle();
				b.putString("failmsg", info.getString("failmsg"));
				m.setData(b);
				MainShopActivity.handler.sendMessage(m);
			}
		}catch(Exception e){
			ToolsSystem.debug("E","qpaile","S1010 error--->"+e.toString());
			MainShopActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String type) {
		// Sends 98, the same what that the catch in handleResult uses, so MainShopActivity
		// receives one code for both transport and parse failures.
		MainShopActivity.handler.sendEmptyMessage(98);
	}

	@Override
	public Context context() {
		return context;
	}
}
