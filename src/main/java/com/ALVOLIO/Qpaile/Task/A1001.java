/*
 * Fetches one ad's details with code A1001 and packs the reply into an ADDetailsContact for
 * whichever screen asked. The caller sets adidx for the request, plus cpx, has_upload, icon and
 * returnView, which are read back when the reply is handled. handleResult decrypts and parses the
 * reply, then fills the contact from the info object and its optional app, web_url, question and
 * vote parts. It sends the contact as message 0. returnView picks the handler for every outcome,
 * including failure 95, parse error 98 and hanleException's 99.
 */
package com.ALVOLIO.Qpaile.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.ALVOLIO.Qpaile.Fragment.ADFragment;
import com.ALVOLIO.Qpaile.Fragment.NewsFragment;
import com.ALVOLIO.Qpaile.Fragment.QrCodeFragment;
import com.ALVOLIO.Qpaile.Global.Network;
import com.ALVOLIO.Qpaile.Key.EncryptTools;
import com.ALVOLIO.Qpaile.Mode.ADDetailsContact;
import com.ALVOLIO.Qpaile.Tools.ToolsSystem;
import com.ALVOLIO.Qpaile.View.PicConfirmActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

//卡片內容
public class A1001 extends Volley {

	public Context context;
	/**
	 * Selects how ad_urls is read: "1" keeps every URL as images, "2" takes the first as a video
	 * URL, "3" the first as a news address; any other value sets none of these.
	 */
	public String cpx = "";
	public String adidx = "";
	/**
	 * Copied into the contact through setUploadable only for cpx "1" and "2"; the reply's own
	 * has_upload is stored separately.
	 */
	public String has_upload  = "";
	public String icon;
	/**
	 * Routes messages: "1" or "2" go to ADFragment, "3" to NewsFragment, "4" to
	 * PicConfirmActivity, "7" to QrCodeFragment; any other value, including the empty default,
	 * sends nothing.
	 */
	public String returnView = "";
	
	@Override
	public String setUrl() {
		return Network.KPATH;
	}

	@Override
	public void setNameValue() {
		try {
			JSONObject json = JSON_Body.header();
			json.put("code", "A1001");
			JSONObject info = JSON_Body.body();
			info.put("adidx", adidx);
			json.put("info", info);
			ToolsSystem.debug("V", "qpaile", "A1001 POST = "+ json.toString());
			nameValuePairs.put("request", new EncryptTools().encryptRequest("A1001", json, info));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Context context() {
		return context;
	}

	@Override
	public void handleResult(String e) {
		try {
			JSONTokener jsonParser = new JSONTokener(new EncryptTools().decryptReply(e,"A1001"));
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			ToolsSystem.debug("V", "qpaile", "A1001 result = "+ obj.toString());
			String rlt = obj.optString("rlt");
			JSONTokener jsonParser_info = new JSONTokener(obj.optString("info"));
			JSONObject obj_info = (JSONObject) jsonParser_info.nextValue();

			if (rlt.equals("SUCC")) {
				ADDetailsContact contact = new ADDetailsContact();
				// optJSONArray returns null when ad_urls is missing, and the cpx branches then
				// throw; get(0) also throws on an empty array for cpx "2" or "3". Both cases end
				// as message 98.
				JSONArray url_jsonArray = obj_info.optJSONArray("ad_urls");
				ToolsSystem.debug("V", "qpaile", "A1001 cpx--->" + cpx);
				if (cpx.equals("1")) {
					ArrayList<String> list = new ArrayList<String>();
					for(int i=0;i<url_jsonArray.length();i++){
						list.add(url_jsonArray.get(i).toString());
					}
					contact.setImageUrl(list);
					contact.setUploadable(has_upload);
					contact.setIcon(icon);
				}else if(cpx.equals("3")){
					contact.setNewsAddress(url_jsonArray.get(0).toString());	
				}else if(cpx.equals("2")){
					contact.setVideoUrl(url_jsonArray.get(0).toString());	
					contact.setUploadable(has_upload);
					contact.setIcon(icon);
				}
				// These fields are set whatever cpx is; optString gives an empty string and optInt
				// gives 0 when a key is absent.
				contact.setDate(obj_info.optString("add_datetime"));//時間
				contact.setIdx(adidx);
				contact.setDescription(obj_info.optString("description"));
				contact.setTitle(obj_info.optString("adtitle"));
				contact.setIs_read(obj_info.optString("is_read"));
				contact.setIs_to_game(obj_info.optString("is_to_game"));
				contact.setCpx(cpx);
				contact.setHas_upload(obj_info.optString("has_upload")); //上傳圖片
				contact.setUfile_upload(obj_info.optString("ufile_upload"));
				contact.setPic_h(obj_info.optInt("pic_h"));
				contact.setPic_w(obj_info.optInt("pic_w"));
				contact.setUpload_msg(obj_info.optString("upload_msg"));
				
				// Each optional block is read only when present, and its setHas... flag is set to
				// true only in that case.
				JSONObject app = obj_info.optJSONObject("app");
				if(app != null){
					contact.setHasApp(true);
					contact.setApp_code(app.optString("appcode"));
					contact.setApp_idx(app.optString("related_adidx"));
					contact.setApp_name(app.optString("appname"));
					contact.setApp_title(app.optString("apptitle"));
					contact.setApp_url(app.optString("appurl"));
					contact.setApp_coin(app.optString("coin"));
					contact.setApp_point(app.optString("point"));
					contact.setApp_description(app.optString("short_description"));
				}
				JSONObject web = obj_info.optJSONObject("web_url");
				if(web != null){
					contact.setHasWeb(true);
					contact.setWeb_idx(web.optString("urls_idx"));
					contact.setWeb_title(web.optString("title"));
					contact.setWeb_url(web.optString("url"));
				}
				
				JSONObject question = obj_info.optJSONObject("question");
				if(question != null){
					contact.setHasQuestion(true);
					contact.setQuestion_idx(question.optString("question_idx"));
					contact.setQuestion_optional(question.optString("optional"));
					contact.setQuestion_type(question.optString("type"));
					contact.setQuestion_answer(question.optString("correct"));
					contact.setQuestion_title(question.optString("title"));
					// A TreeMap orders answers by key as strings, so keys "10" and "2" come out as
					// "10" then "2". A question without an answer object makes keys() throw a
					// NullPointerException, ending as message 98.
					TreeMap<String, String> map = new TreeMap<String, String>();
					JSONObject answerObject = question.optJSONObject("answer");
					Iterator<?> iterator = answerObject.keys();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String value = answerObject.optString(key);
						map.put(key, value);
					}
					contact.setMap(map);
				}
				JSONObject vote = obj_info.optJSONObject("vote");
				if(vote != null){
					contact.setHasVote(true);
					contact.setVote_idx(vote.optString("vote_idx"));
					contact.setVote_count(vote.optString("count"));
					contact.setVote_optional(vote.optString("optional"));
					contact.setVote_title(vote.optString("title"));
					contact.setVote_type(vote.optString("type"));
					// Same ordering rule as the question answers, but the map goes to setMap_vote.
					TreeMap<String, String> map = new TreeMap<String, String>();
					JSONObject answerObject = vote.optJSONObject("answer");
					Iterator<?> iterator = answerObject.keys();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String value = answerObject.optString(key);
						map.put(key, value);
					}
					contact.setMap_vote(map);
				}
				
				Message message = new Message();
				// Success uses what 0 here, unlike the 94 sent by A1000 and A1002 to A1004.
				message.what = 0;
				message.obj = contact;
				if(returnView.equals("1")||returnView.equals("2")){
					ADFragment.handler.sendMessage(message);
				}else if(returnView.equals("3")){
					NewsFragment.handler.sendMessage(message);
				}else if(returnView.equals("4")){
					PicConfirmActivity.handler.sendMessage(message);
				}else if(returnView.equals("7")){
					QrCodeFragment.qrHandler.sendMessage(message);
				}
				
			}else{
				String failmsg = obj_info.optString("failmsg");
				Bundle bundle = new Bundle();
				bundle.putString("failmsg", failmsg);
				Message message = new Message();
				message.what = 95;
				message.setData(bundle);
				if(returnView.equals("1")||returnView.equals("2")){
					ADFragment.handler.sendMessage(message);
				}else if(returnView.equals("3")){
					NewsFragment.handler.sendMessage(message);
				}else if(returnView.equals("4")){
					PicConfirmActivity.handler.sendMessage(message);
				}else if(returnView.equals("7")){
					QrCodeFragment.qrHandler.sendMessage(message);
				}
			}

		} catch (Exception e2) {
			ToolsSystem.debug("E", "qpaile", "A1001 error = " + e2.toString());
			// Errors route the same way as replies, so an unmatched returnView drops the error
			// silently.
			if(returnView.equals("1")||returnView.equals("2")){
				ADFragment.handler.sendEmptyMessage(98);
			}else if(returnView.equals("3")){
				NewsFragment.handler.sendEmptyMessage(98);
			}else if(returnView.equals("4")){
				PicConfirmActivity.handler.sendEmptyMessage(98);
			}else if(returnView.equals("7")){
				QrCodeFragment.qrHandler.sendEmptyMessage(98);
			}
		}
	}

	@Override
	public void hanleException(String e) {
		// 99 is sent whatever e holds.
		if(returnView.equals("1")||returnView.equals("2")){
			ADFragment.handler.sendEmptyMessage(99);
		}else if(returnView.equals("3")){
			NewsFragment.handler.sendEmptyMessage(99);
		}else if(returnView.equals("4")){
			PicConfirmActivity.handler.sendEmptyMessage(99);
		}else if(returnView.equals("7")){
			QrCodeFragment.qrHandler.sendEmptyMessage(99);
		}
	}
	
}
