/*
 * Sends C2002 with Global.coin in the body and routes the decrypted outcome to
 * VerificationActivity or ExchangeActivity, chosen by the tag field. Success sends what 4 with no
 * data and changes no local state, while a non-SUCC reply sends 95 with a "failmsg" bundle. A
 * throw during handling sends 98, and hanleException sends 99. tag must be non-null before any
 * result arrives, and only "verification" selects VerificationActivity.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Shop.View.ExchangeActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.VerificationActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class C2002 extends Volley
{
	public Context context;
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
			info.put("code", "C2002");
			
			JSONObject info_info = JSON_Body.body();
			info.put("info",info_info);
			// The coin is added after info_info is already nested in info, and it still appears in
			// the request because info holds the same JSONObject, not a copy.
			info_info.put("coin", Global.coin);

			ToolsSystem.debug("V","qpaile","C2002 info--->" + info.toString());

			nameValuePairs.put("request", new EncryptTools().encryptRequest("C2002", info,info_info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) 
	{
		try 
		{
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "C2002"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();

			ToolsSystem.debug("V","qpaile","C2002 result---------------->" + obj.toString());
			
			String rlt = obj.getString("rlt");
			
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			// info is read as text and parsed again; if it is not a JSON object the cast fails and
			// the catch turns that into 98.
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			
			if(rlt.equals("SUCC"))
			{
				if(tag.equals("verification"))
				{
					VerificationActivity.handler.sendEmptyMessage(4);
				}
				else
				{
					ExchangeActivity.handler.sendEmptyMessage(4);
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
					ExchangeActivity.handler.sendMessage(message);
				}
			}


		} catch (Exception e) {
			ToolsSystem.debug("E","qpaile","C2002 error--->" + e.toString());
			
			if(tag.equals("verification"))
			{
				VerificationActivity.handler.sendEmptyMessage(98);
			}
			else
			{
				ExchangeActivity.handler.sendEmptyMessage(98);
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
			ExchangeActivity.handler.sendEmptyMessage(99);
		}
	}
}
