/*
 * Sends the U1012 request with the market and first-launch flag, and on a SUCC reply copies the
 * user profile, the four notices, the announcement, the activity, the help link and the balances
 * into the shared UserContact and NoticeContact objects. setNameValue builds and encrypts the
 * body. handleResult decrypts the reply, fills the shared state, then sends a MoneyContact holding
 * point and coin to the handler of an activity chosen by path and instace. A non-zero user_type
 * starts a follow-up U1030 task.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.MoneyContact;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.ShowViewActivity;
import com.ALVOLIO.Qpaile.View.WebStartActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class U1012 extends Volley {
	public Context context;
	/**
	 * Compared with "WebViewStart" to choose WebStartActivity.handler over
	 * ShowViewActivity.handler in several branches; the empty default keeps these equals calls
	 * from hitting null.
	 */
	public String instace = ""; 
	/**
	 * Selects which outcome is reported and under which what code; "showview", "nameerror" and
	 * "WebViewStart" are the values tested, and any other value stores the reply but sends no
	 * message.
	 */
	public String path = "";
	/**
	 * Sent unchanged as info.is_first_launch, so it must be assigned before setNameValue runs.
	 */
	public String first_lanuch = "";
	
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "U1012");
			JSONObject info = JSON_Body.body();
			info.put("market", Global.market);
			info.put("is_first_launch", first_lanuch);
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "U1012 POST = " + json.toString());
			// Only the encrypted form of header and info goes out, under the single key "request";
			// if an earlier step throws, the key is never put.
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1012", json,
					info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(
					result, "U1012"));
			ToolsSystem.debug("V", "qpaile", "U1012 = " + jsonObject.toString());

			// info may be null if the reply lacks it, and the first call on it below then throws
			// into the catch block.
			JSONObject info = jsonObject.optJSONObject("info");
			if (jsonObject.optString("rlt").equals("SUCC")) {// 成功
				UserContact.getUser().setUsername(info.optString("username"));
				JPushInterface.setAlias(context, info.optString("username"), null);
				UserContact.getUser().setTotal_point(info.optString("tpoint"));
				UserContact.getUser().setTotal_coin(info.optString("tcoin"));
				UserContact.getUser().setIsRegister(info.optString("is_registered"));
				UserContact.getUser().setUser_idx(info.optString("user_idx"));
				UserContact.getUser().setLogin_tip(info.optString("login_tip"));
				UserContact.getUser().setShare_msg(info.optString("share_msg"));
				UserContact.getUser().setRecom_msg(info.optString("recom_msg"));
				UserContact.getUser().setRecom_code(info.optString("recom_code"));
				
				// Reading notices as a string and re-parsing works whether it arrives as a nested
				// object or as JSON text; keys "1" to "4" must all exist, since a missing one
				// gives null and its optString throws.
				JSONObject objNotices = (JSONObject) new JSONTokener(info.optString("notices")).nextValue();
				
				JSONObject notice1 = objNotices.optJSONObject("1");
				String title1 = notice1.optString("title");
				String content1 = notice1.optString("content");
				
				JSONObject notice2 = objNotices.optJSONObject("2");
				String title2 = notice2.optString("title");
				String content2 = notice2.optString("content");
				
				JSONObject notice3 = objNotices.optJSONObject("3");
				String title3 = notice3.optString("title");
				String content3 = notice3.optString("content");
				
				JSONObject notice4 = objNotices.optJSONObject("4");
				String title4 = notice4.optString("title");
				String content4 = notice4.optString("content");
				
				// Slots follow the keys, not their order: 1 is apps, 2 recommend, 3 qr, 4 rank.
				NoticeContact.getNotice().setNotice_apps(content1);
				NoticeContact.getNotice().setNotice_qr(content3);
				NoticeContact.getNotice().setNotice_rank(content4);
				NoticeContact.getNotice().setNotice_recommend(content2);
				
				NoticeContact.getNotice().setTitle_apps(title1);
				NoticeContact.getNotice().setTitle_qr(title3);
				NoticeContact.getNotice().setTitle_rank(title4);
				NoticeContact.getNotice().setTitle_recommend(title2);

				JSONTokener jsonParser_notice = new JSONTokener(
						info.optString("announcement"));
				JSONObject obj = (JSONObject) jsonParser_notice.nextValue();

				NoticeContact.getNotice().setTitle_notice(
						obj.optString("title"));
				NoticeContact.getNotice().setAddress_notice(
						obj.getString("url"));
				// getString throws when url, view_url or idx is absent, which ends the success
				// path; view_url "v" with idx "7" is stored as "v?idx=7".
				NoticeContact.getNotice().setNewNotice(
						obj.getString("view_url") + "?idx="
								+ obj.getString("idx"));

				JSONTokener jsonParser_activity = new JSONTokener(
						info.optString("activity"));
				JSONObject obj_activity = (JSONObject) jsonParser_activity
						.nextValue();

				NoticeContact.getNotice().setTitle_activity(
						obj_activity.optString("title"));
				NoticeContact.getNotice().setAddress_activity(
						obj_activity.getString("url"));
				NoticeContact.getNotice().setNewAddress(
						obj_activity.getString("view_url") + "?idx="
								+ obj_activity.getString("idx"));

				NoticeContact.getNotice().setAddress_help(
						info.optString("help_url"));
				UserContact.getUser().setPhone(info.optString("hphone"));
				UserContact.getUser().setSex(info.optString("sex"));
				UserContact.getUser().setAge(info.optString("age"));
				UserContact.getUser().setAccount_name(
						info.optString("account_name"));
				UserContact.getUser().setAccount_num(
						info.optString("account_num"));
				UserContact.getUser().setIs_old_user(
						info.optString("is_old_user"));
				MoneyContact moneyChange = new MoneyContact();
				moneyChange.setPoint(info.optString("point"));
				moneyChange.setCoin(info.optString("coin"));
				Message message = new Message();
				message.what = 0;
				message.obj = moneyChange;
				if (path.equals("showview")) {
					ShowViewActivity.handler.sendMessage(message);
				}else if(path.equals("nameerror")){
					// The nameerror branch reuses the same message, only switching what from 0 to
					// 3.
					message.what = 3;
					if(instace.equals("WebViewStart")){
						WebStartActivity.handler.sendMessage(message);					
					}else {
						ShowViewActivity.handler.sendMessage(message);
					}
				}else if(path.equals("WebViewStart")){
					WebStartActivity.handler.sendMessage(message);
				}
				// user_type "0" skips U1030. An absent user_type also skips U1030.
				if(info.optString("user_type", null) !=null && !info.optString("user_type", null).equals("0")){
					U1030 task = new U1030();
					task.user_type = info.getString("user_type");
					task.start();					
				}
			} else if (jsonObject.optString("rlt").equals("FAIL")) {
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", info.optString("failmsg"));
				Message message = new Message();
				message.what = 95;
				message.setData(bundle);
				if(path.equals("WebViewStart")){
					if(instace.equals("WebViewStart")){
						WebStartActivity.handler.sendMessage(message);
					}else {
						ShowViewActivity.handler.sendMessage(message);
					}
				}
			}
		} catch (Exception e) {
			// User fields set before the failing step stay set; code 98 goes out only when path is
			// "showview".
			ToolsSystem.debug("E", "qpaile", "U1012 error--->" + e.toString());
			if (path.equals("showview")) {
				if(instace.equals("WebViewStart")){
					WebStartActivity.handler.sendEmptyMessage(98);
				}else {
					ShowViewActivity.handler.sendEmptyMessage(98);
				}
			}
		}
	}

	@Override
	public void hanleException(String e) {
		// Code 99 here versus 98 for a bad reply, with the same routing: only path "showview" is
		// notified.
		if (path.equals("showview")) {
			if(instace.equals("WebViewStart")){
				WebStartActivity.handler.sendEmptyMessage(99);				
			}else {
				ShowViewActivity.handler.sendEmptyMessage(99);
			}
		}
	}

	@Override
	public Context context() {
		return context;
	}
}
