/*
 * Sends a vote with code A1004 and delivers the tallies and the point and coin change to one of
 * three vote screens. setNameValue sends adidx, vote_idx and vote_option_idxs in the encrypted
 * info object. On SUCC handleResult replaces the shared user's totals with tpoint and tcoin and
 * copies vote_result into a sorted map. It then sends message 94 with the map as obj, arg1 set to
 * 1004 and a MoneyChangeContact under "moneychange". Every outcome, including 95, 98 and 99, goes
 * to the same screen choice.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.MoneyChangeContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.ADVoteActivity;
import com.ALVOLIO.Qpaile.View.VoteActivity;
import com.ALVOLIO.Qpaile.View.VotePictureActivity;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class A1004 extends Volley {

	public Context context;
	public String cpx = "";
	public String adidx  = "";
	public String vote_option_idxs  = "";
	public String vote_idx  = "";
	
	@Override
	public String setUrl() {
		return Network.KPATH;
	}


	@Override
	public void setNameValue() {
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "A1004");
			JSONObject info = JSON_Body.body();
			info.put("adidx", adidx);
			info.put("vote_idx", vote_idx);
			info.put("vote_option_idxs", vote_option_idxs);
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "A1004 POST = "+ json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("A1004", json, info));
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
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(e,"A1004"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "A1004 result = "+ obj.toString());
			String rlt = obj.optString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				// Totals are updated before vote_result is read, so a reply missing vote_result
				// still changes them even though the screen then gets 98.
				UserContact.getUser().setTotal_point(obj_info.optString("tpoint"));
				UserContact.getUser().setTotal_coin(obj_info.optString("tcoin"));
				MoneyChangeContact moneyChange = new MoneyChangeContact();
				moneyChange.setPoint(obj_info.optString("point"));
				moneyChange.setCoin(obj_info.optString("coin"));

				// TreeMap sorts options by key as strings, e.g. "1", "10", "2", so the order is
				// not numeric past 9.
				Map<String, String> map = new TreeMap<String, String>();
				JSONObject voteObject = obj_info.optJSONObject("vote_result");
				Iterator<?> iterator = voteObject.keys();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					String value = voteObject.optString(key);
					map.put(key, value);
				}
				Message msg = new Message();
				msg.what = 94;
				msg.obj = map;
				// arg1 is set only on success; the 95 and 98 messages carry 0.
				msg.arg1 = 1004;
				Bundle b = new Bundle();
				// obj already holds the vote map, so the point and coin change travels in the
				// Bundle under "moneychange".
				b.putSerializable("moneychange", moneyChange);
				msg.setData(b);
				// ADVoteActivity wins when its instance is set, then VotePictureActivity;
				// VoteActivity is the fallback even when neither instance is set, and the same
				// order is used for every outcome.
				if(ADVoteActivity.instance != null){
					ADVoteActivity.handler.sendMessage(msg);
				}else if(VotePictureActivity.instance != null){
					VotePictureActivity.handler.sendMessage(msg);
				}else {
					VoteActivity.handler.sendMessage(msg);
				}
			}else {
				Bundle b = new Bundle();
				b.putString("failmsg", obj_info.optString("failmsg"));
				Message msg = new Message();
				msg.what = 95;
				msg.setData(b);
				if(ADVoteActivity.instance != null){
					ADVoteActivity.handler.sendMessage(msg);
				}else if(VotePictureActivity.instance != null){
					VotePictureActivity.handler.sendMessage(msg);
				}else {
					VoteActivity.handler.sendMessage(msg);
				}
			}

		} catch (Exception e2) {
			ToolsSystem.debug("E", "qpaile", "A1004 error--->" + e2.toString());
			if(ADVoteActivity.instance != null){
				ADVoteActivity.handler.sendEmptyMessage(98);
			}else if(VotePictureActivity.instance != null){
				VotePictureActivity.handler.sendEmptyMessage(98);
			}else {
				VoteActivity.handler.sendEmptyMessage(98);
			}
		}
	}

	@Override
	public void hanleException(String e) {
		if(ADVoteActivity.instance != null){
			ADVoteActivity.handler.sendEmptyMessage(99);
		}else if(VotePictureActivity.instance != null){
			VotePictureActivity.handler.sendEmptyMessage(99);
		}else {
			VoteActivity.handler.sendEmptyMessage(99);
		}
	}
}
