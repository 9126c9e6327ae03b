/*
 * Sends a B1000 request with the current username to Network.KPATH and applies the reply to the
 * shared user from UserContact.getUser(). That user gets a registration time plus up to five
 * settings picked from a name/value list. setNameValue encrypts the request into nameValuePairs,
 * handleResult decrypts the reply, updates the user and reports the outcome, and hanleException
 * reports a failed request. Reports go to a static handler chosen by tag: "share_coin" goes to
 * RightFragment, "fragment" to ADFragment, and anything else to MainCashActivity. The codes are 3
 * for success, 95 with "failmsg", 98 for a reply that can't be handled and 99 from hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.ADFragment;
import com.ALVOLIO.Qpaile.Fragment.RightFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Shop.View.MainCashActivity;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class B1000 extends Volley{
	
	public Context context;
	/**
	 * tag picks the handler for every outcome message. It is compared with equals, so it has to be
	 * non-null before a result or error is reported.
	 */
	public String tag;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			// body is put into info before its fields are filled. info keeps the same object, so
			// the username added afterwards still shows in the logged and encrypted request.
			JSONObject info = JSON_Body.header();
			info.put("code", "B1000");
			JSONObject body=JSON_Body.body();
			info.put("info", body);
			body.put("username", UserContact.getUser().getUsername());
			ToolsSystem.debug("V", "qpaile", "B1000  info------------>"+info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("B1000",info,body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void handleResult(String result) {
		
		try {
            final String decrypt_string = new EncryptTools().decryptReply(result, "B1000");
            JSONTokener jsonParser = new JSONTokener(decrypt_string);
            JSONObject obj = (JSONObject) jsonParser.nextValue();

            ToolsSystem.debug("V", "qpaile", "B1000 result------------------->" + obj.toString());

            final String rlt=obj.optString("rlt");
            // info is read as text and parsed again, so it may arrive as a JSON string or a nested
            // object. A missing info gives "", which the tokener can't parse, so the catch sends
            // 98.
            final JSONTokener jsonParser_info=new JSONTokener(obj.optString("info"));
            final JSONObject obj_info=(JSONObject)jsonParser_info.nextValue();
            
            
            
            if(rlt.equals("SUCC")){
            	// A success reply whose info has no JSON "result" ends in the catch with 98.
            	final JSONObject result_info=new JSONObject(obj_info.optString("result"));
            	// The registration time is stored before the list is read. A reply with a time but
            	// no valid "list" still updates it and then reports 98.
            	UserContact.getUser().setRegistered_datetime(result_info.getString("registered_datetime"));
            	final JSONArray list=result_info.getJSONArray("list");
            	// Names other than the five below are ignored. A repeated name calls its setter
            	// again, so the last entry wins. An entry without var_name or var_value strings
            	// makes getString throw, which stops the loop partway and reports 98.
            	for(int i=0;i<list.length();i++){
            		JSONObject value=(JSONObject)list.get(i);
            		if(value.getString("var_name").equals("use_coin_zhuanzhang")){
                		UserContact.getUser().setShare_value(value.getString("var_value"));
            		}else if(value.getString("var_name").equals("use_duixian")){
                		UserContact.getUser().setCash_value(value.getString("var_value"));
            		}else if(value.getString("var_name").equals("use_voice_verify")){
                		UserContact.getUser().setUse_voice(value.getString("var_value"));
            		}else if(value.getString("var_name").equals("use_mail_message")){
                		UserContact.getUser().setUse_mail(value.getString("var_value"));
            		}else if(value.getString("var_name").equals("duixian_shijian")){
                		UserContact.getUser().setTime_limit(value.getString("var_value"));
                	}
            	}
            	if(tag.equals("share_coin")){
                	RightFragment.handler.sendEmptyMessage(3);
                }else if(tag.equals("fragment")){
                	ADFragment.handler.sendEmptyMessage(3);
                }else{
                	 MainCashActivity.handler.sendEmptyMessage(3);
                }
               
            }
            
            else{
           
            	final Bundle bundle=new Bundle();
                // failmsg comes from a nested "result" when info has a non-null one, and otherwise
                // from info itself. For example, {"result":{"failmsg":"x"}} gives "x",
                // {"failmsg":"y"} gives "y", and no failmsg anywhere gives "".
                final String failmsg=!obj_info.isNull("result")?new JSONObject(obj_info.optString("result")).optString("failmsg"):obj_info.optString("failmsg");
                bundle.putString("failmsg", failmsg);
                final Message message=new Message();
                message.what=95;
                message.setData(bundle);
                if(tag.equals("share_coin")){
                	RightFragment.handler.sendMessage(message);
                }else if(tag.equals("fragment")){
                	ADFragment.handler.sendMessage(message);
                }else{
                	 MainCashActivity.handler.sendMessage(message);
                }
                
            }

            
        } catch (Exception e) {

            ToolsSystem.debug("E", "qpaile", "B1000 error-------->" + e.toString());
            e.printStackTrace();
          if(tag.equals("share_coin")){
          	RightFragment.handler.sendEmptyMessage(98);
          }else if(tag.equals("fragment")){
          	ADFragment.handler.sendEmptyMessage(98);
          }else{
          	 MainCashActivity.handler.sendEmptyMessage(98);
          }
        }
	}

	@Override
	public void hanleException(String e) {
		 if(tag.equals("share_coin")){
         	RightFragment.handler.sendEmptyMessage(99);
         }else if(tag.equals("fragment")){
        	 ADFragment.handler.sendEmptyMessage(99);
         }else{
         	 MainCashActivity.handler.sendEmptyMessage(99);
         }
	}

	@Override
	public Context context() {
		return context;
	}

}
