/*
 * Fetches one page of the current user's images under review and hands them to PicConfirmActivity
 * as a list. setNameValue encrypts a body of username, page and an empty certification.
 * handleResult decrypts the reply, builds a PicConfirmContact for each element of info.list and
 * sends the list as msg.obj with code 94. Any other rlt sends 95 with failmsg, a parse error sends
 * 98, and hanleException sends 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.PicConfirmContact;
import com.ALVOLIO.Qpaile.Mode.UserContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.PicConfirmActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 查询审核列表
 */
public class A2004 extends Volley{
    public int page;
    public Context context;

    @Override
    public String setUrl() {
        return Network.KPATH;
    }


    @Override
    public void setNameValue() {
        try {
            JSONObject header=JSON_Body.header();
            header.put("code","A2004");

            JSONObject body=JSON_Body.body();
            header.put("info",body);
            body.put("username",UserContact.getUser().getUsername());
            body.put("page",page);
            // Unlike A2001 and A2002, certification goes into the body here, not the header.
            body.put("certification","");

            ToolsSystem.debug("V","qpaile","A2004 info--->"+header.toString());
            nameValuePairs.put("request",new EncryptTools().encryptRequest("A2004",header,body));

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public void handleResult(String result) {
        try {
            //解密
            JSONObject jsonObject=new JSONObject(new EncryptTools().decryptReply(result,"A2004"));

            ToolsSystem.debug("V","qpaile","A2004 jsonObject--->"+jsonObject.toString());
            JSONTokener jsonParser = new JSONTokener(jsonObject.toString());
            JSONObject obj = (JSONObject) jsonParser.nextValue();
            // A missing rlt reads as an empty string and falls to the failure branch rather than
            // throwing.
            String rlt=obj.optString("rlt");
            JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
            JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();
            if(rlt.equals("SUCC")){
                // A SUCC reply with no list yields an empty string, which JSONArray rejects, so 98
                // is sent rather than an empty list.
                JSONArray list=new JSONArray(obj_info.optString("list"));
                ArrayList<PicConfirmContact> Pic_list=new ArrayList<PicConfirmContact>();
                for(int i=0;i<list.length();i++){
                    // A non-object element throws ClassCastException and drops the whole page with
                    // 98.
                    JSONObject temp=(JSONObject)list.get(i);
                    // Missing fields become empty strings; the constructor order is adidx, title,
                    // is_auth, memo, coin, point, add_date, img_path.
                    PicConfirmContact contact=new PicConfirmContact(temp.optString("adidx"),
                            temp.optString("title"),temp.optString("is_auth"),
                            temp.optString("memo"),temp.optString("coin"),
                            temp.optString("point"),temp.optString("add_date"),
                            temp.optString("img_path"));
                    Pic_list.add(contact);
                }

                Message msg=new Message();
                msg.what=94;
                msg.obj=Pic_list;
                PicConfirmActivity.handler.sendMessage(msg);

            }else{
                Message msg=new Message();
                msg.what=95;
                Bundle b=new Bundle();
                b.putString("failmsg",obj_info.optString("failmsg"));
                msg.setData(b);
                PicConfirmActivity.handler.sendMessage(msg);
            }

        }catch (Exception ex){
            PicConfirmActivity.handler.sendEmptyMessage(98);
            ToolsSystem.debug("E","qpaile","A2004 error----------->"+ex.toString());
        }
    }


    @Override
    public void hanleException(String result) {
        PicConfirmActivity.handler.sendEmptyMessage(99);
    }


    @Override
    public Context context() {
        return context;
    }
}
