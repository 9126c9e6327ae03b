/*
 * Fetches prize and draw rule tables and stores them in static Global fields for other code to
 * read. setNameValue builds a header with code "K1008", a body and an empty certification, then
 * encrypts it under that code into the "request" entry. handleResult decrypts the reply with the
 * same code and copies the values into Global only when rlt is "SUCC". A reply that fails to
 * decrypt or parse sends 98 to KuaiFragment.handler, hanleException sends 99, and a non-SUCC reply
 * changes nothing and sends no message.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;

import com.ALVOLIO.Qpaile.Fragment.KuaiFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class K1008 extends Volley {
	/**
	 * The only value context() returns; nothing in this class assigns it.
	 */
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
			info.put("code", "K1008");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			info.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "K1008 info--->" + info.toString());
			// If any step above throws, the exception is only printed and no request entry is put.
			nameValuePairs.put("request", new EncryptTools().encryptRequest("K1008",info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(
					new EncryptTools().decryptReply(result, "K1008"));
			ToolsSystem.debug("V", "qpaile", "K1008 jsonObject--->" + jsonObject.toString());
			JSONTokener jsonParser = null;
			JSONObject obj = null;
			String rlt = null;
			// info is parsed before rlt is tested, so even a non-SUCC reply needs an object under
			// info, or the catch sends 98.
			jsonParser = new JSONTokener(jsonObject.toString());
			obj = (JSONObject) jsonParser.nextValue();
			rlt = obj.getString("rlt");
			jsonParser = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser.nextValue();
			if (rlt.equals("SUCC")) {

				jsonParser = new JSONTokener(obj_info.getString("prize_rules"));
				JSONObject obj_prize = (JSONObject) jsonParser.nextValue();
				Global.point_Three_different=obj_prize.getString("5");
				Global.point_Three_different_radio=obj_prize.getString("4");
				Global.point_Triples=obj_prize.getString("2");
				Global.point_Triples_radio=obj_prize.getString("3");
				
				jsonParser = new JSONTokener(obj_prize.getString("1"));
				JSONObject obj_hezhi = (JSONObject) jsonParser.nextValue();
				// A new map replaces the old one before it is filled, with keys "4" through "17"
				// copied as strings. A missing key throws partway through, leaving Global holding
				// a partly filled map.
				Global.point_and_values = new HashMap<String, String>();
				Global.point_and_values.put("4", obj_hezhi.getString("4"));
				Global.point_and_values.put("5", obj_hezhi.getString("5"));
				Global.point_and_values.put("6", obj_hezhi.getString("6"));
				Global.point_and_values.put("7", obj_hezhi.getString("7"));
				Global.point_and_values.put("8", obj_hezhi.getString("8"));
				Global.point_and_values.put("9", obj_hezhi.getString("9"));
				Global.point_and_values.put("10", obj_hezhi.getString("10"));
				Global.point_and_values.put("11", obj_hezhi.getString("11"));
				Global.point_and_values.put("12", obj_hezhi.getString("12"));
				Global.point_and_values.put("13", obj_hezhi.getString("13"));
				Global.point_and_values.put("14", obj_hezhi.getString("14"));
				Global.point_and_values.put("15", obj_hezhi.getString("15"));
				Global.point_and_values.put("16", obj_hezhi.getString("16"));
				Global.point_and_values.put("17", obj_hezhi.getString("17"));
				Global.point_and_values.put("", "");

				
				jsonParser = new JSONTokener(obj_info.getString("draw_rules"));
				JSONObject obj_draw = (JSONObject) jsonParser.nextValue();
				// Both draw values must be integers. A bad value throws after the prize fields
				// were already overwritten.
				Global.point_auto=obj_draw.getInt("2");
				Global.point_manually = obj_draw.getInt("1");
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "K1008 error--->" + e.toString());
			KuaiFragment.handler.sendEmptyMessage(98);// 解析异常
		}
	}

	@Override
	public void hanleException(String e) {
		KuaiFragment.handler.sendEmptyMessage(99);// 网络异常
	}

	@Override
	public Context context() {
		return context;
	}

}
