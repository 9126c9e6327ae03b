/*
 * Wraps JSON requests and replies in two AES layers with an MD5 check, using keys that the
 * constructor reads from sysInfo. encryptRequest and decryptReply are linked by the tick: the
 * inner key and the MD5 input both depend on it. ComeOnBoby and pushAll form a second pair that
 * uses AesUtil's own key and key2 fields instead.
 */
package com.ALVOLIO.Qpaile.Key;

import com.ALVOLIO.Qpaile.Global.Global;
import com.alvolio.module.sysInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptTools {
	String KEY = "";
	String android_key = "";

	public EncryptTools() {
		KEY = sysInfo.getEncKey();
		android_key = sysInfo.getEncAndroidKey();
	}

	public String encryptRequest(String tick, JSONObject header, JSONObject body)
			throws Exception {
		// The tick must be at least four characters long or substring throws; for the tick
		// "abcd1234" the inner key is android_key + "1234".
		String key = android_key + tick.substring(tick.length() - 4);
		String info =	AesUtil.getAesUtilInstance().encrypt(body.toString(), key);
		// For info "xyz" and tick "12345" the hashed string is "xyz3123455", and decryptReply
		// rebuilds it the same way to compare.
		String md5Str = info + info.length() + tick + tick.length();
		String md5 = MD5Util.md5(md5Str);
		header.put("app_version", Global.app_version);
		header.put("md5",md5);
		header.put("info", ("1" + info));

		String tempPostBody =AesUtil.getAesUtilInstance().encrypt(header.toString(), KEY);
		return tempPostBody+">>>1";
	}


	/**
	 * 对摇奖服务器返回的数据进行解析
	 */
	public String decryptReply(String body,String tick) throws Exception {

	 	String 	data =  AesUtil.getAesUtilInstance().decrypt(body, KEY);

		String  _md5 = "";
		String md5 = "";
		JSONObject dataJson = new JSONObject(data);
		String info = dataJson.optString("info");
		_md5 = dataJson.optString("md5");
		// 提交时产生的key值是相同的，用key解密后如果结果不为空就是解密后的json如果为空就是解密失败
		String key2 = android_key +  tick.substring(tick.length() - 4);
		md5 = MD5Util.md5(info + info.length() + tick + tick.length());
		// On an MD5 mismatch nothing more is decrypted and the method returns an empty string
		// instead of throwing.
		if (_md5.equals(md5)) {
			String new_info =  AesUtil.getAesUtilInstance().decrypt(info, key2);
			dataJson.put("info",  new JSONObject(new_info));
		    return dataJson.toString();
		} else {
			return "";
		}
	}

	public String ComeOnBoby(JSONObject finalObject, JSONObject header,
			JSONObject body) throws JSONException, Exception {
		finalObject.put("header", header);	
		finalObject.put("body",  AesUtil.getAesUtilInstance().encrypt(body.toString(), AesUtil.getAesUtilInstance().key2));
		String result =  AesUtil.getAesUtilInstance().encrypt(finalObject.toString(), AesUtil.getAesUtilInstance().key);
		return "1" + result;
	}


	public String pushOutside(String data) throws Exception {
		return  AesUtil.getAesUtilInstance().decrypt(data, AesUtil.getAesUtilInstance().key);
	}


	public String pushInside(String data) throws Exception {

		return  AesUtil.getAesUtilInstance().decrypt(data, AesUtil.getAesUtilInstance().key2);
	}


	/**
	 * Removes two layers in turn: it decrypts the whole string with key, takes its "body" string,
	 * decrypts that with key2 and parses the result as JSON.
	 */
	public JSONObject pushAll(String data) throws JSONException, Exception {
		JSONObject dataJson = new JSONObject(pushOutside(data));	
		String info = dataJson.optString("body");
		JSONObject infoJson = new JSONObject(pushInside(info));
		return infoJson;
	}

}
