/*
 * Asks the server for the QR screen data with an info block that carries only the common body
 * fields, then decrypts the reply into a QrInfo sent to QrCodeFragment.qrHandler. Success is 94, a
 * server failure 95 with failmsg in the bundle, a decrypt or parse failure 98, and a request error
 * 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.QrCodeFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.QR.Mode.QrInfo;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;

public class Q1001 extends Volley
{
	public Context context;
	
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
			JSONObject json = JSON_Body.header();
			json.put("code", "Q1001");
			
			JSONObject temp = JSON_Body.body();
			json.put("info", temp);
			
			ToolsSystem.debug("V", "qpaile", "Q1001 POST = " + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("Q1001", json, temp));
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
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "Q1001"));
			
			ToolsSystem.debug("V", "qpaile", "Q1001" + jsonObject.toString());
			JSONObject json_info = jsonObject.optJSONObject("info");
			
			if (jsonObject.optString("rlt").equals("SUCC"))
			{
				QrInfo qrInfo = new QrInfo();
				// Only the first entry of qr_dropdown_menu is kept, as text. An empty array makes
				// get(0) throw and a missing one gives null; both end in the catch with 98.
				qrInfo.setQr_dropdown_menu(json_info.optJSONArray("qr_dropdown_menu").get(0).toString());
				qrInfo.setQr_msg(json_info.optString("qr_msg"));
				qrInfo.setIs_scan(json_info.optString("is_scan"));
				
				// qr_msg is written both to the QrInfo and to the shared Global.qr_text,
				// overwriting whatever an earlier QR reply left there.
				Global.qr_text = json_info.optString("qr_msg");
				
				Message msg = new Message();
				msg.what = 94;
				msg.obj = qrInfo;
				QrCodeFragment.qrHandler.sendMessage(msg);
			}
			else
			{
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", json_info.optString("failmsg"));
				Message msg = new Message();
				msg.what = 95;
				msg.setData(bundle);
				QrCodeFragment.qrHandler.sendMessage(msg);
			}			
		} 
		catch (Exception e) 
		{
			ToolsSystem.debug("E", "qpaile", "Q1001 catch " + e.toString());
			QrCodeFragment.qrHandler.sendEmptyMessage(98);
		}
		
	}

	@Override
	public void hanleException(String e) 
	{
		QrCodeFragment.qrHandler.sendEmptyMessage(99);
	}

	@Override
	public Context context() 
	{
		return context;
	}
}
