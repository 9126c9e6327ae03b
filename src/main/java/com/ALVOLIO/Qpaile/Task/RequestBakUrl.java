/*
 * Asks the backup address Network.BakUrl for a new API base and, on success, rewrites the shared
 * Network URLs so later requests built from Network.KPATH go to that server. The instance field
 * picks the receiving screen: exactly "WebViewStart" sends to WebStartActivity.handler, and any
 * other value to ShowViewActivity.handler. Success sends 10001, a FAIL reply 10002 or 10003, and a
 * decrypt, parse or request error 10004.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.ShowViewActivity;
import com.ALVOLIO.Qpaile.View.WebStartActivity;

import org.json.JSONObject;

public class RequestBakUrl extends Volley
{
	public Context context;
	public String instance;
	
	@Override
	public String setUrl()
	{
		return Network.BakUrl;
	}

	@Override
	public void setNameValue()
	{
		try 
		{
			JSONObject jsonObject = JSON_Body.header();
			jsonObject.put("code", "Backup");
			JSONObject json_info = JSON_Body.body();
			jsonObject.put("info", json_info);
			ToolsSystem.debug("V", "qpaile", "Backup POST = " + jsonObject.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("Backup", jsonObject, json_info));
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
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "Backup"));
			ToolsSystem.debug("V", "qpaile", "Backup=" + jsonObject.toString());
			
			JSONObject json_info = jsonObject.optJSONObject("info");
						
			if (jsonObject.optString("rlt").equals("SUCC"))
			{
				// The order matters: Net and the game pages are built from URL, and KPATH is
				// copied from Net, so URL must be set first. With an api_url of A, URL becomes A/,
				// KPATH becomes A/interface.php and Play becomes
				// A/game/16lotto/html/play_intro.php.
				Network.URL = new StringBuilder(String.valueOf(json_info.optString("api_url").toString())).append("/").toString();
				
				Network.Net = new StringBuilder(String.valueOf(Network.URL)).append("interface.php").toString();
				Network.KPATH = Network.Net;
				Network.Play = new StringBuilder(String.valueOf(Network.URL)).append("game/16lotto/html/play_intro.php").toString();
				Network.Awards = new StringBuilder(String.valueOf(Network.URL)).append("game/16lotto/html/reward_intro.php").toString();
				Network.Notice = new StringBuilder(String.valueOf(Network.URL)).append("game/16lotto/html/notice.php").toString();
				
				if(instance.equals("WebViewStart"))
				{
					WebStartActivity.handler.sendEmptyMessage(10001);
				}
				else
				{
					ShowViewActivity.handler.sendEmptyMessage(10001);
				}
			}
			else if(jsonObject.optString("rlt").equals("FAIL"))
			{
				String is_public = json_info.optString("is_public");
				String url = json_info.optString("url");
				Message msg = new Message();
				
				// An is_public of 1 sends 10002 with the server's url as msg.obj; 0 sends 10003
				// with no object.
				if (is_public.equals("1"))
				{
					msg.obj = url;
					msg.what = 10002;
				}
				else if (is_public.equals("0"))
				{
					msg.what = 10003;
				}
				
				if(instance.equals("WebViewStart"))
				{
					WebStartActivity.handler.sendMessage(msg);
				}
				else
				{
					ShowViewActivity.handler.sendMessage(msg);
				}
			}
		}
		catch (Exception e)
		{
			ToolsSystem.debug("E", "qpaile", "error=" + e.toString());
			if (instance.equals("WebViewStart"))
			{
				WebStartActivity.handler.sendEmptyMessage(10004);
			}
			else
			{
				ShowViewActivity.handler.sendEmptyMessage(10004);
			}
		}
	}

	@Override
	public void hanleException(String e) 
	{
		if (instance.equals("WebViewStart"))
		{
			WebStartActivity.handler.sendEmptyMessage(10004);
		}
		else
		{
			ShowViewActivity.handler.sendEmptyMessage(10004);
		}
	}

	@Override
	public Context context()
	{
		return context;
	}
}
