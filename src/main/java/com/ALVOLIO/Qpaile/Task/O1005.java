/*
 * Loads the detail of one vote, chosen by vote_idx, and posts a VoteDetailContact with its options
 * to VoteFragment.handler. setNameValue sends only vote_idx in the body under the "O1005" code.
 * handleResult decrypts with the same code and re-parses "info" and then "result" from their text
 * form. On "SUCC" it turns each entry of "options" into a VoteDetailResContact and wraps them with
 * the vote-level fields as message 1. The other outcomes are 95 with failmsg, 98 on parse errors
 * and 99 from hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.VoteFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.VoteDetailContact;
import com.ALVOLIO.Qpaile.Mode.VoteDetailResContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 投票详情
 *
 */
public class O1005 extends Volley {
    public Context context;
    /**
     * Set by the caller before the request is built; sent unchanged as "vote_idx".
     */
    public String vote_idx;
    @Override
    public String setUrl() {
        return Network.KPATH;
    }

    @Override
    public void setNameValue() {
        try {
            JSONObject json = JSON_Body.header();
            json.put("code", "O1005");
            JSONObject info = JSON_Body.body();
            info.put("vote_idx",vote_idx);
            json.put("info", info);

            ToolsSystem.debug("V","qpaile","O1005  POST = " + json.toString());

            // encryptRequest receives both the full header and the body on its own.
            nameValuePairs.put("request", new EncryptTools().encryptRequest("O1005",json,info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(String result) {
        try {
            JSONObject obj = (JSONObject)new JSONTokener(new EncryptTools().decryptReply(result,"O1005")).nextValue();
            ToolsSystem.debug("V","qpaile","O1005 result = " + obj.toString());
            String rlt = obj.optString("rlt");
            // A missing "info" parses "", which throws and yields 98.
            JSONObject obj_info = (JSONObject)new JSONTokener(obj.optString("info")).nextValue() ;

            if (rlt.equals("SUCC")) {
                // "result" is also re-parsed from text, so an object or a JSON string both work; a
                // missing one throws and gives 98.
                JSONObject obj_res = (JSONObject)new JSONTokener(obj_info.optString("result")).nextValue() ;
                // A null here, from a missing or non-array "options", makes length() throw and
                // ends in 98.
                JSONArray voteArray = obj_res.optJSONArray("options");
                ArrayList<VoteDetailResContact> list = new ArrayList<VoteDetailResContact>();
                for (int i = 0; i < voteArray.length(); i++) {
                    JSONObject voteItem = (JSONObject) voteArray.get(i);

                    // "percent" fills two slots, the shown percent and the bar percent, and every
                    // option starts with isClick false.
                    VoteDetailResContact contact_res = new VoteDetailResContact(voteItem.optString("title"),
                            voteItem.optString("idx"),
                            voteItem.optString("percent"),
                            voteItem.optString("count"),
                            voteItem.optString("vote_idx"),
                            voteItem.optString("img"),
                            voteItem.optString("description"),
                            voteItem.optString("file_idx"),
                            voteItem.optString("percent"),  //bar Percent
                            false //isClick
                    );
                    list.add(contact_res);
                }

                // Vote-level fields come from the same "result" object, and the options list keeps
                // server order.
                VoteDetailContact contact = new VoteDetailContact(obj_res.optString("title"),
                        obj_res.optString("vote_idx"),
                        obj_res.optString("is_read"),
                        obj_res.optString("skin_type"),
                        obj_res.optString("total_vote"),
                        obj_res.optString("img"),
                        list
                );

                Message msg = new Message();
                // 1 distinguishes the detail reply from the top list (0) and the vote list (94) on
                // the shared handler.
                msg.what = 1;
                msg.obj = contact;
                VoteFragment.handler.sendMessage(msg);
            } else {
                Message msg = new Message() ;
                msg.what = 95 ;
                Bundle bundle = new Bundle();
                bundle.putString("failmsg", obj_info.optString("failmsg"));
                msg.setData(bundle);
                VoteFragment.handler.sendMessage(msg);
            }


        } catch (Exception e) {
            ToolsSystem.debug("E", "qpaile", "O1005 result = " + e.toString());
            // Parsing and cast failures are reported only as 98.
            VoteFragment.handler.sendEmptyMessage(98);
        }
    }

    @Override
    public void hanleException(String e) {
        // The argument is unused; 99 is sent.
        VoteFragment.handler.sendEmptyMessage(99);
    }

    @Override
    public Context context() {
        return context;
    }
}
