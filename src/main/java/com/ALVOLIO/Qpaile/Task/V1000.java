/*
 * Asks the server for the latest version details and forwards them to one of two screens, chosen
 * by instance: WebStartActivity's handler when instance equals "WebViewStart", ShowViewActivity's
 * handler otherwise. The request body is left as JSON_Body.body() returns it, with only code, info
 * and os_type added to the header. Replies nest JSON text three deep (outer object, then info,
 * then version), and each level is parsed separately.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.ShowViewActivity;
import com.ALVOLIO.Qpaile.View.WebStartActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 獲取最新版本內容
 * */
public class V1000 extends Volley {
	public Context context;
	/**
	 * Defaults to an empty string, so a caller that never sets it reaches ShowViewActivity.
	 */
	public String instance = "";

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header(); // 加入hearder
			info.put("code", "V1000");

			JSONObject body = JSON_Body.body();
			info.put("info", body);// 加入body
			info.put("os_type", "android");// 加入os_type

			ToolsSystem.debug("V", "qpaile", "V1000 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("V1000", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "V1000"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();

			ToolsSystem.debug("V", "qpaile", "V1000 result--->" + obj.toString());

			String rlt = obj.optString("rlt");

			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			JSONTokener jsonParser_version = null;
			JSONObject obj_version = null;

			if (rlt.equals("SUCC")) {
				// version is JSON text inside info; if it is missing, optString gives an empty
				// string, nextValue throws, and the chosen screen gets 98.
				jsonParser_version = new JSONTokener(obj_info.optString("version"));
				obj_version = (JSONObject) jsonParser_version.nextValue();

				Message succ = new Message();
				// Code 1 carries content, url, coercion and version_no as bundle strings; any
				// absent field arrives as an empty string through optString.
				succ.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("content", obj_version.optString("content"));
				bundle.putString("url", obj_version.optString("url"));
				bundle.putString("coercion", obj_version.optString("coercion"));
				bundle.putString("version_no", obj_version.optString("version_no"));
				succ.setData(bundle);

				if (instance.equals("WebViewStart")) {
					WebStartActivity.handler.sendMessage(succ);
				} else {
					ShowViewActivity.handler.sendMessage(succ);
				}
			} else {
				Message fail = new Message();
				// Failure sends 95 with failmsg, routed by the same instance check.
				fail.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.optString("failmsg"));
				fail.setData(bundle);

				if (instance.equals("WebViewStart")) {
					WebStartActivity.handler.sendMessage(fail);
				} else {
					ShowViewActivity.handler.sendMessage(fail);
				}
			}

		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "V1000 error--->" + e.toString());
			if (instance.equals("WebViewStart")) {
				WebStartActivity.handler.sendEmptyMessage(98);
			} else {
				ShowViewActivity.handler.sendEmptyMessage(98);
			}
		}
	}

	@Override
	public void hanleException(String e) {
		// Request errors send 99 to whichever screen instance selects.
		if (instance.equals("WebViewStart")) {
			WebStartActivity.handler.sendEmptyMessage(99);
		} else {
			ShowViewActivity.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public Context context() {
		return context;
	}

}
