/*
 * Sends the number strings from GameService.xinlist under code X1000, then stores the returned
 * total_coin on the current user and notifies a screen chosen by tag. A tag equal to "xinbet"
 * routes messages to XinBettingActivity's handler and any other value to VerificationActivity's.
 * After handleResult finishes, by either path, the shared ToolsSystem.wait_Dialog is dismissed if
 * it is showing.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.VerificationActivity;
import com.ALVOLIO.Qpaile.Xin.View.XinBettingActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 款項確認
 * */
public class X1000 extends Volley {
	public Context context;
	public String tag;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "X1000");

			JSONObject body = JSON_Body.body();
			String list = "";
			JSONObject number = new JSONObject();
			// Each entry's number string is split on single spaces, one leading 0 is removed from
			// each token, and the tokens are rejoined with commas; each entry then ends with a
			// semicolon. Example: "01 12 05" becomes "1 12 5 ", loses its final space, then
			// becomes "1,12,5", and list grows by "1,12,5;".
			for(int j = 0 ; j < GameService.xinlist.size()-1; j++){
				number = new JSONObject();
				String temp =  GameService.xinlist.get(j).getNumber();
				String[] temp_n = temp.split(" ");
				String list_n = "";
				for(int i = 0 ; i < temp_n.length;i++){
					// 去掉數字開頭的0
					if(temp_n[i].substring(0, 1).equals("0")){
						list_n += temp_n[i].substring(1)+" ";
					}else{
						list_n += temp_n[i]+" ";
					}

				}
				number.put("number", ((String) list_n.subSequence(0, list_n.length()-1)).replace(" ", ","));
				list += number.get("number")+";";
			}

			body.put("numbers", list);
			info.put("info", body);
			nameValuePairs.put("request", new EncryptTools().encryptRequest("X1000", info, body));
			ToolsSystem.debug("V", "qpaile", "X1000 info--->" + info.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject( new EncryptTools().decryptReply(result, "X1000"));
			ToolsSystem.debug("V", "qpaile", "X1000 jsonObject--->" + jsonObject.toString());

			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			// rlt, info, data, total_coin and failmsg use getString, so any missing key ends in
			// the catch and sends 98.
			String rlt = obj.getString("rlt");

			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			JSONObject data = null;

			if (rlt.equals("SUCC")) {

				data = new JSONObject(obj_info.getString("data"));
				// The new total replaces the user's balance before the screen gets 11.
				UserContact.getUser().setTotal_coin(data.getString("total_coin"));

				if(tag.equals("xinbet")){
					XinBettingActivity.handler.sendEmptyMessage(11);
				}else{
					VerificationActivity.handler.sendEmptyMessage(11);
				}

			} else {
				Message fail = new Message();
				fail.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				fail.setData(bundle);

				if(tag.equals("xinbet")){
					XinBettingActivity.handler.sendMessage(fail);
				}else{
					VerificationActivity.handler.sendMessage(fail);
				}
			}

		} catch (Exception e) {

			ToolsSystem.debug("E", "qpaile", "X1000  error------>" + e.toString());

			if(tag.equals("xinbet")){
				XinBettingActivity.handler.sendEmptyMessage(98);
			}else{
				VerificationActivity.handler.sendEmptyMessage(98);
			}
			e.printStackTrace();
		}
		// Runs after both the normal and the catch path; hanleException does not dismiss the
		// dialog.
		if (ToolsSystem.wait_Dialog != null)
			if (ToolsSystem.wait_Dialog.isShowing()) {
				ToolsSystem.wait_Dialog.dismiss();
			}
	}

	@Override
	public void hanleException(String e) {
		if(tag.equals("xinbet")){
			XinBettingActivity.handler.sendEmptyMessage(99);
		}else{
			VerificationActivity.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public Context context() {
		return context;
	}

}
