/*
 * Sends an A1006 request for one adidx and forwards the outcome to the screen handler that
 * returnView selects. setNameValue builds a header JSON with code A1006 and an info body holding
 * adidx, then stores its encrypted form under "request" in nameValuePairs. handleResult decrypts
 * and parses the reply. On rlt SUCC it closes the shared wait dialog and sends message 91 with the
 * caller's name and url. Otherwise it sends 95 with failmsg, parse failures send 98, and
 * hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.AppsFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.AppListActivity;
import com.ALVOLIO.Qpaile.View.AppsDetailActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class A1006 extends Volley {
	/**
	 * Handed back only through the context() override; nothing else in this class reads it.
	 */
	public Context context;
	/**
	 * returnView picks the receiver: "3" is AppsFragment, "4" is AppsDetailActivity and "5" is
	 * AppListActivity, and any other value sends nothing. name and url are never sent to the
	 * server; they are only echoed back in the success message.
	 */
	public String adidx, name, url, returnView;

	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		JSONObject json;
		try {
			json = JSON_Body.header();
			json.put("code", "A1006");
			JSONObject info = JSON_Body.body();
			info.put("adidx", adidx);
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "A1006 POST = " + json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("A1006", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		try {
			// The code string given to decryptReply matches the one used for encryptRequest and in
			// the header.
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "A1006"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "A1006 result = " + obj.toString());
			String rlt = obj.optString("rlt");
			// info is read as a string and parsed again. If it is absent, optString gives an empty
			// string and nextValue throws, so the catch sends 98 even when rlt is SUCC.
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				// wait_Dialog is static state shared through ToolsSystem, so it is checked for
				// null and isShowing before it is dismissed.
				if (ToolsSystem.wait_Dialog != null && ToolsSystem.wait_Dialog.isShowing()) {
					ToolsSystem.wait_Dialog.dismiss();
				}

				Message msg = new Message();
				msg.what = 91;

				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("url", url);

				msg.setData(bundle);

				if (returnView.equals("3")) {
					AppsFragment.handler.sendMessage(msg);
				} else if (returnView.equals("4")) {
					AppsDetailActivity.handler.sendMessage(msg);
				} else if (returnView.equals("5")) {
					AppListActivity.handler.sendMessage(msg);
				}
			} else {
				// The failure message carries the server's failmsg in a Bundle, and goes to the
				// same receiver the success message would.
				Message fail = new Message();
				fail.what = 95;
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", obj_info.optString("failmsg"));
				fail.setData(bundle);
				if (returnView.equals("3")) {
					AppsFragment.handler.sendMessage(fail);
				} else if (returnView.equals("4")) {
					AppsDetailActivity.handler.sendMessage(fail);
				} else if (returnView.equals("5")) {
					AppListActivity.handler.sendMessage(fail);
				}
			}

		} catch (Exception e) {
			// Any exception above ends here and sends empty message 98 to the receiver chosen by
			// returnView. This covers a failed decrypt, a reply that is not an object, or a bad
			// info field.
			ToolsSystem.debug("E", "qpaile", "A1006 error = " + e.toString());
			if (returnView.equals("3")) {
				AppsFragment.handler.sendEmptyMessage(98);
			} else if (returnView.equals("4")) {
				AppsDetailActivity.handler.sendEmptyMessage(98);
			} else if (returnView.equals("5")) {
				AppListActivity.handler.sendEmptyMessage(98);
			}

		}
	}

	@Override
	public void hanleException(String e) {
		// Same routing by returnView as handleResult, but with empty message 99.
		if (returnView.equals("3")) {
			AppsFragment.handler.sendEmptyMessage(99);
		} else if (returnView.equals("4")) {
			AppsDetailActivity.handler.sendEmptyMessage(99);
		} else if (returnView.equals("5")) {
			AppListActivity.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public Context context() {
		return context;
	}
}
