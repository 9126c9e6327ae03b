/*
 * Fetches the user's QR scan records and converts each into a ScanHistory with its day, point and
 * coin, then posts the list to QrHistoryActivity.qrHandler. The info block carries only the common
 * body fields. Success is 94 with the list as msg.obj, a server failure 95 with failmsg, a decrypt
 * or parse failure 98, and a request error 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.ScanHistory;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.QrHistoryActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Q1003 extends Volley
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
			json.put("code", "Q1003");
			JSONObject info = JSON_Body.body();
			json.put("info", info);
			
			ToolsSystem.debug("V", "qpaile", "Q1003 POST = " + json.toString());
			
			nameValuePairs.put("request", new EncryptTools().encryptRequest("Q1003", json, info));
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
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "Q1003"));
			
			ToolsSystem.debug("V", "qpaile", "Q1003" + jsonObject.toString());
			
			JSONObject json_info = jsonObject.optJSONObject("info");
			
			if (jsonObject.optString("rlt").equals("SUCC")) 
			{
				ArrayList<ScanHistory> list = new ArrayList<ScanHistory>();

				// A missing qr_records key makes optJSONArray return null, so length() throws and
				// the handler gets 98. An empty array instead sends 94 with an empty list.
				JSONArray qr_record = json_info.optJSONArray("qr_records");

				for (int i = 0; i < qr_record.length(); i++)
				{
					// The cast assumes every record is an object; any other element type throws
					// ClassCastException, which the catch also turns into 98.
					JSONObject top_json = (JSONObject) qr_record.get(i);

					ScanHistory scanhistory = new ScanHistory();
					// The server's day field is stored as the ScanHistory date, and records keep
					// the order in which they arrive.
					scanhistory.setDate(top_json.optString("day"));
					scanhistory.setPoint(top_json.optString("point"));
					scanhistory.setCoin(top_json.optString("coin"));

					list.add(scanhistory);
				}
				Message msg = new Message();
				msg.what = 94;
				msg.obj = list;
				QrHistoryActivity.qrHandler.sendMessage(msg);
			} 
			else 
			{
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", json_info.optString("failmsg"));
				Message msg = new Message();
				msg.what = 95;
				msg.setData(bundle);
				QrHistoryActivity.qrHandler.sendMessage(msg);
			}
		} 
		catch (Exception e)
		{
			ToolsSystem.debug("E", "qpaile", "Q1003 catch " + e.toString());
			QrHistoryActivity.qrHandler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) 
	{
		QrHistoryActivity.qrHandler.sendEmptyMessage(99);
	}

	@Override
	public Context context() 
	{
		return context;
	}
}
