/*
 * Fetches the rolling top list for the vote screen, starts downloads for images not yet stored
 * locally, and posts VoteTopContact items to VoteFragment.handler. The request body carries only
 * the area name. handleResult decrypts with the same "O1004" code, checks "rlt", and for each
 * entry derives a local file name from the image URL. It then sends the list as message 0, or 95
 * with failmsg, 98 on parse errors, and 99 from hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.VoteFragment;
import com.ALVOLIO.Qpaile.Global.FilePath;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.VoteTopContact;
import com.ALVOLIO.Qpaile.Tools.Download_Picture;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 投票顶部滚动列表
 *
 */
public class O1004 extends Volley {
    public Context context;

    @Override
    public String setUrl() {
        // The endpoint is shared; "O1004" in the header selects the operation.
        return Network.KPATH;
    }

    @Override
    public void setNameValue() {
        try {
            JSONObject json = JSON_Body.header();
            json.put("code", "O1004");
            JSONObject info = JSON_Body.body();
            // Only the area name is sent. The header and body are also handed to encryptRequest
            // separately.
            info.put("area_name",Global.add);
            json.put("info", info);

            ToolsSystem.debug("V","qpaile","O1004 POST = " + json.toString());

            nameValuePairs.put("request", new EncryptTools().encryptRequest("O1004",json,info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(String result) {
        try {
            JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result,"O1004"));
            JSONObject obj = (JSONObject)jsonParser.nextValue();
            ToolsSystem.debug("V","qpaile","O1004 result = " + obj.toString());
            String rlt = obj.optString("rlt");

            JSONTokener jsonParser_info = new JSONTokener(obj.optString("info")) ;
            // "info" is read as text and parsed again; when it is missing, nextValue on "" throws
            // and the result is 98.
            JSONObject obj_info = (JSONObject)jsonParser_info.nextValue();

            if (rlt.equals("SUCC")) {

                ArrayList<VoteTopContact> toplist = new ArrayList<VoteTopContact>();

                //获取投票列表数据
                JSONArray voteArray = obj_info.optJSONArray("result");

                for (int i = 0; i < voteArray.length(); i++) {
                    JSONObject voteItem = (JSONObject) voteArray.get(i);
                    String[] splitUrl = voteItem.optString("image").split("/");

                    // 如果本地图片存在就不新建任务下载
                    if (!new File(FilePath.smallImgFolder + "/" + splitUrl[splitUrl.length - 1]).exists()) {
                        Download_Picture download_TopAdv = new Download_Picture();
                        download_TopAdv.url = voteItem.optString("image");
                        download_TopAdv.path = FilePath.smallImgFolder + "/" + splitUrl[splitUrl.length - 1];
                        // The list is posted below without waiting here for the download to
                        // finish.
                        download_TopAdv.start();
                    }

                    ToolsSystem.debug("V", "qpaile", "O1004 name--->" + splitUrl[splitUrl.length - 1]);

                    //填充集合
                    VoteTopContact contact = new VoteTopContact(voteItem.optString("image"),
                            voteItem.optString("vote_idx"),
                            splitUrl[splitUrl.length -1]
                    );
                    toplist.add(contact);
                }

                Message msg = new Message();
                // 0 differs from the 94 that O1003 and the 1 that O1005 send to the same handler.
                msg.what = 0;
                msg.obj = toplist;
                VoteFragment.handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = 95;
                Bundle bundle = new Bundle();
                bundle.putString("failmsg", obj_info.optString("failmsg"));
                msg.setData(bundle);
                VoteFragment.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            ToolsSystem.debug("E","qpaile","O1004 error--->"+e.toString());
            // Any parse failure, including a bad "result", becomes 98.
            VoteFragment.handler.sendEmptyMessage(98);
        }
    }

    @Override
    public void hanleException(String e) {
        // The exception text is ignored; 99 is sent.
        VoteFragment.handler.sendEmptyMessage(99);
    }

    @Override
    public Context context() {
        return context;
    }
}
