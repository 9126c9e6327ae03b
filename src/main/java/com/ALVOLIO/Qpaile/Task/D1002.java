/*
 * Submits the entries of GameService.numlist as a D1002 request, each an object with draw_type and
 * a comma-separated number string. On success it stores the returned rest_point on the current
 * user, then notifies ShuangBettingActivity with 94. A non-SUCC reply sends 95 with a "failmsg"
 * bundle, a throw during handling sends 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangBettingActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class D1002 extends Volley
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
			info.put("code", "D1002");
			
			JSONObject body = JSON_Body.body();
			
			JSONArray number_infos = new JSONArray();
			for(int temp = 0;temp < GameService.numlist.size() - 1;temp++)
			{
				JSONObject number =  new JSONObject();
				
				number.put("draw_type", GameService.numlist.get(temp).getType());
				
				// Each entry's number is split on single spaces, and every token must be
				// non-empty: substring(0, 1) throws on an empty token, and the catch then leaves
				// "request" unset.
				String[] no = GameService.numlist.get(temp).getNumber().split(" ");
						
				// drop a leading zero from each number
				String numbet_list = "";
				for(int i = 0;i < no.length;i++)
				{
					// Only one leading zero is removed, so "01" becomes "1", "007" becomes "07"
					// and "10" is kept.
					if(no[i].substring(0, 1).equals("0"))
					{
						numbet_list += no[i].substring(1) + " ";	
					}
					else
					{
						numbet_list += no[i] + " ";
					}
				}
				
				// Cutting the trailing space and turning the remaining spaces into commas maps "01
				// 12 33" through "1 12 33 " to "1,12,33". Once the loop completes, the list holds
				// at least one token plus a space, so the subSequence always has a character to
				// drop.
				number.put("number", ((String) numbet_list.subSequence(0, numbet_list.length() - 1)).replace(" ", ","));
				
				number_infos.put(number);
			}
			
			
			body.put("number_infos", number_infos);
			
			info.put("info",body);
			info.put("certification", "");
			
			ToolsSystem.debug("V","qpaile","D1002 info--->" + info.toString());
			
			nameValuePairs.put("request", new EncryptTools().encryptRequest("D1002", info,body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) 
	{
		try 
		{
			JSONObject jsonObject =  new JSONObject(new EncryptTools().decryptReply(result, "D1002"));
			ToolsSystem.debug("V","qpaile","D1002 jsonObject--->" + jsonObject.toString());
			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			
			String rlt = obj.getString("rlt");
			
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			
			if(rlt.equals("SUCC"))
			{
				// The point balance is updated before message 94 is sent, so the activity can read
				// the new value from UserContact.
				UserContact.getUser().setTotal_point(obj_info.getString("rest_point"));
				ShuangBettingActivity.handler.sendEmptyMessage(94);
			}
			else
			{
				Message message = new Message();
				message.what = 95;
				Bundle data = new Bundle();
				data.putString("failmsg", obj_info.getString("failmsg"));
				message.setData(data);
				ShuangBettingActivity.handler.sendMessage(message);
			}

		} catch (Exception e) {
			ToolsSystem.debug("E","qpaile","D1002 error--->" + e.toString());
			ShuangBettingActivity.handler.sendEmptyMessage(98);
   	}
	}
	
	@Override
	public void hanleException(String exception) 
	{
		ShuangBettingActivity.handler.sendEmptyMessage(99);
	}

}
