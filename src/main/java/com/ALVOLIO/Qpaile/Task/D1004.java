/*
 * Requests D1004 with an empty body and, on success, passes three URLs from the reply to
 * ShuangHelpActivity's handler in a Bundle under "play", "award" and "notice", with what 94.
 * Non-SUCC replies send 95 with "failmsg", a throw during handling sends 98, and hanleException
 * sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangHelpActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class D1004 extends Volley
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
			info.put("code", "D1004");

			JSONObject info_info = JSON_Body.body();
			info.put("info",info_info);
			info.put("certification", "");
			
			ToolsSystem.debug("V","qpaile","D1004 info--->" + info.toString());
			
			nameValuePairs.put("request", new EncryptTools().encryptRequest("D1004", info,info_info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) 
	{
		try 
		{
			JSONObject jsonObject =  new JSONObject(new EncryptTools().decryptReply(result, "D1004"));
			ToolsSystem.debug("V","qpaile","D1004 jsonObject--->" + jsonObject.toString());
			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			
			// rlt and info are read with optString instead of getString. A missing rlt gives ""
			// and takes the failure branch. A missing info gives "", which the tokenizer cannot
			// parse, so the catch sends 98.
			String rlt = obj.optString("rlt");
			
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			
			if(rlt.equals("SUCC"))
			{
				Message message = new Message();
				Bundle data = new Bundle();
				// Absent URL keys become "" in the bundle rather than raising an error, so the
				// receiver can get empty strings here.
				data.putString("play", obj_info.optString("play_introduce_url"));
				data.putString("award", obj_info.optString("reward_rules_url"));
				data.putString("notice", obj_info.optString("announce_url"));
				message.setData(data);
				message.what = 94;
				ShuangHelpActivity.handler.sendMessage(message);
			}
			else
			{
				Message message = new Message();
				message.what = 95;
				Bundle data = new Bundle();
				// failmsg is likewise "" when the reply omits it, so a 95 message can carry an
				// empty text.
				data.putString("failmsg", obj_info.optString("failmsg"));
				message.setData(data);
				ShuangHelpActivity.handler.sendMessage(message);
			}

		} catch (Exception e) {
			ToolsSystem.debug("E","qpaile","D1004 error--->" + e.toString());
			ShuangHelpActivity.handler.sendEmptyMessage(98);
   	}
	}
	
	@Override
	public void hanleException(String exception) 
	{
		ShuangHelpActivity.handler.sendEmptyMessage(99);
	}

}
