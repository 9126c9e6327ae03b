/*
 * Requests the ad list with code A1000 and turns the reply into top banners plus app entries for
 * AppsFragment. setNameValue builds a header-plus-info JSON body, encrypts it and stores it under
 * "request". handleResult decrypts the reply, checks rlt and posts to AppsFragment.handler. The
 * message codes are 94 with an AppsContact on success, 95 with failmsg when rlt is not SUCC, 98
 * when reading the reply throws, and 99 from hanleException. context must be set before the reply
 * is handled, because the installed-app check uses it.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.AppsFragment;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.AppsContact;
import com.ALVOLIO.Qpaile.Mode.AppsDetailContact;
import com.ALVOLIO.Qpaile.Tools.Download_Picture;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.AppTopContact;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class A1000 extends Volley {

	/**
	 * Must be assigned by the caller; it is the only source of the Context that context() returns
	 * and that is passed to isPkgInstalled.
	 */
	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		// Any exception while building or encrypting is only printed, so nameValuePairs may be
		// left without a "request" entry.
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "A1000");
			JSONObject info = JSON_Body.body();
			info.put("cpx", "4"); //固定值
			info.put("loading_direction", "");
			info.put("adidx", ""); //固定成空的
			info.put("special_type", "");
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "A1000 POST = "+ json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("A1000", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Context context() {
		return context;
	}

	@Override
	public void handleResult(String e) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(e,"A1000"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "A1000 result = "+ obj.toString());
			String rlt = obj.optString("rlt");
			// info is read as a string and parsed again; a missing info yields an empty string,
			// whose nextValue throws, so the reply ends as message 98.
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				ArrayList<AppTopContact> toplist = new ArrayList<AppTopContact>();
				// getJSONArray throws when ads_top or ads_list is absent, which also lands in the
				// 98 branch.
				JSONArray topArray = obj_info.getJSONArray("ads_top");
				for(int i=0;i<topArray.length();i++){
					JSONObject topObject = (JSONObject) topArray.get(i);
					// The last path segment of the image URL is the cache file name, e.g.
					// a/b/c.png gives c.png; the download starts only when that file is missing,
					// but the banner is listed either way.
					String[] str = topObject.optString("image").split("/");
					File file = new File(FilePath.smallImgFolder + "/" + str[str.length-1]);
					if(!file.exists()){
						Download_Picture download_top = new Download_Picture();
						download_top.url = topObject.optString("image");
						download_top.path = FilePath.smallImgFolder + "/" + str[str.length-1];
						download_top.start();
					}
					AppTopContact topcontact = new AppTopContact(topObject.optString("adidx"), topObject.optString("title"), topObject.optString("image"),str[str.length-1],topObject.optString("cpx"),topObject.optString("url"));
					toplist.add(topcontact);
				}
				ArrayList<AppsDetailContact> list = new ArrayList<AppsDetailContact>();
				JSONArray listArray = obj_info.getJSONArray("ads_list");
				for(int i=0;i<listArray.length();i++){
					JSONObject listObject = (JSONObject) listArray.get(i);
					//略過已安裝的App
					if(!ToolsSystem.isPkgInstalled(listObject.optString("appcode"), context)){
						AppsDetailContact contact = new AppsDetailContact(listObject.optString("adidx"), listObject.optString("adtitle"), listObject.optString("appname"),
								listObject.optString("appcode"), listObject.optString("appurl"), listObject.optString("add_datetime"), listObject.optString("adimg"),
								listObject.optString("description"), listObject.optString("total_coin"), listObject.optString("total_point"), listObject.optString("coin"),
								listObject.optString("point"), listObject.optString("is_new"), listObject.optString("is_read"),listObject.optString("is_installed"),listObject.optString("total_view_count"), listObject.optString("cpx"));
						list.add(contact);
					}
				}
				AppsContact contact = new AppsContact(toplist, list);
				// Message 94 carries both lists together; ads_list entries for installed apps were
				// already dropped, so list can be shorter than the reply's array.
				Message msg = new Message();
				msg.what = 94;
				msg.obj = contact;
				AppsFragment.handler.sendMessage(msg);
			}else {
				Message msg = new Message();
				msg.what = 95;
				Bundle b = new Bundle();
				b.putString("failmsg", obj_info.optString("failmsg"));
				msg.setData(b);
				AppsFragment.handler.sendMessage(msg);
			}

		} catch (Exception e2) {
			ToolsSystem.debug("E", "qpaile", "A1000 error--->" + e2.toString());
			AppsFragment.handler.sendEmptyMessage(98);
		}
	}

	@Override
	public void hanleException(String e) {
		AppsFragment.handler.sendEmptyMessage(99);
	}
}
