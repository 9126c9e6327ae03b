/*
 * Fetches per-number betting counts and order values under code "L1002", writes them into the
 * shared GameService.list, then reports total_point to CaiFragment.handler. setNameValue sends
 * only the header and base body, encrypted under that code. On rlt "SUCC", handleResult walks the
 * sixteen entries keyed "0" to "15" in info's list object. Each entry updates the list element
 * chosen by its own number field. Message 0 with total_point follows only after every entry is
 * applied. A non-SUCC reply sends 95 with failmsg, any parse or lookup failure sends 98, and
 * hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.CaiFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Service.GameService;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class L1002 extends Volley {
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
			info.put("code", "L1002");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			ToolsSystem.debug("V", "qpaile", "L1002 info--->" + info.toString());
			// Any exception while building is only printed, leaving no request entry.
			nameValuePairs.put("request", new EncryptTools().encryptRequest("L1002",info, body));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(
					new EncryptTools().decryptReply(result, "L1002"));
			ToolsSystem.debug("V", "qpaile", "L1002 jsonObject--->" + jsonObject.toString());
			JSONTokener jsonParser = null;
			JSONObject obj = null;
			String rlt = null;
			jsonParser = new JSONTokener(jsonObject.toString());
			obj = (JSONObject) jsonParser.nextValue();
			rlt = obj.getString("rlt");
			jsonParser = new JSONTokener(obj.getString("info"));
			// info is parsed before rlt is checked, so a failure reply without an info object ends
			// in 98 rather than 95.
			JSONObject obj_info = (JSONObject) jsonParser.nextValue();
			if (rlt.equals("SUCC")) {
				jsonParser = new JSONTokener(obj_info.getString("list"));
				// obj now holds the list object. total_point is later read from here, not from
				// info.
				obj = (JSONObject) jsonParser.nextValue();
				
				// Each entry carries its target as a 1-based number: number 1 updates
				// GameService.list.get(0), and number 16 updates index 15. The key's own position
				// (0 here) is passed separately as the second setBet_all argument, so the slot and
				// the element chosen are independent values from the reply.
				jsonParser = new JSONTokener(obj.getString("0"));
				obj_info = (JSONObject) jsonParser.nextValue();
				// A number of 0, or one above the list's size, throws IndexOutOfBoundsException
				// and the catch sends 98. Entries applied before the failure stay applied in the
				// shared list.
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),0);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				GameService.list.get(obj_info.getInt("number")-1).getOrder();
				
				
				// Same pattern for key "1": slot 1 goes to setBet_all, and the element is still
				// chosen by number minus one.
				jsonParser = new JSONTokener(obj.getString("1"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),1);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				jsonParser = new JSONTokener(obj.getString("2"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),2);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				jsonParser = new JSONTokener(obj.getString("3"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),3);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				jsonParser = new JSONTokener(obj.getString("4"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),4);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				jsonParser = new JSONTokener(obj.getString("5"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),5);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				jsonParser = new JSONTokener(obj.getString("6"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),6);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				jsonParser = new JSONTokener(obj.getString("7"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),7);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				jsonParser = new JSONTokener(obj.getString("8"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),8);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				
				
				// Keys "9" to "15" repeat the same steps. A key missing anywhere in 0 to 15 makes
				// getString throw and stops the walk.
				jsonParser = new JSONTokener(obj.getString("9"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),9);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				
				jsonParser = new JSONTokener(obj.getString("10"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),10);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				jsonParser = new JSONTokener(obj.getString("11"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),11);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				jsonParser = new JSONTokener(obj.getString("12"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),12);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				jsonParser = new JSONTokener(obj.getString("13"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),13);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				jsonParser = new JSONTokener(obj.getString("14"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),14);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				// Key "15" is the last one read, so any further keys in the list object are
				// ignored.
				jsonParser = new JSONTokener(obj.getString("15"));
				obj_info = (JSONObject) jsonParser.nextValue();
				GameService.list.get(obj_info.getInt("number")-1).setBet_all(obj_info.getInt("betting_count"),15);
				GameService.list.get(obj_info.getInt("number")-1).setOrder(obj_info.getInt("order"));
				
				
				// Reached only if all sixteen entries parsed and were applied. getString also
				// accepts a numeric total_point and hands it on as a string.
				Message re=new Message();
				re.what=0;
				Bundle bundle=new Bundle();
				bundle.putString("total_point", obj.getString("total_point"));
				re.setData(bundle);
				CaiFragment.handler.sendMessage(re);
			} else {
				// obj_info is still the info object here, since it is reassigned only in the
				// success branch.
				Message res=new Message();
				res.what=95;
				Bundle bundle=new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				res.setData(bundle);
				CaiFragment.handler.sendMessage(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToolsSystem.debug("E", "qpaile", "L1002 error--->" + e.toString());
			CaiFragment.handler.sendEmptyMessage(98);// 解析异常
		}
	}

	@Override
	public void hanleException(String e) {
		CaiFragment.handler.sendEmptyMessage(99);// 网络异常
	}

	@Override
	public Context context() {
		return context;
	}

}
