/*
 * Fetches the game screen's data with request A1009 and hands GameFragment a single
 * CollectionContact. Besides the code and an empty info body, the header also gets os_type and an
 * empty certification. On SUCC, handleResult builds three parts: banners from ads_top, a game list
 * from lotteries, and user stats from user_info_extra. For banners whose files are not yet on
 * disk, it starts an image download. All three parts go together in message 94. A non-SUCC reply
 * sends 95 with failmsg, any exception sends 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.GameFragment;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.CollectionContact;
import com.ALVOLIO.Qpaile.Mode.GameContact;
import com.ALVOLIO.Qpaile.Mode.GameUserInfoContact;
import com.ALVOLIO.Qpaile.Mode.TopADContact;
import com.ALVOLIO.Qpaile.Tools.Download_Picture;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class A1009 extends Volley {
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
			info.put("code", "A1009");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			info.put("os_type", "android");
			info.put("certification", "");
			ToolsSystem.debug("V", "qpaile", "A1009 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("A1009", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "A1009"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "A1009 result--->" + obj.toString());
			// Unlike the optString reads in the sibling tasks, getString throws when rlt or info
			// is missing. That case lands in the catch and sends 98.
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC"))
			{
				ArrayList<TopADContact> toplist = new ArrayList<TopADContact>();
				// getJSONArray throws if ads_top is missing or not an array, so the whole reply is
				// reported as 98 rather than sent with no banners.
				JSONArray topArray = obj_info.getJSONArray("ads_top");
				for (int i = 0; i < topArray.length(); i++)
				{
					JSONObject topObject = (JSONObject) topArray.get(i);
					// The local file name is the last path segment of the image URL. For example,
					// an image ending in /ads/b12.png is checked and saved as
					// FilePath.smallImgFolder + "/b12.png".
					String[] splitUrl = topObject.optString("image").split("/");
					// download the banner image only if it is not cached yet
					if (!new File(FilePath.smallImgFolder + "/" + splitUrl[splitUrl.length - 1]).exists())
					{
						Download_Picture download_top = new Download_Picture();
						download_top.url = topObject.optString("image");
						download_top.path = FilePath.smallImgFolder + "/" + splitUrl[splitUrl.length - 1];
						download_top.start();
					}

					// The contact is built whether or not the file was already present. It
					// receives the adidx, the local file name, title, the full image URL and cpx,
					// followed by two empty strings.
					TopADContact contact_top = new TopADContact(topObject.optString("adidx"), splitUrl[splitUrl.length - 1], topObject.optString("title"), topObject.optString("image"),
							topObject.optString("cpx"), "", "");
					toplist.add(contact_top);
				}

				ArrayList<GameContact> gamelist = new ArrayList<GameContact>();
				// user_info_extra is a string that is parsed again as JSON. A missing key makes
				// getString throw, and a non-object value fails the cast; both end in 98.
				JSONObject obj_user = (JSONObject) new JSONTokener(obj_info.getString("user_info_extra")).nextValue();
				if (obj_user != null)
				{
					// When obj_user is set, an all-empty GameContact goes first, so lottery
					// entries start at index 1. For example, three lotteries give a list of four.
					GameContact contact = new GameContact("", "", "", "", "", "");
					gamelist.add(contact);
				}
				JSONArray gameArray = obj_info.getJSONArray("lotteries");
				for (int i = 0; i < gameArray.length(); i++)
				{
					JSONObject adObject = (JSONObject) gameArray.get(i);
					GameContact contact = new GameContact(adObject.optString("lottery_idx"),
														  adObject.optString("title"),
														  adObject.optString("content"),
														  adObject.optString("image"),
														  adObject.optString("is_new"),
														  adObject.optString("group_info"));
					gamelist.add(contact);
				}
				// The nineteen stat values are read by key. optString gives an empty string for
				// any key the reply omits.
				GameUserInfoContact user = new GameUserInfoContact(obj_user.optString("dc_latest_point"),
																   obj_user.optString("dc_latest_count"),
																   obj_user.optString("dc_latest_coin"),
																   obj_user.optString("16cai_latest_point"),
																   obj_user.optString("16cai_latest_count"),
																   obj_user.optString("k3_latest_coin"),
																   obj_user.optString("k3_latest_count"),
																   obj_user.optString("dc_total_betting"),
																   obj_user.optString("dc_won_count"),
																   obj_user.optString("16cai_total_betting"),
																   obj_user.optString("16cai_won_count"),
																   obj_user.optString("k3_total_betting"),
																   obj_user.optString("k3_won_count"),
																   obj_user.optString("title_1"),
																   obj_user.optString("title_2"),
																   obj_user.optString("title_3"),
																   obj_user.optString("title_4"),
																   obj_user.optString("total_coin"),
																   obj_user.optString("total_point")
																   );

				// One message carries all three parts as msg.obj; no Bundle is used on this path.
				CollectionContact contact = new CollectionContact(toplist, gamelist, user);
				Message msg = new Message();
				msg.what = 94;
				msg.obj = contact;
				GameFragment.handler.sendMessage(msg);

			} else {
				Message fail = new Message();
				fail.what = 95;
				Bundle bundle = new Bundle();
				// getString throws if failmsg is missing, so that case is reported as 98 instead
				// of 95.
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				fail.setData(bundle);
				GameFragment.handler.sendMessage(fail);
			}

		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "A1009 error--->" + e.toString());
			GameFragment.handler.sendEmptyMessage(98);

		}
	}

	@Override
	public void hanleException(String e) {
		GameFragment.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}
}
