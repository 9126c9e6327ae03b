/*
 * Sends an encrypted C2000 request with Global.to_nickname and Global.coin to Network.KPATH, then
 * decrypts the reply and reports the outcome to VerificationActivity or GiveActivity through their
 * static handlers. setNameValue stores the request under "request" in nameValuePairs, and
 * handleResult and hanleException are the two ways an outcome reaches the screen. The tag field
 * picks the receiving handler and must be set before a reply or error is handled, since every
 * branch calls tag.equals on it.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.GiveActivity;
import com.ALVOLIO.Qpaile.View.VerificationActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class C2000 extends Volley
{
	public Context context;
	/**
	 * Only the exact value "verification" routes to VerificationActivity; any other non-null
	 * value, including "", routes to GiveActivity.
	 */
	public String tag;
	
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
			info.put("code", "C2000");
			
			JSONObject info_info = JSON_Body.body();
			info_info.put("to_username", Global.to_nickname);
			info_info.put("coin", Global.coin);
			info.put("info",info_info);
			
			info.put("os_type", "android");
			info.put("certification", "");

			ToolsSystem.debug("V","qpaile","C2000 info--->" + info.toString());			
			// The body goes to encryptRequest twice, nested in info and on its own; an exception
			// while building it is only printed, which leaves "request" unset.
			nameValuePairs.put("request", new EncryptTools().encryptRequest("C2000", info,info_info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) 
	{
		try 
		{
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "C2000"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V","qpaile","C2000 result--->" + obj.toString());
			
			// getString throws if rlt or info is absent, so the reply lands in the catch and sends
			// 98 rather than a failure message.
			String rlt = obj.getString("rlt");
			
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			
			if(rlt.equals("SUCC"))
			{
				// The balance is stored before the handler is notified, so a screen that reads
				// UserContact after message 9 sees the new coin total.
				UserContact.getUser().setTotal_coin(obj_info.getString("coin"));
				
				if(tag.equals("verification"))
				{
					VerificationActivity.handler.sendEmptyMessage(9);
				}
				else
				{
					GiveActivity.handler.sendEmptyMessage(9);
				}
			}
			else
			{
				Message message = new Message();
				message.what = 95;
				Bundle data = new Bundle();
				data.putString("failmsg", obj_info.getString("failmsg"));
				message.setData(data);
				
				if(tag.equals("verification"))
				{
					VerificationActivity.handler.sendMessage(message);
				}
				else
				{
					GiveActivity.handler.sendMessage(message);
				}
			}


		} catch (Exception e) {
			ToolsSystem.debug("E","qpaile","C2000 error--->" + e.toString());
			
			if(tag.equals("verification"))
			{
				VerificationActivity.handler.sendEmptyMessage(98);
			}
			else
			{
				GiveActivity.handler.sendEmptyMessage(98);
			}
   	}
	}
	
	@Override
	public void hanleException(String exception) 
	{
		if(tag.equals("verification"))
		{
			VerificationActivity.handler.sendEmptyMessage(99);
		}
		else
		{
			GiveActivity.handler.sendEmptyMessage(99);
		}

	}
}
