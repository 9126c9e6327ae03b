/*
 * Sends a scanned qr_url to the server and turns the reply into a QrInfo of points, coins and
 * related fields for QrCodeFragment.qrHandler. It shares that handler and the failure codes 95, 98
 * and 99 with Q1001, but reports success as message 1 rather than 94, so the two replies reach the
 * handler under different what values.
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

public class Q1002 extends Volley
{
	public Context context;
	public String qr_url;
	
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
			json.put("code", "Q1002");
			
			JSONObject temp = JSON_Body.body();
			// qr_url must be set before the request is built; it is the only request-specific
			// field in info.
			temp.put("qr_url", qr_url);
			json.put("info", temp);
			
			ToolsSystem.debug("V", "qpaile", "Q1002 POST = " + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("Q1002", json, temp));
			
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
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "Q1002"));
			
			ToolsSystem.debug("V", "qpaile", "Q1002" + jsonObject.toString());
			JSONObject json_info = jsonObject.optJSONObject("info");
			
			if (jsonObject.optString("rlt").equals("SUCC"))
			{
				QrInfo qrInfo = new QrInfo();
				qrInfo.setTpoint(json_info.optString("tpoint"));
				qrInfo.setTcoin(json_info.optString("tcoin"));
				qrInfo.setPoint(json_info.optString("point"));
				qrInfo.setCoin(json_info.optString("coin"));
				qrInfo.setCpx(json_info.optString("cpx"));
				qrInfo.setAdidx(json_info.optString("adidx"));
				// failmsg is copied into QrInfo even on success, where optString gives an empty
				// string if the server omits it.
				qrInfo.setFailmsg(json_info.optString("failmsg"));
				qrInfo.setMode(json_info.optString("mode"));
				
				// Global.qr_text takes qr_msg from this reply although the QrInfo does not carry
				// it, so the value is only reachable through Global.
				Global.qr_text = json_info.optString("qr_msg");
				
				Message msg = new Message();
				msg.what = 1;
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
			ToolsSystem.debug("E", "qpaile", "Q1002 catch " + e.toString());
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
