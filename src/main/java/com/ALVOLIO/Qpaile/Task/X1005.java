/*
 * Fetches the X1005 sale settings with an empty body, stores the coin price in Global.Xin_coin and
 * sends the "switch" value to XinFragment. The request is built as in the other tasks.
 * XinFragment.handler gets 94 with sell_status, 95 with failmsg, 98 on any exception, and 99 from
 * hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.XinFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class X1005 extends Volley{

	public Context context;
	@Override
	public Context context() {return context;}
	@Override
	public String setUrl() {return Network.KPATH;}
	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "X1005");
			JSONObject body = JSON_Body.body();
			info.put("info", body);
			
			nameValuePairs.put("request",new EncryptTools().encryptRequest("X1005",info,body));
			ToolsSystem.debug("V", "qpaile", "X1005  info------>"+info.toString());
		} catch (Exception e) {e.printStackTrace();}
	}
	@Override
	public void handleResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "X1005"));
			ToolsSystem.debug("V", "qpaile", "X1005  result--->"+jsonObject.toString());
			JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
			//1.jsonObject{"rlt":"SUCC","info":{"data":""}}
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String rlt = obj.getString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
			//2.{"data":""}
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
			if (rlt.equals("SUCC")) {
				JSONObject data=new JSONObject(obj_info.getString("data"));
				// Global.Xin_coin is shared state written before the message is built, so a reply
				// lacking "switch" still updates it and then posts 98. A non-integer price_coin
				// throws NumberFormatException before any change, which also ends in 98.
				Global.Xin_coin=Integer.valueOf(data.getString("price_coin"));
				
				
				// "switch" from the reply is passed on under the bundle key "sell_status".
				String  sell_status=data.getString("switch");//销售状态
				
				Bundle bundle=new Bundle();
				bundle.putString("sell_status", sell_status);
				
				Message msg1=new Message();
				msg1.what=94;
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
			ToolsSystem.debug("E", "qpaile", "X1005  error--------->"+e.toString());
			XinFragment.handler.sendEmptyMessage(98);
		}
	}
	@Override
	public void hanleException(String e) {
		XinFragment.handler.sendEmptyMessage(99);

	}

}
