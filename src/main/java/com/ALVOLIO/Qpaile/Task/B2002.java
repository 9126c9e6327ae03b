/*
 * Requests the details of one mail, named by mail_idx, with a B2002 request to Network.KPATH and
 * reports only to ADFragment's handler. setNameValue encrypts mail_idx and the current username
 * into nameValuePairs. handleResult decrypts the reply and sends 83 with six string fields, 95
 * with "failmsg", or 98 when the reply can't be handled. hanleException sends 99.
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

public class B2002 extends Volley{
	public Context context;
	/**
	 * mail_idx defaults to the empty string and is sent exactly as set.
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
			info.put("code", "B2002");
			
			final JSONObject body=JSON_Body.body();
			// body joins info before its fields are added. info keeps the same object, so mail_idx
			// and username still reach the logged and encrypted request.
			info.put("info", body);
			
			body.put("mail_idx",mail_idx);
			body.put("username",  UserContact.getUser().getUsername());
			
			ToolsSystem.debug("V","qpaile",  "B2002  info------------>"+info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("B2002",info,body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		
		try {
            final String decrypt_string = new EncryptTools().decryptReply(result, "B2002");
            final JSONTokener jsonParser = new JSONTokener(decrypt_string);
            final JSONObject obj = (JSONObject) jsonParser.nextValue();

            ToolsSystem.debug("V", "qpaile", "B2002 result------------------->" + obj.toString());

            final String rlt=obj.optString("rlt");
            final JSONTokener jsonParser_info=new JSONTokener(obj.optString("info"));
            final JSONObject obj_info=(JSONObject)jsonParser_info.nextValue();
          
            final Bundle bundle=new Bundle();
            final Message message=new Message();
      
            if(rlt.equals("SUCC")){
            	
            	// "result" may be a nested object or a JSON string; either way it is parsed into
            	// an object here. A missing result gives "", which fails to parse and reports 98.
            	final JSONObject result_info=new JSONObject(obj_info.optString("result"));
            	// Each field is read with getString. A reply lacking any of the six, for example
            	// no "coin", sends 98 instead of 83, even though the earlier fields were already
            	// put into the bundle.
            	bundle.putString("has_attach", result_info.getString("has_attach"));
            	bundle.putString("title", result_info.getString("title"));
            	bundle.putString("content", result_info.getString("content"));
            	bundle.putString("coin", result_info.getString("coin"));
            	bundle.putString("point", result_info.getString("point"));
            	bundle.putString("take", result_info.getString("take"));                    
            	message.what=83;
            	message.setData(bundle);
            	ADFragment.handler.sendMessage(message);
               
            }
            
            else{
           
            	bundle.putString("failmsg", obj_info.optString("failmsg"));
                message.what=95;
                message.setData(bundle);
                ADFragment.handler.sendMessage(message);
            }

              
        } catch (Exception e) {

            ToolsSystem.debug("E", "qpaile", "B2002  error--------->" + e.toString());
           
            ADFragment.handler.sendEmptyMessage(98);
        }
	}

	@Override
	public void hanleException(String e) {
		
		
		ADFragment.handler.sendEmptyMessage(99);
	}

	@Override
	public Context context() {
		return context;
	}

}
