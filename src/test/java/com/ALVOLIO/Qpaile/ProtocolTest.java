package com.ALVOLIO.Qpaile;

import static org.junit.Assert.assertEquals;

import com.ALVOLIO.Qpaile.Key.AesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	@Test
	public void aesRoundTrip() throws Exception {
		String c = AesUtil.getAesUtilInstance().encrypt("{\"a\":1}", "k1");
		assertEquals("{\"a\":1}", AesUtil.getAesUtilInstance().decrypt(c, "k1"));
	}
}
