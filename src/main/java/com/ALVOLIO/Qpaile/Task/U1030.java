/*
 * Builds a U1030 request whose body carries only user_type and sends it through the Volley base
 * class's worker thread. The header gets code and info but no os_type or certification entries,
 * unlike the other tasks in this package.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;

/**
 * 会员转帐
 * */
public class U1030 extends Volley {

	public Context context ;
	/**
	 * Put into the body as-is; org.json's put drops the key when the value is null.
	 */
	public String user_type ;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "U1030");

			JSONObject info = JSON_Body.body();
			info.put("user_type", user_type);

			json.put("info", info);

			ToolsSystem.debug("V", "qpaile", "U1030 POST = " + json.toString());

			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1030", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {

	}

	@Override
	public void hanleException(String e) {
		
	}

	@Override
	public Context context() {
		return context;
	}

}
