/*
 * Builds the encrypted request for the left-side menu and turns the decrypted reply into a
 * two-level menu for LeftFragment_EX. setNameValue stores the encrypted header-plus-body under
 * "request" in nameValuePairs. handleResult decrypts with the same "M1002" code, reads "rlt" and
 * the nested "info", and on "SUCC" builds a group list and a parallel list of child lists. Every
 * outcome goes to the static LeftFragment_EX.handler: 94 with the data, 95 with a failmsg bundle,
 * 98 when parsing throws, and 99 from hanleException.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.LeftFragment_EX;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.LeftFragmentContact_EX;
import com.ALVOLIO.Qpaile.Mode.LeftMenuContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 左侧菜单列表
 *
 */
public class M1002 extends Volley {
    /**
     * Public so the creator can assign it; context() returns it unchanged.
     */
    public Context context;

    @Override
    public String setUrl() {
        // Each task in this package posts to the same Network.KPATH, and the "code" value in the
        // header selects the operation.
        return Network.KPATH;
    }

    @Override
    public void setNameValue() {
        // Exceptions are printed and swallowed, so when building fails this method leaves no
        // "request" entry behind.
        try {
            // This header object carries the code, os_type and the body nested under "info". The
            // same body is also passed to encryptRequest on its own.
            JSONObject info = JSON_Body.header();
                info.put("code", "M1002");
            JSONObject body = JSON_Body.body();
                info.put("info", body);

            // Added after "info" was nested; key order inside a JSONObject does not matter.
            info.put("os_type", "android");
            ToolsSystem.debug("V", "qpaile", "M1002 info--->"+info.toString());
            // The same "M1002" string is passed to decryptReply in handleResult.
            nameValuePairs.put("request", new EncryptTools().encryptRequest("M1002",info,body));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleResult(String result) {
        try {

            JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(result,"M1002"));
            // This logs the tokener's own toString, not the parsed reply.
            ToolsSystem.debug("V", "qpaile", "M1002 result--->"+jsonParser.toString());


            // A reply that is not a JSON object makes this cast throw, which the catch below
            // reports as 98.
            JSONObject obj = (JSONObject) jsonParser.nextValue();
            String rlt = obj.optString("rlt");
            // "info" is read as text and parsed a second time, so it works whether the server
            // sends an object or a JSON string; a missing "info" gives "", and nextValue on ""
            // throws, giving 98.
            JSONObject obj_info = (JSONObject)new JSONTokener(obj.optString("info")).nextValue() ;

            // Any other value, including a missing "rlt" (read as ""), takes the failure branch.
            if (rlt.equals("SUCC")){
                // A missing "menu" gives "", which the JSONArray constructor rejects, so the whole
                // reply ends as 98.
                JSONArray menu = new JSONArray(obj_info.optString("menu"));

                ArrayList<LeftMenuContact> group = new ArrayList<>();
                ArrayList<ArrayList<LeftMenuContact>> child = new ArrayList<>();

                for (int i = 0; i < menu.length(); i++){
                    JSONObject temp = (JSONObject)menu.get(i);
                    // The last argument is the entry's index i in the server array, not its
                    // position in group, and children get the same i.
                    LeftMenuContact contact =new LeftMenuContact(
                            temp.optString("title"),
                            temp.optString("img"),
                            temp.optString("link"),
                            temp.optInt("is_hot"),
                            temp.optInt("list_order"),
                            "0",
                            String.valueOf(i)
                    );

                    // Only entries with android_view "1" join group, but a child list is added for
                    // every entry; with 3 entries and the second hidden, group has 2 items and
                    // child has 3 lists.
                    if(temp.optString("android_view").equals("1")){
                        group.add(contact);
                    }

                    // getString throws when "list" is absent, so one entry without it fails the
                    // whole reply with 98.
                    JSONArray list = new JSONArray(temp.getString("list"));
                    ArrayList<LeftMenuContact> child_item = new ArrayList<>();
                    for (int j = 0; j < list.length(); j++){
                        JSONObject listtemp = (JSONObject)list.get(j);
                        LeftMenuContact listcontact =new LeftMenuContact(
                                listtemp.optString("title"),
                                listtemp.optString("img"),
                                listtemp.optString("link"),
                                listtemp.optInt("is_hot"),
                                listtemp.optInt("list_order"),
                                "1",
                                String.valueOf(i)
                        );

                        if(listtemp.optString("android_view").equals("1")){
                            child_item.add(listcontact);
                        }
                    }
                    // Added even when empty or when the parent was filtered out, keeping child
                    // indexed by i.
                    child.add(child_item);
                }
                LeftFragmentContact_EX ex = new LeftFragmentContact_EX(group,child);
                Message msg = new Message();
                msg.what = 94;
                msg.obj = ex;
                LeftFragment_EX.handler.sendMessage(msg);
            }else {
                Message msg = new Message() ;
                Bundle bundle = new Bundle();
                bundle.putString("failmsg", obj_info.optString("failmsg"));
                msg.setData(bundle);

                msg.what = 95 ;
                LeftFragment_EX.handler.sendMessage(msg);
            }

        } catch (Exception e) {
            // Any parsing or cast failure ends here, and the fragment gets only the code 98.
            ToolsSystem.debug("E", "qpaile", "M1002 error-------->"+e.toString());
            LeftFragment_EX.handler.sendEmptyMessage(98);
        }
    }

    @Override
    public void hanleException(String e) {
        // The error text is ignored; only 99 reaches the fragment.
        LeftFragment_EX.handler.sendEmptyMessage(99);
    }

    @Override
    public Context context() {
        return context;
    }
}
