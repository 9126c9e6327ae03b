/*
 * Loads the notices for one menu section, caches their images on disk and tells the fragment that
 * owns that section to refresh. menu_link must be set before setNameValue, which puts it in the
 * body, adds os_type android to the header and encrypts the request with code M1001. On a SUCC
 * reply, handleResult rebuilds MainPageActvity.NoticeList from the notice array and sends 96 to a
 * fragment handler chosen by menu_link. A failing reply, a parse error and hanleException produce
 * no message at all.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;

import com.ALVOLIO.Qpaile.Database.Colleague_LeftMenu;
import com.ALVOLIO.Qpaile.Fragment.ADFragment;
import com.ALVOLIO.Qpaile.Fragment.AppsFragment;
import com.ALVOLIO.Qpaile.Fragment.ClassicsADFragment;
import com.ALVOLIO.Qpaile.Fragment.ClassicsMovieFragment;
import com.ALVOLIO.Qpaile.Fragment.GameFragment;
import com.ALVOLIO.Qpaile.Fragment.MiniGameFragment;
import com.ALVOLIO.Qpaile.Fragment.NewsFragment;
import com.ALVOLIO.Qpaile.Fragment.QrCodeFragment;
import com.ALVOLIO.Qpaile.Fragment.VoteFragment;
import com.ALVOLIO.Qpaile.Fragment.XinFragment;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Tools.Download_Picture;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @Description: 公告栏目
 */
public class M1001 extends Volley {

	public Context context;
	/**
	 * menu_link is used twice: as the section key in the request and, on reply, to filter notices
	 * and to choose which fragment to notify.
	 */
	public String menu_link;

	@Override
	public String setUrl() {

		return Network.KPATH;
	}

	@Override
	public void setNameValue() {

		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "M1001");
			JSONObject body = JSON_Body.body();
			body.put("menu_link", menu_link);
			info.put("info", body);

			info.put("os_type", "android");

			ToolsSystem.debug("V", "qpaile", "M1001 info--->" + info.toString());

			nameValuePairs
					.put("request", new EncryptTools().encryptRequest("M1001", info,
							body));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleResult(final String result) {

		try {
			JSONTokener jso = new JSONTokener(new EncryptTools().decryptReply(result,
					"M1001"));
			ToolsSystem.debug("V", "qpaile",
					"M1001 jsonObject--->" + jso.toString());

			JSONObject obj = (JSONObject) jso.nextValue();
			String rlt = obj.getString("rlt");

			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {

				// The shared list is replaced, not appended to, so each successful reply drops
				// earlier notices. If parsing throws partway, the new list holds only the notices
				// reached so far.
				MainPageActvity.NoticeList = new ArrayList<NoticeContact>();

				JSONArray notice = new JSONArray(obj_info.getString("notice"));
				for (int i = 0; i < notice.length(); i++) {
					JSONObject temp = (JSONObject) notice.get(i);

					NoticeContact contact;
					if (!temp.getString("files").equals("")) {
						// The stored icon name is the last path segment of files; for example,
						// a/b/pic.png gives pic.png under FilePath.filegroup. A download is
						// started only when that file does not already exist.
						String[] icon = temp.getString("files").split("/");
						File file = new File(FilePath.filegroup + "/"
								+ icon[icon.length - 1]);
						if (!file.exists()) {
							Download_Picture download = new Download_Picture();
							download.url = temp.getString("files");
							download.path = FilePath.filegroup + "/"
									+ icon[icon.length - 1];
							download.start();
						}

						// The contact keeps only the bare file name, so readers must rebuild the
						// path from FilePath.filegroup.
						contact = new NoticeContact(icon[icon.length - 1],
								temp.getString("title"),
								temp.getString("content"),
								temp.getString("idx"));
					} else {
						// Notices without files get an empty icon name and start no download.
						contact = new NoticeContact("",
								temp.getString("title"),
								temp.getString("content"),
								temp.getString("idx"));
					}

					// Only notices that this check accepts for the current menu_link are kept,
					// although images for rejected notices may already have been downloaded above.
					if (Colleague_LeftMenu.Colleague_LeftMenu(
							temp.getString("idx"), menu_link)) {
						MainPageActvity.NoticeList.add(contact);
					}
				}

				// Each listed menu_link value maps to exactly one fragment handler. A value that
				// matches none sends nothing, though NoticeList has still been replaced.
				if (menu_link.equals("11111")) {
					QrCodeFragment.qrHandler.sendEmptyMessage(96);
				} else if (menu_link.equals("22222")) {
					AppsFragment.handler.sendEmptyMessage(96);
				} else if (menu_link.equals("33333")) {
					GameFragment.handler.sendEmptyMessage(96);
				} else if (menu_link.equals("44444")) {
					NewsFragment.handler.sendEmptyMessage(96);
				} else if (menu_link.equals("55555")) {
					ADFragment.handler.sendEmptyMessage(96);
				} else if (menu_link.equals("xinhuacaipiao")) {
					XinFragment.handler.sendEmptyMessage(96);
				} else if (menu_link.equals("88888")) {
					VoteFragment.handler.sendEmptyMessage(96);
				} else if (menu_link.equals("classic_ad")) {
					ClassicsADFragment.handler.sendEmptyMessage(96);
				} else if (menu_link.equals("classic_movie")) {
					ClassicsMovieFragment.handler.sendEmptyMessage(96);
				} else if (menu_link.equals("minigame")) {
					MiniGameFragment.handler.sendEmptyMessage(96);
				}
			}
		} catch (Exception e) {
			// Errors are only logged here; no handler is told.
			ToolsSystem.debug("E", "qpaile", "M1001 error--->" + e.toString());
		}
	}

	@Override
	public void hanleException(String result) {

	}

	@Override
	public Context context() {

		return context;
	}
}
