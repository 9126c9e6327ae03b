/*
 * Builds an encrypted question request for one theme, posts it to Network.KPATH, then decrypts the
 * reply and rebuilds it as a list of QNAContact objects, each holding its answers as
 * QNAContact_Item objects. The public fields are read later: theme_idx while the request body is
 * assembled, and context through context(). Both need values before the request is built. Every
 * outcome ends as a message on the static QNAActivity.handler.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.QNAContact;
import com.ALVOLIO.Qpaile.Mode.QNAContact_Item;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.QNAActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the questions for theme_idx and turns them into QNAContact objects. Success (94),
 * server failure (95), parse errors (98) and request errors (99) all go to
 * QNAActivity.handler.
 */
public class O2002 extends Volley
{
	public Context context;
	public String theme_idx;
	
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
			JSONObject jsonObject = JSON_Body.header();
			jsonObject.put("code", "O2002");
			JSONObject json_info = JSON_Body.body();
			// theme_idx goes into the info block, not the header, so the server reads it next to
			// the common body fields.
			json_info.put("theme_idx", theme_idx);
			jsonObject.put("info", json_info);
			jsonObject.put("os_type", "android");
			ToolsSystem.debug("V", "qpaile", "O2002 info--->" + jsonObject.toString());
			// The first argument to encryptRequest matches the "code" field. If any step above throws,
			// only the stack trace is printed and no "request" entry is added.
			nameValuePairs.put("request", new EncryptTools().encryptRequest("O2002", jsonObject, json_info));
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
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "O2002"));
			ToolsSystem.debug("V", "qpaile", "O2002=" + jsonObject.toString());
			JSONObject json_info = jsonObject.optJSONObject("info");
			
			// optString gives an empty string when rlt is missing, so a reply without it takes the
			// failure branch rather than throwing.
			if (jsonObject.optString("rlt").equals("SUCC"))
			{
				ArrayList<QNAContact> QNAlist = new ArrayList<QNAContact>();
				// optJSONArray returns null when result, or a question's answer array, is absent
				// or not an array. The following length() call then throws, and the catch sends 98
				// instead of a partial list.
				JSONArray QNAArray = json_info.optJSONArray("result");
				
				for (int i = 0; i < QNAArray.length(); i++) 
				{
					ArrayList<QNAContact_Item> item = new ArrayList<QNAContact_Item>();
					JSONObject QNAObject = (JSONObject) QNAArray.get(i);
					JSONArray QNAArray_item = QNAObject.optJSONArray("answer");
					
					for (int j = 0; j < QNAArray_item.length(); j++)
					{
						JSONObject QNAObject_item = (JSONObject) QNAArray_item.get(j);
						// Each answer keeps its idx and title and gets false as the third
						// argument. An empty answer array yields a question with an empty item
						// list.
						QNAContact_Item contact_item = new QNAContact_Item(QNAObject_item.optString("idx"),
												   						   QNAObject_item.optString("title"),
												   						   false);
						item.add(contact_item);
					}
					QNAContact contact = new QNAContact(QNAObject.optString("idx"),
														QNAObject.optString("title"),
														item,
														QNAObject.optString("select_type"));
					QNAlist.add(contact);
				}
				
				Message msg = new Message();
				msg.what = 94;
				msg.obj = QNAlist;
				QNAActivity.handler.sendMessage(msg);
			}
			else
			{
				Bundle bundle = new Bundle();
				// If the reply has no info object, json_info is null here and the catch sends 98,
				// so failmsg only reaches the handler when info is present.
				bundle.putString("failmsg", json_info.optString("failmsg"));
				Message msg = new Message();
				msg.what = 95;
				msg.setData(bundle);
				QNAActivity.handler.sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ToolsSystem.debug("E", "qpaile", "O2002 error=" + e.toString());
			QNAActivity.handler.sendEmptyMessage(98);
		}				
	}

	@Override
	public void hanleException(String e) 
	{
		QNAActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context()
	{
		return context;
	}
}
