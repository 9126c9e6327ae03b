/*
 * Fetches the popup image URL and makes sure a local copy and a content-provider record exist for
 * it, telling MainPageActvity when an already stored image should be shown. On success the URL is
 * saved in NoticeContact, its last path segment becomes Global.popup_name and the file name, and
 * the Pupop content provider is queried by url. A missing record or missing file starts a
 * Download_Picture into FilePath.bigImgFolder and inserts a record with Display set to Y.
 * Otherwise a record whose Display is Y sends 94.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.NoticeContact;
import com.ALVOLIO.Qpaile.Tools.Download_Picture;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.MainPageActvity;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 獲取彈跳視窗圖片
 * */
public class W1001 extends Volley {

	/**
	 * Used for getContentResolver in handleResult, so it must be non-null before a reply arrives;
	 * otherwise the NullPointerException is caught and 98 is sent.
	 */
	public Context context;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "W1001");

			JSONObject body = JSON_Body.body();
			info.put("info", body);// 加入body
			info.put("os_type", "android");// 加入os_type

			ToolsSystem.debug("V", "qpaile", "W1001 info--->" + info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("W1001", info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {

		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "W1001"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();

			ToolsSystem.debug("V", "qpaile", "W1001 result--->" + obj.toString());

			String rlt = obj.optString("rlt");

			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				String image = obj_info.optString("image"); // 彈跳視窗圖片
				NoticeContact.getNotice().setPopupimage(image);

				// An empty image leaves the empty string stored above and ends here, with no
				// lookup, download or message.
				if (image.equals("")) {
				} else {

					String [] name = image.split("/");
					// The file name is the text after the last slash, e.g. "img/pop/a.png" gives
					// "a.png"; a URL with no slash is used whole.
					Global.popup_name = name[name.length-1];

					String url = "content://com.ALVOLIO.Qpaile.ContentProvider_Pupop";
					Uri uri = Uri.parse(url);
					Cursor info = context.getContentResolver().query(uri,null,"url=?", new String[] { image }, null);
					info.moveToFirst();

					// 沒有記錄或圖片檔不存在時重新下載
					if(info.getCount()== 0 || (!new File(FilePath.bigImgFolder + "/" + name[name.length-1]).exists())){
						Download_Picture picture = new Download_Picture();
						picture.url = image;
						picture.path = FilePath.bigImgFolder + "/" + name[name.length-1];
						picture.to = "pupop";
						picture.start();

						ContentValues values_info = new ContentValues();
						values_info.put("url", image);
						values_info.put("Name", name[name.length-1]);
						values_info.put("Display", "Y");
						uri = Uri.parse("content://com.ALVOLIO.Qpaile.ContentProvider_Pupop");
						context.getContentResolver().insert(uri, values_info);
					}else{
						// Reads Display from the first matching row; no message is sent when it
						// holds anything other than Y.
						if(info.getString(info.getColumnIndex("Display")).equals("Y")){
							MainPageActvity.handler.sendEmptyMessage(94);
						}
					}
					info.close();

				}

			} else {
				Message fail = new Message();
				fail.what = 95;
				Bundle bundle = new Bundle();
				// getString throws if failmsg is absent, turning this into a 98 instead.
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				fail.setData(bundle);
				MainPageActvity.handler.sendMessage(fail);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "W1001 error--->" + e.toString());
			MainPageActvity.handler.sendEmptyMessage(98);
		}

	}

	@Override
	public void hanleException(String e) {
		MainPageActvity.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}

}
