package com.ALVOLIO.Qpaile.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件的MD5值(32位小写十六进制)
 */
public class Md5_Hash {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String getFileMD5String(File file) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		byte[] md5 = digest.digest();
		char[] out = new char[md5.length * 2];
		for (int i = 0; i < md5.length; i++) {
			out[i * 2] = HEX[(md5[i] >> 4) & 0x0f];
			out[i * 2 + 1] = HEX[md5[i] & 0x0f];
		}
		return new String(out);
	}
}
