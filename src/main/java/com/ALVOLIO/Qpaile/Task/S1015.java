/*
 * Places an order for one unit of the goods held in the static Global fields, as "S1015". It
 * reports the outcome to VerificationActivity or to GoodsDetailActivity, depending on tag. Success
 * sends an empty what 2. Failure sends 95 with failmsg, a parse error sends 98, and hanleException
 * sends 99. Every outcome goes to the one activity that tag selects.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Shop.View.GoodsDetailActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.VerificationActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

public class S1015 extends Volley{
	public Context context;
	// "verification" routes the results to VerificationActivity instead of GoodsDetailActivity
	public String tag="";
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try{
			JSONObject jsonInfo=JSON_Body.header();
			jsonInfo.put("code", "S1015");
			JSONObject jsonBody= JSON_Body.body();
			// The coupon, name, tel and addr values come from Global, read when the request is
			// built, so they must be filled beforehand. buy_count is always the string "1".
			jsonBody.put("coupon_idx", Global.goods_id);
            jsonBody.put("username", UserContact.getUser().getUsername());
            jsonBody.put("buy_count", "1");
            jsonBody.put("real_name", Global.goods_name);
            jsonBody.put("tel", Global.goods_phone);
            jsonBody.put("addr", Global.goods_add);
			jsonInfo.put("info", jsonBody);
			jsonInfo.put("os_type", "android");
			jsonInfo.put("certification", "");
			
			ToolsSystem.debug("V","qpaile","S1015 info--->"+jsonInfo.toString());
			nameValuePairs.put("request",new  EncryptTools().encryptRequest("S1015", jsonInfo, jsonBody));
		}catch(Exception e){
			e.printStackTrace();
		}	
	}

	@Override
	public void handleResult(String result) {
		try{
			JSONObject resultJson=new JSONObject(new EncryptTools().decryptReply(result, "S1015"));
			ToolsSystem.debug("V","qpaile","S1015 jsonObject--->"+resultJson.toString());
			JSONTokener json_parser = new JSONTokener(resultJson.toString());  
        	JSONObject temp=(JSONObject)json_parser.nextValue();
			String rlt=temp.getString("rlt");
			JSONTokener json_parser_info = new JSONTokener(temp.getString("info"));	
			JSONObject info= (JSONObject)json_parser_info.nextValue();
			ToolsSystem.debug("E","qpaile","Tag-------------------->"+tag);
			// info is parsed even on success. So if info is not an object, the result is 98 even
			// when rlt is "SUCC".
			if(rlt.equals("SUCC")){
				// Only the exact string "verification" selects VerificationActivity. The default
				// "" and any other value go to GoodsDetailActivity.
				if(tag.equals("verification")){
					// The success message carries no payload, only what 2.
					VerificationActivity.handler.sendEmptyMessage(2);
				}else{
				    GoodsDetailActivity.handler.sendEmptyMessage(2);
				}
			}else{
				Message m=new Message();
				m.what=95;
				Bundle b=new Bundle();
				b.putString("failmsg", info.getString("failmsg"));
				m.setData(b);
				if(tag.equals("verification")){
					VerificationActivity.handler.sendMessage(m);
				}else{
				    GoodsDetailActivity.handler.sendMessage(m);
				}
			}
		}catch(Exception e){
			ToolsSystem.debug("E","qpaile","S1015 error--->"+e.toString());
			if(tag.equals("verification")){
				VerificationActivity.handler.sendEmptyMessage(98);
			}else{
			    GoodsDetailActivity.handler.sendEmptyMessage(98);
			}
		}
	}

	@Override
	public void hanleException(String type) {
		if(tag.equals("verification")){
			VerificationActivity.handler.sendEmptyMessage(99);
		}else{
		    GoodsDetailActivity.handler.sendEmptyMessage(99);
		}
	}

	@Override
	public Context context() {
		return context;
	}
}
