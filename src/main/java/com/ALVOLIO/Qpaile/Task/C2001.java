/*
 * Requests C2001 with an empty body, decrypts the reply and forwards the result to
 * ExchangeActivity's static handler. On success it sends what 94 with the coin2point value as
 * message.obj, and a non-SUCC reply sends 95 with a "failmsg" bundle. A throw while handling the
 * reply sends 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Shop.View.ExchangeActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class C2001 extends Volley
{
	public Context context;
	
	@Override
	public Context context() 
	{
		return context;
	}

	@Override
	public String setUrl() 
	{
		return Network.KPATH;
	}

	@Override
	public void setNameValue() 
	{
		try 
		{
			JSONObject info = JSON_Body.header();
			info.put("code", "C2001");
			
			JSONObject info_info = JSON_Body.body();
			
			info.put("info",info_info);
			
			ToolsSystem.debug("V","qpaile","C2001 info--->" + info.toString());
			
			nameValuePairs.put("request", new EncryptTools().encryptRequest("C2001", info,info_info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) 
	{
		try 
		{
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "C2001"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			
			ToolsSystem.debug("V","qpaile","C2001 result--->" + obj.toString());
			
			String rlt = obj.getString("rlt");
			
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			
			if(rlt.equals("SUCC"))
			{
				// On success the "result" field is itself JSON text that is parsed again;
				// coin2point is read with getString, so the handler receives a String in
				// message.obj, not a number.
				JSONObject info = new JSONObject(obj_info.getString("result"));
				Message message = new Message();
				message.what = 94;
				message.obj = info.getString("coin2point");
				ExchangeActivity.handler.sendMessage(message);
			}
			else
			{
				Message message = new Message();
				message.what = 95;
				Bundle data = new Bundle();
				data.putString("failmsg", obj_info.getString("failmsg"));
				message.setData(data);
				ExchangeActivity.handler.sendMessage(message);
			}


		} catch (Exception e) {
			// A missing key, a failed cast or a decrypt failure all end here, so the activity gets
			// 98 with no detail.
			ToolsSystem.debug("E","qpaile","C2001 error--->" + e.toString());
			ExchangeActivity.handler.sendEmptyMessage(98);
   	}
	}
	
	@Override
	public void hanleException(String exception) 
	{
		ExchangeActivity.handler.sendEmptyMessage(99);
	}
}
