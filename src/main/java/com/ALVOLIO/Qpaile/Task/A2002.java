/*
 * Fetches one page of photo-wall entries for an ad index and hands them to PhotoWallActivity as a
 * list. setNameValue encrypts a body of username, adidx and page. handleResult decrypts the reply,
 * turns each element of info.list into a PhotoWallContact and sends the list as msg.obj with code
 * 94. Any other rlt sends 95 with failmsg, a parse error sends 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.PhotoWallContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.PhotoWallActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class A2002 extends Volley{
    public int page;
    public String adidx;
    public Context context;



    @Override
    public String setUrl() {
        return Network.KPATH;
    }


    @Override
    public void setNameValue() {
        try {
            JSONObject header=JSON_Body.header();
            header.put("code","A2002");

            JSONObject body=JSON_Body.body();
            header.put("info",body);
            body.put("username",UserContact.getUser().getUsername());
            body.put("adidx",adidx);
            body.put("page",page);
            header.put("certification","");

            ToolsSystem.debug("V", "qpaile", "A2002 POST--->"+header.toString());
            nameValuePairs.put("request",new EncryptTools().encryptRequest("A2002",header,body));

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public void handleResult(String result) {
        try {
            //解密
            JSONObject jsonObject=new JSONObject(new EncryptTools().decryptReply(result,"A2002"));

            ToolsSystem.debug("V","qpaile","A2002 jsonObject--->"+jsonObject.toString());
            JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
            JSONObject obj = (JSONObject) jsonParser.nextValue();
            // optString returns an empty string for a missing rlt, so a reply without it falls to
            // the failure branch rather than throwing.
            String rlt=obj.optString("rlt");
            JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
            JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
            if(rlt.equals("SUCC")){
                // A missing list gives an empty string, which the JSONArray constructor rejects,
                // so a SUCC reply without list sends 98 instead of an empty page.
                JSONArray list=new JSONArray(obj_info.optString("list"));
                ArrayList<PhotoWallContact> Photo_list=new ArrayList<PhotoWallContact>();
                for(int i=0;i<list.length();i++){
                    // Each element must be a JSON object; any other value throws
                    // ClassCastException, and the whole page is dropped with 98.
                    JSONObject temp=(JSONObject)list.get(i);
                    // Missing fields become empty strings; the constructor takes them in this
                    // fixed order: idx, username, total_point, total_coin, add_date, img_path.
                    PhotoWallContact contact=new PhotoWallContact(
                            temp.optString("idx"),
                            temp.optString("username"),
                            temp.optString("total_point"),
                            temp.optString("total_coin"),
                            temp.optString("add_date"),
                            temp.optString("img_path")
                    );
                    Photo_list.add(contact);
                }
                Message msg=new Message();
                msg.what=94;
                msg.obj=Photo_list;
                PhotoWallActivity.handler.sendMessage(msg);

            }else{
                Message msg=new Message();
                msg.what=95;
                Bundle b=new Bundle();
                b.putString("failmsg",obj_info.optString("failmsg"));
                msg.setData(b);
                PhotoWallActivity.handler.sendMessage(msg);
            }

        }catch (Exception ex){
            PhotoWallActivity.handler.sendEmptyMessage(98);
        }
    }


    @Override
    public void hanleException(String result) {
        PhotoWallActivity.handler.sendEmptyMessage(99);
    }


    @Override
    public Context context() {
        return context;
    }
}
