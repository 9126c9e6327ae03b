/*
 * Fetches the details of one premium ad by adidx and delivers a ClassicsDetailContact as message
 * 0, to ClassicsADFragment when type is 1 and to ClassicsMovieFragment otherwise. setNameValue
 * sends adidx with an empty certification. handleResult decrypts the reply, reads info.result, and
 * fills in either the full image list or the first video URL with its title, description and date.
 * Failure replies go out as 95, parse errors as 98 and transport errors as 99 through
 * hanleException, and the shared wait dialog is closed in each case.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.ClassicsADFragment;
import com.ALVOLIO.Qpaile.Fragment.ClassicsMovieFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.ClassicsDetailContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A3002：取單一廣告詳細資料(精品)<br>
 * 
 * 1:圖片<br>
 * 
 * 其他:影片
 * */
public class A3002 extends Volley {

	/** 取廣告詳細資料 */
	public String adidx = "";
	/**
	 * Returned by context(); it is not used in building the request.
	 */
	public Context context;
	/** 1==圖片 其他==影音 */
	public int type = 1;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {

			JSONObject info = JSON_Body.header();
			info.put("code", "A3002");

			JSONObject body = JSON_Body.body();
			info.put("info", body);
			body.put("adidx", adidx);
			body.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "A3002 info--->" + info.toString());
			nameValuePairs.put("request",
					new EncryptTools().encryptRequest("A3002", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(
					result, "A3002"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "A3002 result = " + obj.toString());
			String rlt = obj.optString("rlt");
			// info and its "result" are both parsed from string form before rlt is checked, so a
			// reply without "result" reaches the catch as 98 even when it reports a failure.
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			JSONObject result_info = new JSONObject(obj_info
					.optString("result"));

			Message message = new Message();
			ClassicsDetailContact contact = new ClassicsDetailContact();
			if (rlt.equals("SUCC")) {
				// files is null when absent, and either branch then throws and sends 98.
				JSONArray url_jsonArray = result_info.optJSONArray("files");
				ArrayList<String> list = new ArrayList<String>();
				// getString makes adidx and has_user_upload required fields; if either is missing,
				// the outcome is 98.
				contact.setIdx(result_info.getString("adidx"));
				contact.setHas_userimg(result_info
						.getString("has_user_upload"));

				if (type == 1) {

					// Every file entry is kept, in order, as a string.
					for (int i = 0; i < url_jsonArray.length(); i++) {
						list.add(url_jsonArray.get(i).toString());
					}
					contact.setImg(list);
					message.what = 0;
					message.obj = contact;
					ClassicsADFragment.handler.sendMessage(message);
				} else {
					ToolsSystem.debug("E", "qpaile", "url_jsonArray----->"
							+ url_jsonArray);
					// Only the first file is used as the video URL; an empty array throws here,
					// and the outcome is 98.
					contact.setMvurl(url_jsonArray.get(0).toString());
					contact.setDescription(result_info
							.optString("description"));
					contact.setTitle(result_info.optString("title"));
					contact.setDate(result_info.optString("add_datetime"));
					message.what = 0;
					message.obj = contact;
					ClassicsMovieFragment.handler.sendMessage(message);
				}

			} else {

				// The failure text is read from info.result, not from the top level.
				String failmsg = result_info.optString("failmsg");
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", failmsg);
				message.what = 95;
				message.setData(bundle);

				if (type == 1) {
					ClassicsADFragment.handler.sendMessage(message);
				} else {
					ClassicsMovieFragment.handler.sendMessage(message);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			ToolsSystem.debug("E", "qpaile", "A3002 error------>" + e.toString());
			if (type == 1) {
				ClassicsADFragment.handler.sendEmptyMessage(98);
			} else {

				ClassicsMovieFragment.handler.sendEmptyMessage(98);
			}
		}
		// This runs after the try/catch, so the dialog is closed after a success, a failure reply
		// or an error, once the message is already sent.
		if (ToolsSystem.wait_Dialog != null
				&& ToolsSystem.wait_Dialog.isShowing()) {
			ToolsSystem.wait_Dialog.dismiss();
		}

	}

	@Override
	public void hanleException(String e) {
		if (ToolsSystem.wait_Dialog != null
				&& ToolsSystem.wait_Dialog.isShowing()) {
			ToolsSystem.wait_Dialog.dismiss();
		}

		if (type == 1) {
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
