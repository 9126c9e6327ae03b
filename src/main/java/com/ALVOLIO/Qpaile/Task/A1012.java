/*
 * Requests the app list with A1012, whose info body carries no fields of its own, and sends
 * AppListActivity an ArrayList of AppsDetailContact. Each element of the reply's apps array
 * becomes one contact built from eight string fields. A non-SUCC reply sends 95 with failmsg, any
 * exception sends 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.AppsDetailContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.AppListActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class A1012 extends Volley {
	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		JSONObject info;
		try {
			info = JSON_Body.header();
			info.put("code", "A1012");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			ToolsSystem.debug("V", "qpaile", "A1012 POST = " + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("A1012", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "A1012"));
			ToolsSystem.debug("V", "qpaile", "A1012 = " + jsonObject.toString());
			JSONObject info = jsonObject.optJSONObject("info");
			String rlt = jsonObject.optString("rlt");

			if (rlt.equals("SUCC"))
			{
				ArrayList<AppsDetailContact> appArray = new ArrayList<AppsDetailContact>();
				// optJSONArray gives null when apps is missing, so length() throws and the catch
				// sends 98. An empty array instead sends 94 with an empty list.
				JSONArray jsonArray = info.optJSONArray("apps");
				for (int i = 0; i < jsonArray.length(); i++)
				{
					// If an element is not a JSON object, the cast throws, which also ends in 98.
					JSONObject appItem = (JSONObject) jsonArray.get(i);
					// Every field, including coin, point and is_installed, is passed through as a
					// string with no conversion. A missing key becomes an empty string.
					AppsDetailContact contact = new AppsDetailContact(appItem.optString("adidx"), appItem.optString("name"), appItem.optString("appcode"),
															appItem.optString("app_android_url"), appItem.optString("coin"), appItem.optString("point"),
															appItem.optString("image"), appItem.optString("is_installed"));
					appArray.add(contact);
				}
				Message message = new Message();
				message.what = 94;
				// The list travels as msg.obj, so the receiver casts it back to
				// ArrayList<AppsDetailContact>.
				message.obj = appArray;
				AppListActivity.handler.sendMessage(message);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", info.optString("failmsg"));
				Message message = new Message();
				message.what = 95;
				message.setData(bundle);
				AppListActivity.handler.sendMessage(message);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "error =" + e.toString());
			AppListActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		AppListActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
