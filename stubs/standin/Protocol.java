// Stand-in for the game's backend server: the request protocol, server side.
package standin;

import com.ALVOLIO.Qpaile.Key.AesUtil;
import com.ALVOLIO.Qpaile.Key.MD5Util;
import com.alvolio.module.sysInfo;

import org.json.JSONObject;

/**
 * Stand-in server: the request protocol seen from the server, the inverse of
 * EncryptTools.encryptRequest (decode) and the form EncryptTools.decryptReply reads (encode).
 */
public class Protocol {

	/** The inner key of a request and its reply: enc_android_key and the code's last 4 chars. */
	static String key2(String code) {
		return sysInfo.getEncAndroidKey() + code.substring(code.length() - 4);
	}

	/** Decodes the posted field `request`; a body whose md5 does not match stays empty, not intact. */
	public static Call decode(String request) throws Exception {
		AesUtil aes = AesUtil.getAesUtilInstance();
		int end = request.indexOf(">>>");
		String outer = end < 0 ? request : request.substring(0, end);
		JSONObject header = new JSONObject(aes.decrypt(outer, sysInfo.getEncKey()));
		String code = header.getString("code");
		String info = header.getString("info");
		if (info.startsWith("1")) {
			info = info.substring(1);
		}
		if (!MD5Util.md5(info + info.length() + code + code.length()).equals(header.optString("md5"))) {
			return new Call(code, header, new JSONObject());
		}
		Call call = new Call(code, header, new JSONObject(aes.decrypt(info, key2(code))));
		call.intact = true;
		return call;
	}

	/** The reply to a request of this code: rlt, the info under the inner key, and its md5. */
	public static String encode(String code, boolean succ, JSONObject info) throws Exception {
		AesUtil aes = AesUtil.getAesUtilInstance();
		String sealed = aes.encrypt(info.toString(), key2(code));
		JSONObject reply = new JSONObject();
		reply.put("rlt", succ ? "SUCC" : "FAIL");
		reply.put("info", sealed);
		reply.put("md5", MD5Util.md5(sealed + sealed.length() + code + code.length()));
		return aes.encrypt(reply.toString(), sysInfo.getEncKey());
	}
}
