/*
 * Requests one page of the cash ad list and hands the parsed result to ADFragment or NewsFragment,
 * chosen by path. setNameValue puts an encrypted header and info body under "request"; the body
 * holds area, cpx, page, carrier, screen size and network type. handleResult decrypts the reply
 * and builds top banners plus one list of adhub and regular ads, which it sends as message 94. A
 * failure reply goes out as 95 with failmsg and a parse error as 98. Set the fields before the
 * request is built: setNameValue reads them, and handleResult and hanleException read path to pick
 * the target.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.ADFragment;
import com.ALVOLIO.Qpaile.Fragment.NewsFragment;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.ADContact;
import com.ALVOLIO.Qpaile.Mode.CollectionContact;
import com.ALVOLIO.Qpaile.Mode.TopADContact;
import com.ALVOLIO.Qpaile.Tools.Download_Picture;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A3000：更新廣告列表(現金)<br>
 * 
 * */
public class A3000 extends Volley {

	/**
	 * cpx and page are copied into the request body unchanged; page starts at 1.
	 */
	public String cpx = "";
	public int page = 1;

	/**
	 * Used for the carrier and network type lookups while the request is built, and returned by
	 * context().
	 */
	public Context context;
	/**
	 * "ad" routes every reply message to ADFragment; any other value, including the empty default,
	 * routes to NewsFragment.
	 */
	public String path = "";

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "A3000");
			JSONObject info = JSON_Body.body();
			info.put("area_name", Global.add);
			info.put("cpx", cpx);
			info.put("page", page);
			info.put("carrier", ToolsSystem.GetCarrier(context));
			info.put("screen_width", Global.windowWidth);
			info.put("screen_height", Global.windowHeight);
			info.put("device_lan", ToolsSystem.GetNetType(context));
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "A3000 POST = " + json.toString());
			// Both the whole JSON and the info body are passed to encryptRequest, and its output
			// is stored under "request".
			nameValuePairs.put("request",
					new EncryptTools().encryptRequest("A3000", json, info));
		} catch (Exception e) {
			// An exception while building is only printed, and this call then sets no "request"
			// entry.
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(
					result, "A3000"));
			ToolsSystem.debug("V", "qpaile", "A3000=" + jsonObject.toString());
			// info is null when the reply has none; the SUCC branch then fails at getJSONArray and
			// the failure branch at optString, and both end in the outer catch as 98.
			JSONObject info = jsonObject.optJSONObject("info");
			String rlt = jsonObject.optString("rlt");
			if (rlt.equals("SUCC")) {
				ArrayList<TopADContact> toplist = new ArrayList<TopADContact>();
				// "ads_top" is required, because getJSONArray throws when it is missing and that
				// sends 98 instead of any list.
				JSONArray topArray = info.getJSONArray("ads_top");
				for (int i = 0; i < topArray.length(); i++) {
					JSONObject topObject = (JSONObject) topArray.get(i);
					// The local file name is the last "/" segment of the image URL, so
					// "img/top/a1.jpg" gives "a1.jpg" under smallImgFolder.
					String[] splitUrl = topObject.optString("image").split("/");
					// The download starts only when that file is absent, and parsing does not wait
					// for it, so the contact can be built before the file exists.
					if (!new File(FilePath.smallImgFolder + "/"
							+ splitUrl[splitUrl.length - 1]).exists()) {
						Download_Picture download_top = new Download_Picture();
						download_top.url = topObject.optString("image");
						download_top.path = FilePath.smallImgFolder + "/"
								+ splitUrl[splitUrl.length - 1];
						download_top.start();
					}

					// The contact keeps both the local file name and the full image URL.
					TopADContact contact_top = new TopADContact(topObject
							.optString("adidx"),
							splitUrl[splitUrl.length - 1], topObject
									.optString("title"), topObject
									.optString("image"), topObject
									.optString("cpx"), topObject
									.optString("uploadable"), topObject
									.optString("s_img"));
					toplist.add(contact_top);
				}
				ArrayList<ADContact> adlist = new ArrayList<ADContact>();
				// The adhub section has its own try with an empty catch, so a missing or malformed
				// "adhub" array drops only the adhub entries, and parsing goes on with "ads_list".
				try {

					JSONArray json_adhub = info.getJSONArray("adhub");
					if (!json_adhub.equals("")) {
						for (int j = 0; j < json_adhub.length(); j++) {
							JSONObject adhubObject = (JSONObject) json_adhub
									.get(j);
							// Adhub entries use "-1" as their ad index and fill the creative and
							// tracking URL slots, leaving the text fields empty.
							ADContact contact_adhub = new ADContact("-1",
									adhubObject.optString("point"),
									adhubObject.optString("coin"),
									adhubObject.optString("click"), "", "", "",
									adhubObject.optString("creativeUrl"),
									adhubObject.optString("impUrlGw"),
									adhubObject.optString("clickUrl"),
									adhubObject.optString("rdUrl"),
									adhubObject.optString("cid"), "", "", "",
									"", "", "");

							JSONObject object = (JSONObject) json_adhub.get(0);
							// Each adhub entry overwrites the static impression fields on the
							// target fragment, so after the loop they hold the last entry's
							// values: with entries X then Y, Y's cid remains.
							if (path.equals("ad")) {
								ADFragment.impUrlGw = adhubObject
										.optString("impUrlGw");
								ADFragment.cid = adhubObject.optString("cid");
								ADFragment.get_log_id = adhubObject
										.optString("get_log_idx");
							} else {
								NewsFragment.impUrlGw = adhubObject
										.optString("impUrlGw");
								NewsFragment.cid = adhubObject.optString("cid");
								NewsFragment.get_log_id = adhubObject
										.optString("get_log_idx");
							}
							// Adhub entries are added before the regular ads, so they come first
							// in adlist.
							adlist.add(contact_adhub);

						}
					}
				} catch (Exception e) {

				}
				// "ads_list" is required like "ads_top"; if it is missing, 98 is sent even when
				// the earlier parts parsed.
				JSONArray adArray = info.getJSONArray("ads_list");
				for (int j = 0; j < adArray.length(); j++) {
					JSONObject adObject = (JSONObject) adArray.get(j);
					ADContact contact = new ADContact(adObject
							.optString("adidx"), adObject.optString("point"),
							adObject.optString("coin"), adObject
									.optString("adtitle"), adObject
									.optString("description"), adObject
									.optString("is_new"), adObject
									.optString("is_read"), adObject
									.optString("adimg"), adObject
									.optString("add_datetime"), adObject
									.optString("total_view_count"), adObject
									.optString("cpx"), adObject
									.optString("total_point"), adObject
									.optString("total_coin"), adObject
									.optString("has_quetion"), adObject
									.optString("has_url"), adObject
									.optString("has_app"), adObject
									.optString("has_vote"), adObject
									.optString("uploadable"));

					adlist.add(contact);
				}

				// A single 94 message carries the top list and the ad list together.
				CollectionContact contact = new CollectionContact(toplist,
						adlist);

				Message msg = new Message();
				msg.what = 94;
				msg.obj = contact;
				if (path.equals("ad")) {

					ADFragment.handler.sendMessage(msg);
				} else {

					NewsFragment.handler.sendMessage(msg);
				}
			} else {
				Bundle bundle = new Bundle();
				// On failure the message text comes from the info object.
				bundle.putString("failmsg", info.optString("failmsg"));
				Message message = new Message();
				message.what = 95;
				message.setData(bundle);
				if (path.equals("ad")) {

					ADFragment.handler.sendMessage(message);
				} else {

					NewsFragment.handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			// Any exception in decrypting or parsing ends here with 98, so the target never
			// receives a partial list.
			ToolsSystem.debug("E", "qpaile", "A3000 error=" + e.toString());
			if (path.equals("ad")) {

				ADFragment.handler.sendEmptyMessage(98);
			} else {

				NewsFragment.handler.sendEmptyMessage(98);
			}
		}

	}

	@Override
	public void hanleException(String e) {
		if (path.equals("ad")) {

			ADFragment.handler.sendEmptyMessage(99);
		} else {

			NewsFragment.handler.sendEmptyMessage(98);
		}

	}

	@Override
	public Context context() {
		// Returns whatever the caller assigned, or null if it was never set.
		return context;
	}

}
