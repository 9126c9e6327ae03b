/*
 * Requests the gift shop goods list for one category and converts each entry into a CashContact.
 * category_idx decides both the constructor used and the receiver: 2 goes to
 * RechargeActivity.handler, 1 goes to CashActivity.handler, and any other value sends nothing at
 * all. Success is 94 with the list as msg.obj and the server's message in the bundle, a server
 * failure 95 with failmsg, a decrypt or parse failure 98, and a request error 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Shop.Mode.CashContact;
import com.ALVOLIO.Qpaile.Shop.View.CashActivity;
import com.ALVOLIO.Qpaile.Shop.View.RechargeActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/** 
 * 取得禮品店商品選單資訊
 * */

public class S1001 extends Volley
{	
	public Context context;
	public String category_idx;
	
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
			JSONObject JSON = JSON_Body.header();
			JSON.put("code", "S1001");
			JSONObject temp = JSON_Body.body();
			temp.put("category_idx", category_idx);
			JSON.put("info", temp);
			
			JSON.put("os_type", "android");
			JSON.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "S1001 info--->" + JSON.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("S1001", JSON, temp));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result)
	{
		try
		{
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "S1001"));
			ToolsSystem.debug("V", "qpaile", "S1001 jsonObject--->" + jsonObject.toString());

			// The decrypted object is written out and parsed again, and info is read as text and
			// parsed into its own object. getString throws when rlt or info is missing, so such
			// replies end in the catch with 98 rather than in the failure branch.
			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject jsonObject1 = (JSONObject) jsonParser.nextValue();
			String rlt = jsonObject1.getString("rlt");

			JSONTokener jsonParser1 = new JSONTokener(jsonObject1.getString("info"));
			JSONObject jsonObject2 = (JSONObject) jsonParser1.nextValue();

			if (rlt.equals("SUCC")) 
			{
				// goods_list is likewise required: getString throws if it is absent, and its text
				// is parsed as a JSONArray.
				JSONArray array = new JSONArray(jsonObject2.getString("goods_list"));
				ArrayList<CashContact> list = new ArrayList<CashContact>();
				CashContact contact = null;
				
				for (int i = 0; i < array.length(); i++) 
				{
					JSONObject json_obj = (JSONObject) array.get(i);
					// Category 2 entries are built without end_datetime and category 1 entries
					// with it; both get false as the last argument.
					if(category_idx.equals("2"))
					{
						contact = new CashContact(json_obj.optString("goods_idx"), 
									    	      json_obj.optString("price"),
									    	      json_obj.optString("name"),
									    	      json_obj.optString("image"), 
									    	      json_obj.optString("rest_quantity"), 
									    	      false);
					}
					else if(category_idx.equals("1"))
					{
						contact = new CashContact(json_obj.optString("goods_idx"), 
				      	      					  json_obj.optString("price"),
				      	      					  json_obj.optString("name"),
				      	      					  json_obj.optString("image"), 
				      	      					  json_obj.optString("rest_quantity"),
				      	      					  json_obj.optString("end_datetime"),
				      	      					  false);
					}
					// For a category other than 1 or 2, contact is never assigned, so null entries
					// are added, and no handler is told afterwards.
					list.add(contact);
				}
				
				Message msg = new Message();
				msg.what = 94;
				msg.obj = list;
				Bundle bundle = new Bundle();
				// message is required too: if getString throws here, the list already built is
				// dropped and the catch sends 98 instead of 94.
				bundle.putString("message", jsonObject2.getString("message"));
				msg.setData(bundle);
				if(category_idx.equals("2"))
				{
					RechargeActivity.handler.sendMessage(msg);
				}
				else if(category_idx.equals("1"))
				{
					CashActivity.handler.sendMessage(msg);
				}
				
			} 
			else 
			{
				Message msg = new Message();
				msg.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", jsonObject2.getString("failmsg"));
				msg.setData(bundle);
				
				if(category_idx.equals("2"))
				{
					RechargeActivity.handler.sendMessage(msg);
				}
				else if(category_idx.equals("1"))
				{
					CashActivity.handler.sendMessage(msg);
				}		
			}
		}
		catch (Exception e)
		{
			ToolsSystem.debug("V", "qpaile", "S1001 error--->" + e.toString());

			if(category_idx.equals("2"))
			{
				RechargeActivity.handler.sendEmptyMessage(98);
			}
			else if(category_idx.equals("1"))
			{
				CashActivity.handler.sendEmptyMessage(98);
			}		
		}
	}

	@Override
	public void hanleException(String e)
	{
		if (category_idx.equals("2"))
		{
			RechargeActivity.handler.sendEmptyMessage(99);
		}
		else if (category_idx.equals("1"))
		{
			CashActivity.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public Context context()
	{
		return context;
	}
}
