/*
 * Sends the U1003 request for the username in user and turns the decrypted "asklist" into
 * ForgetPsContact entries, which are delivered to one of four handlers chosen by tag. On "SUCC"
 * message 94 carries the list, on "FAIL" message 95 carries "failmsg", a parse error sends 98, and
 * hanleException sends 99, each to the same tag-selected handler. The tag checks in every method
 * accept only 0, 1, 2 and 4; any other value sends nothing.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Login.Mode.ForgetPsContact;
import com.ALVOLIO.Qpaile.Login.View.ForgetPasswordActivity;
import com.ALVOLIO.Qpaile.Login.View.LoginActivity;
import com.ALVOLIO.Qpaile.Login.View.MoreUserInfo;
import com.ALVOLIO.Qpaile.Login.View.UserInfoActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class U1003 extends Volley {
	
	public Context context;
	/**
	 * Defaults to the empty string, which is sent as the username if the caller sets nothing.
	 */
	public String user = "";
	// 0: login, 1: forgot password, 2: user info, 4: more user info
	public int tag;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}
	@Override
	public void setNameValue() {
		try {
			
			JSONObject json = JSON_Body.header();
			json.put("code", "U1003");

			JSONObject info = JSON_Body.body();
			json.put("info", info);
			
			info.put("username", user);
			
			ToolsSystem.debug("V", "qpaile", "U1003 POST = " + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1003", json, info));
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}

	@Override
	public void handleResult(String result) {
		
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "U1003"));
			ToolsSystem.debug("V", "qpaile", "U1003=" + jsonObject.toString());
			
			JSONObject info = jsonObject.optJSONObject("info");
			String rlt = jsonObject.optString("rlt");

						// Only "SUCC" and "FAIL" are handled. Any other rlt, including a missing
						// one read as the empty string, ends the method with no message sent.
						if(rlt.equals("SUCC")){

							// optJSONArray returns null for a missing or non-array "asklist", so
							// the length call throws and the catch sends 98.
							JSONArray jsonArray = info.optJSONArray("asklist");
							ArrayList<ForgetPsContact> list = new ArrayList<ForgetPsContact>();
							for(int i = 0; i < jsonArray.length(); i++){
								String temp = jsonArray.optString(i);
								// Entries without a bar are skipped. The part after the bar
								// becomes the first constructor argument and the part before it
								// the second, so "a|b" gives ForgetPsContact("b", "a"); text after
								// a second bar is ignored.
								if(temp.contains("|")){
									// split takes a regex, so the bar must be escaped. The -1 limit
									// keeps a trailing empty part, so "a|" gives s[1]="".
									String[] s = temp.split("\\|", -1);
									ForgetPsContact contact = new ForgetPsContact(s[1], s[0]);
									list.add(contact);
									
								}
							}
							
							// One message is built before the tag check, so with an unmatched tag
							// it is never sent.
							Message message = new Message();
		            		message.what = 94;
		            		message.obj = list;

							if(tag == 0) {
								LoginActivity.handler.sendMessage(message);
							}else if(tag == 1){
								ForgetPasswordActivity.handler.sendMessage(message);
							}else if(tag == 2){
								UserInfoActivity.handler.sendMessage(message);
							}else if(tag == 4){
								MoreUserInfo.handler.sendMessage(message);
							}
							
						}else if(rlt.equals("FAIL")){
							Bundle bundle = new Bundle();
			            	bundle.putString("failmsg", info.optString("failmsg"));
			            	
			            	Message message = new Message();
		            		message.what = 95;
		            		message.setData(bundle);
		            		
		            		if(tag == 0) {
								LoginActivity.handler.sendMessage(message);
							}else if(tag == 1){
								ForgetPasswordActivity.handler.sendMessage(message);
							}else if(tag == 2){
								UserInfoActivity.handler.sendMessage(message);
							}else if(tag == 4){
								MoreUserInfo.handler.sendMessage(message);
							}
							
						}
			

			
			
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1003 error--->" + e.toString());
			if(tag == 0) {
				LoginActivity.handler.sendEmptyMessage(98);
			}else if(tag == 1){
				ForgetPasswordActivity.handler.sendEmptyMessage(98);
			}else if(tag == 2){
				UserInfoActivity.handler.sendEmptyMessage(98);
			}else if(tag == 4){
				MoreUserInfo.handler.sendEmptyMessage(98);
			}
		}
	}

	@Override
	public void hanleException(String e) {
		if(tag == 0) {
			LoginActivity.handler.sendEmptyMessage(99);
		}else if(tag == 1){
			ForgetPasswordActivity.handler.sendEmptyMessage(99);
		}else if(tag == 2){
			UserInfoActivity.handler.sendEmptyMessage(99);
		}else if(tag == 4){
			MoreUserInfo.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public Context context() {
		return context;
	}

}
