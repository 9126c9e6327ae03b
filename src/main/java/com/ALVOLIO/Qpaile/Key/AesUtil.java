package com.ALVOLIO.Qpaile.Key;

import android.util.Base64;

import com.alvolio.module.sysInfo;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the request protocol: the string key is hashed to a 128-bit key, the text is
 * encrypted with AES/ECB/PKCS5Padding and carried as Base64.
 */
public class AesUtil {
	private static AesUtil instance;

	/** The outer key of the pushed messages and the inner one of their body. */
	public String key = sysInfo.getEncKey();
	public String key2 = sysInfo.getEncAndroidKey();

	public static synchronized AesUtil getAesUtilInstance() {
		if (instance == null) {
			instance = new AesUtil();
		}
		return instance;
	}

	private Cipher cipher(int mode, String key) throws Exception {
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"));
		return cipher;
	}

	public String encrypt(String text, String key) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public String decrypt(String text, String key) throws Exception {
		byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
		return new String(out, "UTF-8");
	}
}
