/*
 * Fetches the current issue's status with an empty body and forwards four of its fields to
 * XinFragment. The request is built as in the other tasks, with the body nested under the header's
 * "info" key and the EncryptTools output stored as "request". XinFragment.handler gets what 0 with
 * the fields in a bundle, 95 with failmsg on a non-SUCC reply, 98 on any exception, and 99 from
 * hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.XinFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class X1004 extends Volley {

	public Context context;
	@Override
	public Context context() {return context;}
	@Override
	public String setUrl() {return Network.KPATH;}
	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "X1004");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			
			nameValuePairs.put("request",new EncryptTools().encryptRequest("X1004",info,body));
			ToolsSystem.debug("V", "qpaile", "X1004  info------>"+info.toString());
		} catch (Exception e) {e.printStackTrace();}
	}
	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "X1004"));
			ToolsSystem.debug("V", "qpaile", "X1004  result------>"+jsonObject.toString());
			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			//1.jsonObject{"rlt":"SUCC","info":{"data":""}}
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			//2.{"data":""}
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			if (rlt.equals("SUCC")) {
				// "data" must hold all four keys read below; a missing or empty "data" or any
				// missing key throws and posts 98.
				JSONObject data=new JSONObject(obj_info.getString("data"));			
				String    issue_num=data.getString("issue_num");//当前期数
				// The bundle key "issue_time" is filled from the reply's "issue_time_2".
				String    issue_time=data.getString("issue_time_2");//结束时间
				String    issue_status=data.getString("issue_status");//当前状态
				String    issue_status_msg=data.getString("issue_status_msg");//当前状态名
				
				Bundle bundle=new Bundle();
				bundle.putString("issue_num", issue_num);
				bundle.putString("issue_time", issue_time);
				bundle.putString("issue_status", issue_status);
				bundle.putString("issue_status_msg", issue_status_msg);
				Message msg1=new Message();
				// XinFragment.handler also receives X1005's replies: this success uses 0 while
				// X1005 uses 94, but both send 95 and 98, so those codes don't show which task
				// failed.
				msg1.what=0;
				msg1.setData(bundle);
				
				XinFragment.handler.sendMessage(msg1);
			}else {
				Message msg=new Message();
				msg.what=95;
				Bundle bundle=new Bundle();
				bundle.putString("failmsg", obj_info.getString("failmsg"));
				msg.setData(bundle);
				XinFragment.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			ToolsSystem.debug("E", "qpaile", "X1004   error------>"+e.toString());
			XinFragment.handler.sendEmptyMessage(98);
		}
	}
	@Override
	public void hanleException(String e) {
		XinFragment.handler.sendEmptyMessage(99);

	}

}
