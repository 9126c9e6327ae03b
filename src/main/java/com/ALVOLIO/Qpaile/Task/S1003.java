/*
 * Places an order for one unit of the goods held in Global.goods_id, filling the request from
 * shared state in Global and UserContact, then updates the user's coin balance from the reply. The
 * tag field picks the receiving screen: verification goes to VerificationActivity.handler,
 * recharge to RechargeActivity.handler, and anything else to PaymentActivity.handler. Success is
 * message 3, a server failure 95 with failmsg, a decrypt or parse failure 98, and a request error
 * 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Shop.View.PaymentActivity;
import com.ALVOLIO.Qpaile.Shop.View.RechargeActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.VerificationActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class S1003 extends Volley
{
	public Context context;
	public String tag;
	public String delivery_type;
	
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
			JSON.put("code", "S1003");
			JSONObject temp = JSON_Body.body();
			
			// goods_id, goods_phone and carrier_type are read from Global at the moment the
			// request is built, so they must be set beforehand. quantity is fixed at 1, and
			// qq_number is always sent empty.
			temp.put("goods_idx", Global.goods_id);
			temp.put("quantity", "1");
			temp.put("delivery_type", delivery_type);
			// The account name and number come from the current UserContact user, read at the same
			// moment as the Global fields.
			temp.put("account_master", UserContact.getUser().getAccount_name());
			temp.put("account_number", UserContact.getUser().getAccount_num());
			temp.put("phone_number", Global.goods_phone);
			temp.put("qq_number", "");
			temp.put("carrier_type", Global.carrier_type);
			
			JSON.put("info", temp);
			JSON.put("os_type", "android");
			JSON.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "S1003 info--->" + JSON.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("S1003", JSON, temp));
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
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "S1003"));
			ToolsSystem.debug("V", "qpaile", "S1003 jsonObject--->" + jsonObject.toString());

			// As in S1001, the reply is written out and parsed again, and info is parsed from its
			// text. A missing rlt or info makes getString throw, which leads to 98.
			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject jsonObject1 = (JSONObject) jsonParser.nextValue();
			String rlt = jsonObject1.getString("rlt");

			JSONTokener jsonParser1 = new JSONTokener(jsonObject1.getString("info"));
			JSONObject jsonObject2 = (JSONObject) jsonParser1.nextValue();

			if (rlt.equals("SUCC")) 
			{
				// The balance is updated before the screen is signalled, so by the time message 3
				// is handled UserContact already holds rest_coin. A missing rest_coin throws and
				// sends 98 without changing the balance.
				UserContact.getUser().setTotal_coin(jsonObject2.getString("rest_coin"));
				
				if(tag.equals("verification"))
				{
					VerificationActivity.handler.sendEmptyMessage(3);
				}
				else if(tag.equals("recharge"))
				{
					RechargeActivity.handler.sendEmptyMessage(3);
				}
				else
				{
					PaymentActivity.handler.sendEmptyMessage(3);
				}
			} 
			else 
			{
				Message msg = new Message();
				Bundle bundle = new Bundle();
				// failmsg is read with getString, so a failure reply without it is reported as 98
				// rather than 95.
				bundle.putString("failmsg", jsonObject2.getString("failmsg"));
				msg.setData(bundle);
				msg.what = 95;
				
				if(tag.equals("verification"))
				{
					VerificationActivity.handler.sendMessage(msg);
				}
				else if(tag.equals("recharge"))
				{
					RechargeActivity.handler.sendMessage(msg);
				}
				else
				{
					PaymentActivity.handler.sendMessage(msg);
				}
			}
			
		} 
		catch (Exception e) 
		{
			ToolsSystem.debug("E", "qpaile", "S1003 error--->" + e.toString());
			
			if(tag.equals("verification"))
			{
				VerificationActivity.handler.sendEmptyMessage(98);
			}
			else if(tag.equals("recharge"))
			{
				RechargeActivity.handler.sendEmptyMessage(98);
			}
			else
			{
				PaymentActivity.handler.sendEmptyMessage(98);
			}				
		}
	}

	@Override
	public void hanleException(String e) 
	{
		if(tag.equals("verification"))
		{
			VerificationActivity.handler.sendEmptyMessage(99);
		}
		else if(tag.equals("recharge"))
		{
			RechargeActivity.handler.sendEmptyMessage(99);
		}
		else
		{
			PaymentActivity.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public Context context()
	{
		return context;
	}
}
