/*
 * Sends a B2003 request naming one mail by mail_idx, with the current username, to Network.KPATH,
 * and reports the outcome to ADFragment's handler. The codes are 84 on success, 95 with "failmsg"
 * for any other rlt, 98 when the reply can't be decrypted or parsed, and 99 from hanleException.
 * Nothing from a successful reply is read beyond rlt.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.ADFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class B2003 extends Volley{
	
	
	public Context context;
	/**
	 * mail_idx starts as the empty string and goes into the body unchanged.
	 */
	public String mail_idx="";
	
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			final JSONObject  info = JSON_Body.header();
			info.put("code", "B2003");
			
			final JSONObject body=JSON_Body.body();
			// body is linked into info first. Since info holds the same object, the mail_idx and
			// username added after still appear in the request.
			info.put("info", body);
			
			body.put("mail_idx",mail_idx);
			body.put("username", UserContact.getUser().getUsername());

			ToolsSystem.debug("V", "qpaile", "B2003  info------------>"+info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("B2003",info,body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		
		try {
            final String decrypt_string = new EncryptTools().decryptReply(result, "B2003");
            final JSONTokener jsonParser = new JSONTokener(decrypt_string);
            final JSONObject obj = (JSONObject) jsonParser.nextValue();

            ToolsSystem.debug("V", "qpaile", "B2003 result------------------->" + obj.toString());

            final String rlt=obj.optString("rlt");
            final JSONTokener jsonParser_info=new JSONTokener(obj.optString("info"));
            final JSONObject obj_info=(JSONObject)jsonParser_info.nextValue();
          
            final Bundle bundle=new Bundle();
            final Message message=new Message();
      
            if(rlt.equals("SUCC")){
            	
            	// The success message carries only its what code. The bundle made above is filled
            	// only on failure.
            	message.what=84;
            	ADFragment.handler.sendMessage(message);
               
            }
            
            else{
           
            	bundle.putString("failmsg", obj_info.optString("failmsg"));
                message.what=95;
                message.setData(bundle);
                ADFragment.handler.sendMessage(message);
            }

            
        } catch (Exception e) {

            ToolsSystem.debug("E", "qpaile", "B2003  error--------->" + e.toString());
           
            ADFragment.handler.sendEmptyMessage(98);
        }
	}

	@Override
	public void hanleException(String e) {
		
		// Sends 99 and does not pass on the error text.
		ADFragment.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}

}
