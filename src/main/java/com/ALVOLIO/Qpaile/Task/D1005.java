/*
 * Fetches two rankings, friend_ranking and bonus_ranking, and turns each into a list of
 * ShuangTopContact rows. ShuangTopActivity receives both lists together as a TopListContact in
 * message.obj with what 94. Each list holds its ranked rows in reply order, built with 0, followed
 * by one entry built with 2 and one built with 1. Non-SUCC replies send 95 with "failmsg", a throw
 * during handling sends 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Shuang.Mode.ShuangTopContact;
import com.ALVOLIO.Qpaile.Shuang.Mode.TopListContact;
import com.ALVOLIO.Qpaile.Shuang.View.ShuangTopActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class D1005 extends Volley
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
			info.put("code", "D1005");

			JSONObject info_info = JSON_Body.body();
			info.put("info",info_info);
			info.put("certification", "");
			
			ToolsSystem.debug("V","qpaile","D1005 info--->" + info.toString());
			
			nameValuePairs.put("request", new EncryptTools().encryptRequest("D1005", info,info_info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) 
	{
		try 
		{
			JSONObject jsonObject =  new JSONObject(new EncryptTools().decryptReply(result, "D1005"));
			ToolsSystem.debug("V","qpaile","D1005 jsonObject--->" + jsonObject.toString());
			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			
			String rlt = obj.getString("rlt");
			
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			
			if(rlt.equals("SUCC"))
			{

				// Both arrays are read as text and parsed again. Every element must be an object
				// with hphone, coin and name, or the cast or getString throws and the whole reply
				// becomes 98.
				JSONArray friend_ranking = new JSONArray(obj_info.getString("friend_ranking"));
				
				ArrayList<ShuangTopContact> friends = new ArrayList<ShuangTopContact>();
				
				for(int i = 0;i < friend_ranking.length();i++)
				{
					JSONObject temp = (JSONObject) friend_ranking.get(i);
					
					ShuangTopContact contact = new ShuangTopContact(temp.getString("hphone"),temp.getString("coin"),temp.getString("name"),0);
					friends.add(contact);
				}
				
				JSONArray bonus_ranking = new JSONArray(obj_info.getString("bonus_ranking"));
				
				ArrayList<ShuangTopContact> bonus = new ArrayList<ShuangTopContact>();
				
				for(int i = 0;i < bonus_ranking.length();i++)
				{
					JSONObject temp = (JSONObject) bonus_ranking.get(i);
					
					ShuangTopContact contact = new ShuangTopContact(temp.getString("hphone"),temp.getString("coin"),temp.getString("name"),0);
					bonus.add(contact);
				}
				
				// The same two trailing objects are added to both lists, so a change made to one
				// of them through either list shows in the other.
				ShuangTopContact invite = new ShuangTopContact("","","",2);
				
				// With three friend rows, the friends list ends with five entries: the three rows,
				// then the entry built with 2, then the one built with 1. An empty ranking still
				// yields these two entries.
				friends.add(invite);
				bonus.add(invite);
				
				ShuangTopContact footer = new ShuangTopContact("","","",1);
				
				friends.add(footer);
				bonus.add(footer);
				
				TopListContact contact = new TopListContact(friends,bonus);
				
				Message message = new Message();
				message.what = 94;
				message.obj = contact;
				ShuangTopActivity.handler.sendMessage(message);
			}
			else
			{
				Message message = new Message();
				message.what = 95;
				Bundle data = new Bundle();
				data.putString("failmsg", obj_info.getString("failmsg"));
				message.setData(data);
				ShuangTopActivity.handler.sendMessage(message);
			}

		} catch (Exception e) {
			ToolsSystem.debug("E","qpaile","D1005 error--->" + e.toString());
			ShuangTopActivity.handler.sendEmptyMessage(98);
   	}
	}
	
	@Override
	public void hanleException(String exception) 
	{
		ShuangTopActivity.handler.sendEmptyMessage(99);
	}
}
