/*
 * Synchronizes the phone address book with the server and builds the friend rankings shown in
 * TopActivity. setNameValue() sends the numbers in add_array and minus_array as "address_book_add"
 * and "address_book_sub". On SUCC, handleResult() builds a point list and a coin list, each seeded
 * with the current user, and adds one entry per ranked friend. It stores newly added friends
 * through the LinkMan content provider, sorts both lists with Rank_Comparator and sends them
 * together as message 94. Other results send 95 with "failmsg", handling errors send 98 and
 * hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.TopArrayContact;
import com.ALVOLIO.Qpaile.Mode.TopContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.Rank_Comparator;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.TopActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class U1022 extends Volley {

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {

		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "U1022");
			JSONObject body = JSON_Body.body();
			JSONArray add = new JSONArray();
			// Both lists must be non-null; otherwise the exception is only printed and no
			// "request" field is put.
			for (int i = 0; i < add_array.size(); i++) {
				add.put(add_array.get(i));
			}
			JSONArray minus = new JSONArray();
			for (int j = 0; j < minus_array.size(); j++) {
				minus.put(minus_array.get(j));
			}
			body.put("address_book_add", add);
			body.put("address_book_sub", minus);
			info.put("info", body);
			info.put("os_type", "android");
			info.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "U1022 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("U1022", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "U1022"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "U1022 result--->" + obj.toString());
			String rlt = obj.getString("rlt");

			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				// 更新积分排行信息
				ArrayList<TopContact> pointlist = new ArrayList<TopContact>();
				JSONArray point = new JSONArray(obj_info.getString("friend_ranking_point"));
				// The user's own entry comes first and is sorted together with the friends, using
				// the point total cached in UserContact; "0" marks point entries and "1" marks
				// coin entries.
				TopContact contactlink = new TopContact(UserContact.getUser().getUsername(), UserContact.getUser()
						.getPhone(), UserContact.getUser().getTotal_point(), "0");
				pointlist.add(contactlink);
				for (int i = 0; i < point.length(); i++) {
					JSONObject temp = (JSONObject) point.get(i);
					String phone = temp.getString("phone_number");
					// The display name is looked up in app_item by phone number and is null for
					// unknown numbers.
					String name = TopActivity.app_item.get(phone);
					// Numbers of seven characters or fewer are skipped. Longer numbers without a
					// known name are masked as characters 0 to 2, then "****", then everything
					// from index 7, so "12345678901" shows as "123****8901".
					if (phone.length() > 7) {
						if (name == null) {
							name = phone.substring(0, 3) + "****" + phone.substring(7);
						}
						TopContact contact = new TopContact(name, phone, temp.getString("point"), "0");
						pointlist.add(contact);
						// Only the point loop writes to the provider, so an added friend is
						// inserted once per appearance in the point ranking; rows already inserted
						// remain even if a later entry throws into the 98 path.
						if (add_array.contains(phone)) {
							ContentValues info = new ContentValues();
							info.put("Name", name);
							info.put("Phone", phone);
							context.getContentResolver().insert(
									Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_LinkMan"), info);
						}

					}
				}
				// 更新爱心排行信息
				ArrayList<TopContact> coinlist = new ArrayList<TopContact>();
				JSONArray coin = new JSONArray(obj_info.getString("friend_ranking_coin"));
				TopContact contactcoin = new TopContact(UserContact.getUser().getUsername(), UserContact.getUser()
						.getPhone(), UserContact.getUser().getTotal_coin(), "1");
				coinlist.add(contactcoin);
				for (int i = 0; i < coin.length(); i++) {
					JSONObject temp = (JSONObject) coin.get(i);
					String phone = temp.getString("phone_number");
					String name = TopActivity.app_item.get(phone);
					// Uses the same filtering and masking as the point list, without any provider
					// insert.
					if (phone.length() > 7) {
						if (name == null) {
							name = phone.substring(0, 3) + "****" + phone.substring(7);
						}
						TopContact contact = new TopContact(name, phone, temp.getString("coin"), "1");
						coinlist.add(contact);
					}
				}

				Collections.sort(coinlist, new Rank_Comparator());
				Collections.sort(pointlist, new Rank_Comparator());

				// 将数据全部返回列表界面
				TopArrayContact contact = new TopArrayContact(pointlist, coinlist);
				Message msg = new Message();
				msg.what = 94;
				msg.obj = contact;
				TopActivity.handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				msg.setData(bundle);
				msg.what = 95;
				TopActivity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "U1022 erroe--->" + e.toString());
			TopActivity.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		TopActivity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}

	/**
	 * Phone numbers to add; also consulted in handleResult to decide which ranked friends get
	 * inserted into the provider.
	 */
	public ArrayList<String> add_array;
	public ArrayList<String> minus_array;
	/**
	 * Used for the content resolver in handleResult and returned by context().
	 */
	public Context context;
}
