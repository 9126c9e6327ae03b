/*
 * Requests the start-up image list from the server, makes sure each image is cached in the
 * big-image folder, and reports the outcome to one of two start-up screens. setNameValue encrypts
 * a request whose header carries the code, the info body and the OS type. handleResult decrypts
 * the reply, picks one image at random as Global.Begin_name, and starts a Download_Picture for
 * each image not yet on disk. The instance field chooses the receiving handler: "WebViewStart"
 * targets WebStartActivity, and any other value targets ShowViewActivity. Codes sent are 2, 95
 * with failmsg, 98 on a parse or processing error, and 99 from hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Tools.Download_Picture;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.ShowViewActivity;
import com.ALVOLIO.Qpaile.View.WebStartActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 广告列表
 */
public class A2000 extends Volley{
    /**
     * Compared with "WebViewStart" in every reply path, so when it is left at the empty default
     * all messages go to ShowViewActivity.
     */
    public String instance = "";      //广告启动类型
    public Context context;

    @Override
    public String setUrl() {
        return Network.KPATH;
    }


    @Override
    public void setNameValue() {
        try {

            JSONObject header = JSON_Body.header();
            header.put("code", "A2000");

            JSONObject body = JSON_Body.body();
            // The body sits inside the header under info and is also passed separately to
            // encryptRequest below; os_type is added to the header only.
            header.put("info", body);
            header.put("os_type", "android");

            ToolsSystem.debug("V", "qpaile", "A2000 info--->" + header.toString());
            // Any exception while building the request is only printed, so nameValuePairs may then
            // lack the request entry.
            nameValuePairs.put("request", new EncryptTools().encryptRequest("A2000", header, body));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void handleResult(String result) {
        try {
            //解密
            JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result, "A2000"));
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            ToolsSystem.debug("V", "qpaile", "A2000 result--->" + jsonObject.toString());

            String rlt = jsonObject.optString("rlt");
            // If info is absent, optString yields an empty string and nextValue throws, which
            // lands in the catch and sends 98.
            JSONTokener jsonParser_info = new JSONTokener(jsonObject.optString("info"));
            JSONObject json_info = (JSONObject) jsonParser_info.nextValue();

            if (rlt.equals("SUCC")) {

                JSONTokener jsonParser_url=new JSONTokener(json_info.optString("imagesUrl"));
                JSONObject json_imageUrl=(JSONObject)jsonParser_url.nextValue();
                // The images value is read as the text of a JSON array of image URLs.
                JSONArray bet = new JSONArray(json_imageUrl.optString("images"));
                boolean data=false;
                // Picks one index uniformly from 0 to length-1; with 3 images, Math.random() of
                // 0.7 gives (int)2.1 = 2. With an empty array no is 0, the loop never runs, data
                // stays false and message 2 is sent.
                int no=(int)(Math.random()*bet.length());
                for (int i = 0; i < bet.length(); i++) {
                    // The local file name is the last path segment, so "img/ad/c.jpg" is cached as
                    // bigImgFolder/c.jpg; two URLs ending in the same name map to one file.
                    String[] imagesname=bet.get(i).toString().split("/");
                    if(i==no){
                        Global.Begin_name=imagesname[imagesname.length-1];
                    }
                    File file = new File(FilePath.bigImgFolder+"/"+imagesname[imagesname.length-1]);
                    if(!file.exists()){
                        Download_Picture task=new Download_Picture();
                        task.url=bet.get(i).toString();
                        task.path=FilePath.bigImgFolder+"/"+imagesname[imagesname.length-1];
                        // Only the chosen image's download carries to="Begin". If that file already
                        // exists no such download starts, so message 2 is sent below instead.
                        if (i == no) {
                            data = true;
                            task.to="Begin";
                        }
                        task.start();
                    }
                }
                if (!data) {
                    if (instance.equals("WebViewStart")) {
                        WebStartActivity.handler.sendEmptyMessage(2);
                    } else {
                        ShowViewActivity.handler.sendEmptyMessage(2);
                    }
                }

            }else if(rlt.equals("FAIL")){
                Bundle b = new Bundle();
                b.putString("failmsg", json_info.optString("failmsg"));
                Message msg = new Message();
                msg.what = 95;
                msg.setData(b);
                if (instance.equals("WebViewStart")) {
                    WebStartActivity.handler.sendMessage(msg);
                } else {
                    ShowViewActivity.handler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            ToolsSystem.debug("E", "qpaile", "A2000 error--->" + e.toString());
            if (instance.equals("WebViewStart")) {
                WebStartActivity.handler.sendEmptyMessage(98);
            } else {
                ShowViewActivity.handler.sendEmptyMessage(98);
            }
        }
    }


    @Override
    public void hanleException(String result) {
        if (instance.equals("WebViewStart")) {
            WebStartActivity.handler.sendEmptyMessage(99);
        } else {
            ShowViewActivity.handler.sendEmptyMessage(99);
        }

    }


    @Override
    public Context context() {
        return context;
    }
}
