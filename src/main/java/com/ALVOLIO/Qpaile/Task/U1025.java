/*
 * Asks for one page of point records of the logged-in user and sends the parsed rows to
 * PointActivity's static handler. setNameValue runs on the Volley worker thread, so page must be
 * set before start. Each result row becomes a TransactionContact of point, date and kind, with an
 * empty fourth argument and "1" as the fifth.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.TransactionContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.PointActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 点数记录查询
 * */
public class U1025 extends Volley {

	public Context context;
	public int page ;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "U1025");// 加入hearder
			JSONObject body = JSON_Body.body();
			body.put("username", UserContact.getUser().getUsername());
			body.put("page", page);
			info.put("info", body);// 加入body
			info.put("os_type", "android");// 加入os_type
			info.put("certification", "");

			ToolsSystem.debug("V", "qpaile", "U1025 info--->" + info.toString());
			// The POST carries one form entry, request, holding the value encryptRequest builds
			// for code U1025 from the header and body. If anything above throws, the stack trace
			// is printed and the request still goes out without that entry.
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1025", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "U1025"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();

			ToolsSystem.debug("V", "qpaile", "U1025 result--->" + obj.toString());

			// optString yields an empty string for a missing rlt, so such a reply takes the
			// failure branch instead of throwing.
			String rlt = obj.optString("rlt");

			// info arrives as JSON text and is parsed a second time; a missing info gives an empty
			// string, nextValue throws, and the handler gets 98.
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if(rlt.equals("SUCC")){

				JSONArray list = new JSONArray(obj_info.optString("result"));

				ArrayList<TransactionContact> Tlist = new ArrayList<TransactionContact>();

				for(int i = 0 ; i< list.length();i++){

					JSONObject temp = (JSONObject)list.get(i);

					TransactionContact contact = new TransactionContact(temp.optString("point"),
																		temp.optString("date"),
																		temp.optString("kind"),
																		"",
																		"1");
					Tlist.add(contact);
				}

				Message msg = new Message();
				msg.obj = Tlist;
				// An empty result array still sends 94, with an empty list as obj.
				msg.what = 94;
				PointActivity.handler.sendMessage(msg);
			}else{
				Message fail = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.optString("failmsg"));
				fail.setData(bundle);
				fail.what = 95;
				PointActivity.handler.sendMessage(fail);
			}

		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1025 error--->" + e.toString());
			PointActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		PointActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}

}
