package com.ALVOLIO.Qpaile;

import static org.junit.Assert.assertEquals;

import com.ALVOLIO.Qpaile.Key.AesUtil;
import com.ALVOLIO.Qpaile.Key.EncryptTools;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;

import standin.Protocol;
import standin.StandInServer;

/** The request protocol between the app's EncryptTools and the stand-in server. */
public class ProtocolTest {

	@Test
	public void requestOfMethod1IsAnsweredInTheFormMethod2Reads() throws Exception {
		String base = StandInServer.start();
		StandInServer.reset();
		StandInServer.getState().version = "9.9.9";
		JSONObject body = new JSONObject();
		JSONObject header = new JSONObject().put("code", "V1000").put("info", body);
		String request = new EncryptTools().method1("V1000", header, body);

		HttpURLConnection c = (HttpURLConnection) new URL(base + "interface.php").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("request=" + URLEncoder.encode(request, "UTF-8")).getBytes("UTF-8"));
		out.close();
		String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();

		JSONObject read = new JSONObject(new EncryptTools().method2(reply, "V1000"));
		assertEquals("SUCC", read.getString("rlt"));
		assertEquals("9.9.9", read.getJSONObject("info").getJSONObject("version").getString("version_no"));
	}

	@Test
	public void replyWhoseMd5DoesNotMatchIsRefused() throws Exception {
		AesUtil aes = AesUtil.getAesUtilInstance();
		String reply = Protocol.encode("U1020", true, new JSONObject().put("tpoint", "5"));
		JSONObject outer = new JSONObject(aes.decrypt(reply, aes.key));
		outer.put("md5", "x" + outer.getString("md5").substring(1));

		assertEquals("", new EncryptTools().method2(aes.encrypt(outer.toString(), aes.key), "U1020"));
	}
}
