/*
 * Checks that EncryptTools.decryptReply returns an empty string for a reply whose md5 no longer
 * matches. The reply is decrypted with the app's AES key, its md5 altered, and then re-encrypted.
 */
package com.ALVOLIO.Qpaile;

import static org.junit.Assert.assertEquals;

import com.ALVOLIO.Qpaile.Key.AesUtil;
import com.ALVOLIO.Qpaile.Key.EncryptTools;

import org.json.JSONObject;
import org.junit.Test;

import standin.Protocol;

/** The request protocol between the app's EncryptTools and the stand-in server. */
public class ProtocolTest {

	@Test
	public void replyWhoseMd5DoesNotMatchIsRefused() throws Exception {
		AesUtil aes = AesUtil.getAesUtilInstance();
		String reply = Protocol.encode("U1020", true, new JSONObject().put("tpoint", "5"));
		JSONObject outer = new JSONObject(aes.decrypt(reply, aes.key));
		// Only the md5 field changes; the payload stays as the server encoded it.
		outer.put("md5", "x" + outer.getString("md5").substring(1));

		assertEquals("", new EncryptTools().decryptReply(aes.encrypt(outer.toString(), aes.key), "U1020"));
	}
}
