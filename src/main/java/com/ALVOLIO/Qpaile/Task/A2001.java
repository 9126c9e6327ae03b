/*
 * Sends a photo-wall submission for one image, identified by hash and adidx, together with the
 * current user's name, and reports the reply to UploadImageActivity's handler. setNameValue builds
 * and encrypts the request. handleResult decrypts the reply and sends 94 with is_duplicate in arg1
 * on SUCC, or 95 with failmsg otherwise. A parse error or missing key sends 98, and hanleException
 * sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.UploadImageActivity;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 提交图片到照片墙
 */
public class A2001 extends Volley{
    public String hash="";
    public String adidx="";
    public Context context;

    @Override
    public String setUrl() {
        return Network.KPATH;
    }


    @Override
    public void setNameValue() {
        try {
            JSONObject header=JSON_Body.header();
            header.put("code","A2001");

            JSONObject body=JSON_Body.body();
            header.put("info",body);

            body.put("hash",hash);
            body.put("adidx",adidx);
            // UserContact.getUser() must return a user here; if this step fails, the error is only
            // printed and the request entry is never set.
            body.put("username",UserContact.getUser().getUsername());

            header.put("certification","");
            ToolsSystem.debug("V","qpaile","A2001 info--->"+header.toString());
            nameValuePairs.put("request",new EncryptTools().encryptRequest("A2001",header,body));

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public void handleResult(String result) {
        try {
            //解密
            JSONObject jsonObject = new JSONObject(new EncryptTools().decryptReply(result, "A2001"));

            ToolsSystem.debug("V","qpaile","A2001 jsonObject--->"+jsonObject.toString());
            JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
            JSONObject obj = (JSONObject) jsonParser.nextValue();
            // getString and getInt throw when a key is missing, so a reply without rlt, info,
            // is_duplicate or failmsg ends in the catch and sends 98.
            String rlt=obj.getString("rlt");
            JSONTokener jsonParser_info = new JSONTokener(obj.getString("info"));
            JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
            if(rlt.equals("SUCC")){
                Message msg=new Message();
                msg.arg1=obj_info.getInt("is_duplicate");
                msg.what=94;
                UploadImageActivity.handler.sendMessage(msg);
            }else{
                Message msg=new Message();
                msg.what=95;
                Bundle b=new Bundle();
                b.putString("failmsg",obj_info.getString("failmsg"));
                msg.setData(b);
                UploadImageActivity.handler.sendMessage(msg);
            }

        }catch (Exception ex){
            ToolsSystem.debug("E","qpaile","A2001 error----------->"+ex.toString());
            UploadImageActivity.handler.sendEmptyMessage(98);
        }
    }


    @Override
    public void hanleException(String result) {
        UploadImageActivity.handler.sendEmptyMessage(99);
    }


    @Override
    public Context context() {
        return context;
    }
}
