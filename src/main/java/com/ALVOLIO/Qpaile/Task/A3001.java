/*
 * Requests the premium ad list for one type and delivers it to ClassicsADFragment when type is
 * "1", otherwise to ClassicsMovieFragment. setNameValue sends the type with an empty certification
 * in an encrypted "request". handleResult decrypts the reply, closes the shared wait dialog, and
 * sends the list as 94, a failure reply as 95 with failmsg, or 98 on any parse error.
 * hanleException closes the dialog and sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.ClassicsADFragment;
import com.ALVOLIO.Qpaile.Fragment.ClassicsMovieFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.ClassicsContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A3001：更新廣告列表(精品)<br>
 * 
 * 現有 type =1, 2
 * 
 * */
public class A3001 extends Volley {

	/** 1圖片 2影片 */
	public String type = "";

	/**
	 * Returned by context(); it is not read while the request is built.
	 */
	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {

			JSONObject info = JSON_Body.header();
			info.put("code", "A3001");

			JSONObject body = JSON_Body.body();
			// The body is attached before its fields are put, but org.json keeps the object
			// reference, so the later type and certification still appear under "info".
			info.put("info", body);
			body.put("type", type);
			body.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "A3001 info--->" + info.toString());
			nameValuePairs.put("request",
					new EncryptTools().encryptRequest("A3001", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(
					result, "A3001"));
			ToolsSystem.debug("E", "qpaile",
					"A3001 jsonObject--->" + jsonObject.toString());

			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.optString("rlt");
			// "info" is read as a string and parsed again; if it is missing, the empty string
			// makes nextValue throw, and 98 is sent.
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			Message msg = new Message();
			// The dialog is closed before any message is sent, so the fragment handles the reply
			// with the dialog already gone.
			if (ToolsSystem.wait_Dialog != null
					&& ToolsSystem.wait_Dialog.isShowing()) {
				ToolsSystem.wait_Dialog.dismiss();
			}
			if (rlt.equals("SUCC")) {
				// "result" is parsed from its string form; if it is absent, new JSONArray("")
				// throws, and the outcome is 98.
				JSONArray list = new JSONArray(obj_info.optString("result"));
				ArrayList<ClassicsContact> adlist = new ArrayList<ClassicsContact>();
				for (int i = 0; i < list.length(); i++) {

					JSONObject temp = (JSONObject) list.get(i);
					// Each entry keeps only its index, title, description and image.
					ClassicsContact contact = new ClassicsContact(temp
							.optString("adidx"), temp.optString("adtitle"),
							temp.optString("description"), temp
									.optString("img"));
					adlist.add(contact);

				}
				msg.what = 94;
				msg.obj = adlist;
				if (type.equals("1")) {
					ClassicsADFragment.handler.sendMessage(msg);
				} else {
					ClassicsMovieFragment.handler.sendMessage(msg);
				}
			} else {
				msg.what = 95;
				Bundle bundle = new Bundle();
				// Here failmsg is read from the top level of the reply, not from info.
				bundle.putString("failmsg", obj.optString("failmsg"));
				msg.setData(bundle);
				if (type.equals("1")) {
					ClassicsADFragment.handler.sendMessage(msg);
				} else {
					ClassicsMovieFragment.handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On error the message is sent first and the dialog is closed afterwards.
			if (type.equals("1")) {
				ClassicsADFragment.handler.sendEmptyMessage(98);
			} else {
				ClassicsMovieFragment.handler.sendEmptyMessage(98);
			}
			if (ToolsSystem.wait_Dialog != null
					&& ToolsSystem.wait_Dialog.isShowing()) {
				ToolsSystem.wait_Dialog.dismiss();
			}
		}

	}

	@Override
	public void hanleException(String e) {
		if (ToolsSystem.wait_Dialog != null
				&& ToolsSystem.wait_Dialog.isShowing()) {
			ToolsSystem.wait_Dialog.dismiss();
		}

		if (type.equals("1")) {
			ClassicsADFragment.handler.sendEmptyMessage(99);
		} else {
			ClassicsMovieFragment.handler.sendEmptyMessage(99);
		}

	}

	@Override
	public Context context() {
		return context;
	}

}
