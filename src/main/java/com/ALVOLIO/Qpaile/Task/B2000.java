/*
 * Asks Network.KPATH, through a B2000 request carrying the current username, for a "new_mail"
 * value. It passes the reply to one fragment handler chosen by flag: 1 ADFragment, 2 AppsFragment,
 * 3 GameFragment, 4 MiniGameFragment, 5 NewsFragment, 6 VoteFragment. setNameValue encrypts the
 * request into nameValuePairs, handleResult decrypts and dispatches the reply, and hanleException
 * reports a failed request. The codes sent are 81 with "new_mail", 95 with "failmsg", 98 when the
 * reply can't be parsed and 99 from hanleException.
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
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import org.json.JSONObject;
import org.json.JSONTokener;

public class B2000 extends Volley{
	
	
	public Context context;
	/**
	 * flag starts at 0, which matches no case in the switches below. Until the caller sets it to a
	 * value from 1 to 6, every outcome, errors included, is dropped without a message.
	 */
	public int flag=0;
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject info = JSON_Body.header();
			info.put("code", "B2000");
			JSONObject body=JSON_Body.body();
			// body is linked into info before the username is added. info holds the same object,
			// so the username still appears in the logged and encrypted request.
			info.put("info", body);

			body.put("username", UserContact.getUser().getUsername());

			ToolsSystem.debug("V", "qpaile", "B2000  info------------>"+info.toString());
			// If building or encrypting throws, the trace is printed and no "request" entry is
			// stored.
			nameValuePairs.put("request", new EncryptTools().encryptRequest("B2000",info,body));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void handleResult(String result) {
		
		try {
            final String decrypt_string = new EncryptTools().decryptReply(result, "B2000");
            JSONTokener jsonParser = new JSONTokener(decrypt_string);
            JSONObject obj = (JSONObject) jsonParser.nextValue();

            ToolsSystem.debug("V", "qpaile", "B2000 result------------------->" + obj.toString());

            final String rlt=obj.optString("rlt");
            // info is read as text and parsed again. A missing info becomes "", which the tokener
            // rejects, so the catch sends 98.
            final JSONTokener jsonParser_info=new JSONTokener(obj.optString("info"));
            final JSONObject obj_info=(JSONObject)jsonParser_info.nextValue();
          
            // One Bundle and one Message are created here and filled by whichever branch runs.
            // Each is sent at most once, to a single handler.
            final Bundle bundle=new Bundle();
            final Message message=new Message();
            
            
            
      
            if(rlt.equals("SUCC")){
            	
            	// optString puts "" in the bundle when the reply has no new_mail, so 81 is still
            	// sent.
            	bundle.putString("new_mail", obj_info.optString("new_mail"));
            	message.what=81;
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

            
                
          
               
            }else{
           
            	// Any rlt other than exactly "SUCC" lands here, including a missing one, since
            	// optString gives "". failmsg likewise falls back to "".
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

            ToolsSystem.debug("E", "qpaile", "B2000  error--------->" + e.toString());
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
	}

	@Override
	public Context context() {
		return context;
	}
	

}
