/*
 * Requests one page of the vote list and turns the decrypted reply into VoteContact items for
 * VoteFragment. setNameValue packs the area, vote_idx, page, carrier, screen size and network type
 * into the body from the public fields, Global and the context. handleResult decrypts with the
 * same "O1003" code and checks "rlt". On success it puts ad entries from "adhub" first and the
 * votes from "result" after them, then posts the list to VoteFragment.handler as 94. It sends 95
 * with failmsg on a server failure, 98 on a parse error and 99 on a request failure. Reading ads
 * also overwrites static fields on VoteFragment.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.VoteFragment;
import com.ALVOLIO.Qpaile.Global.Global;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.VoteContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 投票列表
 *
 */
public class O1003 extends Volley {
    public Context context;
    /**
     * Sent verbatim as the "page" value; the caller sets it, and vote_idx, before the request is
     * built.
     */
    public int page;
    public String vote_idx;
    @Override
    public String setUrl() {
        return Network.KPATH;
    }

    @Override
    public void setNameValue() {
        try {
            JSONObject json = JSON_Body.header();
            json.put("code", "O1003");
            JSONObject info = JSON_Body.body();
            info.put("area_name", Global.add);
            info.put("vote_idx", vote_idx);
            info.put("page", page);
            // Carrier and network type come from ToolsSystem using context, so context is read
            // while the request is built.
            info.put("carrier", ToolsSystem.GetCarrier(context));
            info.put("screen_width", Global.windowWidth);
            info.put("screen_height", Global.windowHeight);
            info.put("device_lan", ToolsSystem.GetNetType(context));

            json.put("info", info);
            ToolsSystem.debug("V", "qpaile", "O1003 POST = " + json.toString());
            // The same "O1003" string is used by decryptReply in handleResult.
            nameValuePairs.put("request", new EncryptTools().encryptRequest("O1003", json, info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(String result) {

        try {
            JSONObject obj = (JSONObject) new JSONTokener(new EncryptTools().decryptReply(result, "O1003")).nextValue();
            ToolsSystem.debug("V", "qpaile", "O1003 result = " + obj.toString());
            String rlt = obj.optString("rlt");
            // "info" is re-parsed from its text form, as in the other tasks; a missing "info"
            // throws and gives 98.
            JSONObject obj_info = (JSONObject) new JSONTokener(obj.optString("info")).nextValue();

            if (rlt.equals("SUCC")) {
                ArrayList<VoteContact> list = new ArrayList<VoteContact>();

                // This inner try means a missing or malformed "adhub" is silently ignored and the
                // votes are still read; ads added before a failure stay in the list.
                try {
                    // getJSONArray throws when "adhub" is absent or not an array, which lands in
                    // the empty catch.
                    JSONArray json_adhub = obj_info.getJSONArray("adhub");
                    if (!json_adhub.equals("")) {
                        for (int j = 0; j < json_adhub.length(); j++) {
                            JSONObject adhubObject = (JSONObject) json_adhub.get(j);
                            // Ads use a fixed "-1" as the first argument, where votes pass their
                            // vote_idx, and a nine-argument constructor.
                            VoteContact contact_adhub = new VoteContact("-1",
                                    adhubObject.optString("creativeUrl"),
                                    adhubObject.optString("coin"),
                                    adhubObject.optString("click"),
                                    adhubObject.optString("point"),
                                    adhubObject.optString("impUrlGw"),
                                    adhubObject.optString("clickUrl"),
                                    adhubObject.optString("rdUrl"),
                                    adhubObject.optString("cid")
                            );
                            JSONObject object = (JSONObject) json_adhub.get(0);
                            // These static fields are overwritten on each pass, so after two ads
                            // they hold the second ad's impUrlGw, cid and get_log_idx.
                            VoteFragment.impUrlGw = adhubObject.optString("impUrlGw");
                            VoteFragment.cid = adhubObject.optString("cid");
                            VoteFragment.get_log_id = adhubObject.optString("get_log_idx");
                            list.add(contact_adhub);
                        }
                    }
                } catch (Exception e) {

                }

                // optJSONArray returns null when "result" is missing or not an array; the length()
                // call then throws and the outer catch sends 98, dropping any ads already parsed.
                JSONArray voteArray = obj_info.optJSONArray("result");
                for (int i = 0; i < voteArray.length(); i++) {
                    JSONObject voteItem = (JSONObject) voteArray.get(i);
                    VoteContact contact = new VoteContact(voteItem.optString("vote_idx"),
                            voteItem.optString("image"),
                            voteItem.optString("title"),
                            voteItem.optString("count"),
                            voteItem.optString("end_datetime"),
                            voteItem.optString("is_read"),
                            voteItem.optString("files_idx_for_list")
                    );
                    list.add(contact);
                }
                Message msg = new Message();
                msg.what = 94;
                msg.obj = list;
                // List order is all ads first, then the votes in server order.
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
            ToolsSystem.debug("E", "qpaile", "O1003 error--->" + e.toString());
            // Parse errors, including a missing "result", arrive here as 98.
            VoteFragment.handler.sendEmptyMessage(98);
        }
    }

    @Override
    public void hanleException(String e) {
        // The error text is discarded; only 99 is sent.
        VoteFragment.handler.sendEmptyMessage(99);
    }

    @Override
    public Context context() {
        return context;
    }
}
