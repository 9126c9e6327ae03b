/*
 * Fetches one page of mail entries for the current user from Network.KPATH with a B2001 request.
 * The parsed list goes to one of six fragment handlers chosen by flag, with the same 1–6 mapping
 * as the other mail tasks. setNameValue encrypts page and username into nameValuePairs,
 * handleResult decrypts the reply and builds EmailInfoContact objects, and hanleException reports
 * a failed request. The codes are 82 with the list in message.obj, 95 with "failmsg", 98 for a
 * reply that can't be handled and 99 for a failed request. Both result paths then close
 * ToolsSystem.wait_Dialog if it is showing.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.ADFragment;
import com.ALVOLIO.Qpaile.Fragment.AppsFragment;
import com.ALVOLIO.Qpaile.Fragment.GameFragment;
import com.ALVOLIO.Qpaile.Fragment.MiniGameFragment;
import com.ALVOLIO.Qpaile.Fragment.NewsFragment;
import com.ALVOLIO.Qpaile.Fragment.VoteFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.EmailInfoContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class B2001 extends Volley {
	/**
	 * page starts at 1 and is sent in the body as it stands. Nothing here changes it, so moving to
	 * later pages is up to the caller.
	 */
	public int page=1;
	public Context context;
	/**
	 * The default 0, or any value outside 1–6, matches no case, so no message is sent. The wait
	 * dialog is still closed afterwards.
	 */
	public int flag=0;
	
	
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			final JSONObject info = JSON_Body.header();
			info.put("code", "B2001");
			
			final JSONObject body=JSON_Body.body();
			info.put("info", body);
			body.put("page", page);
			body.put("username",  UserContact.getUser().getUsername());
			ToolsSystem.debug("V", "qpaile", "B2001  info------------>"+info.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("B2001",info,body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleResult(String result) {
		
		try {
            final String decrypt_string = new EncryptTools().decryptReply(result, "B2001");
            final JSONTokener jsonParser = new JSONTokener(decrypt_string);
            final JSONObject obj = (JSONObject) jsonParser.nextValue();

            ToolsSystem.debug("V", "qpaile", "B2001 result---------->" + obj.toString());

            final String rlt=obj.optString("rlt");
            final JSONTokener jsonParser_info=new JSONTokener(obj.optString("info"));
            final JSONObject obj_info=(JSONObject)jsonParser_info.nextValue();
          
            final Bundle bundle=new Bundle();
            final Message message=new Message();
        
            
            if(rlt.equals("SUCC")){
            	// On success, info's "result" must be a JSON array. Anything else throws, and the
            	// catch sends 98 with no list.
            	final JSONArray list=obj_info.getJSONArray("result");
            	ArrayList<EmailInfoContact> emailist=new ArrayList<EmailInfoContact>();
                for(int i=0;i<list.length();i++){
                	final JSONObject value=(JSONObject)list.get(i);
                	// All seven fields are read with getString. An entry missing any of them
                	// aborts the whole list and reports 98; no partial list is sent.
                	final EmailInfoContact contact=new EmailInfoContact(value.getString("has_attach"),value.getString("idx"),
                			                value.getString("title"), value.getString("content"), value.getString("read"),
                			                value.getString("take"), value.getString("expire_str"));
                	emailist.add(contact);
                }
            message.what=82;
            // The list travels in message.obj rather than the bundle. An empty "result" array
            // still sends 82, with an empty list.
            message.obj=emailist;
            switch (flag){
        	case 1:
        		   ADFragment.handler.sendMessage(message);
       	      break;
       case 2:
     		  AppsFragment.handler.sendMessage(message);
     		   break;
     case 3:
    		 GameFragment.handler.sendMessage(message);
   		 break;
     case 4:
   		 MiniGameFragment.handler.sendMessage(message);
  		 break;
     case 5:
  		 NewsFragment.handler.sendMessage(message);
 		    break;
     case 6:
  		 VoteFragment.handler.sendMessage(message);
		 break;
            }
               
            }else{
           
            	// Any rlt other than exactly "SUCC" lands here, including a missing one. failmsg
            	// falls back to "" when absent.
            	bundle.putString("failmsg", obj_info.optString("failmsg"));
                message.what=95;
                message.setData(bundle);
                switch (flag){
            	case 1:
            		    ADFragment.handler.sendMessage(message);
           	      break;
           case 2:
         		  AppsFragment.handler.sendMessage(message);
         		   break;
         case 3:
        		 GameFragment.handler.sendMessage(message);
       		 break;
         case 4:
       		 MiniGameFragment.handler.sendMessage(message);
      		 break;
         case 5:
      		 NewsFragment.handler.sendMessage(message);
     		    break;
         case 6:
      		 VoteFragment.handler.sendMessage(message);
    		 break;
            }
               
            }

   			
        } catch (Exception e) {

            ToolsSystem.debug("E", "qpaile", "B2001  error--------->" + e.toString());
           
            switch (flag){
    	case 1:
    	    ADFragment.handler.sendEmptyMessage(98);
    	      break;
    case 2:
    	  AppsFragment.handler.sendEmptyMessage(98);
    	   break;
    case 3:
    	GameFragment.handler.sendEmptyMessage(98);
   		 break;
    case 4:
    	MiniGameFragment.handler.sendEmptyMessage(98);
 		 break;
    case 5:
    	NewsFragment.handler.sendEmptyMessage(98);
		    break;
    case 6:
    	VoteFragment.handler.sendEmptyMessage(98);
		 break;
            }
            
        }
		// This runs after the try/catch, so the dialog is closed after success, failure or a parse
		// error alike. The null check covers the case where no dialog was created.
		if(ToolsSystem.wait_Dialog!=null){
           	   if(ToolsSystem.wait_Dialog.isShowing())
           	    	ToolsSystem.wait_Dialog.dismiss(); 
           	    }
		
	}

	@Override
	public void hanleException(String e) {
		
		switch (flag){
    	case 1:
       	    ADFragment.handler.sendEmptyMessage(99);
   	      break;
    case 2:
    	    AppsFragment.handler.sendEmptyMessage(99);
   	      break;
    case 3:
    	   		GameFragment.handler.sendEmptyMessage(99);
   		 break;
    case 4:
    	MiniGameFragment.handler.sendEmptyMessage(99);
 		 break;
    case 5:
    	NewsFragment.handler.sendEmptyMessage(99);
		    break;
    case 6:
    	VoteFragment.handler.sendEmptyMessage(99);
		 break;
            }
		
		 // After sending 99, the dialog is closed the same way as in handleResult.
		 if(ToolsSystem.wait_Dialog!=null){
          	   if(ToolsSystem.wait_Dialog.isShowing())
          	    	ToolsSystem.wait_Dialog.dismiss(); 
          	    }
	}

	@Override
	public Context context() {
		return context;
	}

}
