/*
 * Fetches D1000 data with an empty body and, on success, hands ShuangFragment's static handler a
 * Bundle of seven string fields taken from the reply's info object. The decrypted text is parsed
 * into a JSONObject, written back to text and parsed again by JSONTokener, which yields an equal
 * object. A non-SUCC reply sends 95 with a "failmsg" bundle, a throw while handling sends 98, and
 * hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.ShuangFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class D1000 extends Volley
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
			info.put("code", "D1000");
			
			JSONObject body = JSON_Body.body();
			info.put("info",body);
			info.put("certification", "");
			
			ToolsSystem.debug("V","qpaile","D1000 info--->" + info.toString());
			
			nameValuePairs.put("request", new EncryptTools().encryptRequest("D1000", info,body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) 
	{
		try 
		{
			// The decrypted reply must be a JSON object; if it is not, this constructor throws and
			// the catch sends 98.
			JSONObject jsonObject =  new JSONObject(new EncryptTools().decryptReply(result, "D1000"));
			ToolsSystem.debug("V","qpaile","D1000 jsonObject--->" + jsonObject.toString());
			
			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			
			String rlt = obj.getString("rlt");
			
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			
			if(rlt.equals("SUCC"))
			{
				// optString returns "" for an absent key, so a SUCC reply missing, say,
				// holiday_msg still reaches the fragment, with that entry set to "" instead of
				// failing.
				String number = obj_info.optString("number");
				String end = obj_info.optString("end_datetime");
				String total_bonus = obj_info.optString("total_bonus");
				String play_datetime = obj_info.optString("play_datetime");
				String is_play = obj_info.optString("is_play");
				String holiday_msg = obj_info.optString("holiday_msg");
				String total_count = obj_info.optString("total_count");
				
				Bundle temp = new Bundle();
				temp.putString("number", number);
				temp.putString("end", end);
				temp.putString("total_bonus", total_bonus);
				temp.putString("play_datetime", play_datetime);
				temp.putString("is_play", is_play);
				temp.putString("holiday_msg", holiday_msg);
				temp.putString("total_count", total_count);
					
				Message message = new Message();
				message.what = 94;
				message.setData(temp);
				
				ShuangFragment.handler.sendMessage(message);
			}
			else
			{
				Message message = new Message();
				message.what = 95;
				Bundle data = new Bundle();
				// The failure branch uses getString, so a reply without failmsg throws and is
				// reported as 98 rather than 95.
				data.putString("failmsg", obj_info.getString("failmsg"));
				message.setData(data);
				ShuangFragment.handler.sendMessage(message);
			}

		} catch (Exception e) {
			ToolsSystem.debug("E","qpaile","D1000 error--->" + e.toString());
			ShuangFragment.handler.sendEmptyMessage(98);
   	}
	}
	
	@Override
	public void hanleException(String exception) 
	{
		ShuangFragment.handler.sendEmptyMessage(99);
	}

}
