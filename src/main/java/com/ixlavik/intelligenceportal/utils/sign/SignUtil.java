/*
 * Checks an order by recomputing its MAC from four order fields plus the merchant key, and
 * comparing it with MAC_ORDER. Missing keys count as "". Any digest failure gives an empty MAC,
 * which is never accepted.
 */
package com.ixlavik.intelligenceportal.utils.sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/**
 * 翼支付订单的校验：订单 MAC 为
 * MD5("MERCHANTID=..&ORDERSEQ=..&ORDERREQTRANSEQ=..&ORDERTIME=..&KEY=<MERCHANTPWD>") 的大写十六进制，
 * 须与订单中的 MAC_ORDER 相同。
 */
public final class SignUtil {

	private SignUtil() {
	}

	/** 订单 MAC */
	private static String orderMac(Map params) {
		String text = "MERCHANTID=" + value(params, "MERCHANTID")
				+ "&ORDERSEQ=" + value(params, "ORDERSEQ")
				+ "&ORDERREQTRANSEQ=" + value(params, "ORDERREQTRANSEQ")
				+ "&ORDERTIME=" + value(params, "ORDERTIME")
				+ "&KEY=" + value(params, "MERCHANTPWD");
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes from sign-extending; each byte becomes
				// two uppercase hex digits, so the MAC is 32 characters.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 校验订单。
	 * @return "00&<MAC>" 订单 MAC 相符；"01&<原因>" 不符
	 */
	public static String sign(Map params) {
		String mac = orderMac(params);
		String expected = value(params, "MAC_ORDER");
		// The length check means a failed digest cannot match an empty MAC_ORDER; the comparison
		// ignores case, so a lowercase MAC_ORDER also passes.
		if (mac.length() > 0 && mac.equalsIgnoreCase(expected)) {
			return "00&" + mac;
		}
		return "01&订单校验失败";
	}

	private static String value(Map params, String key) {
		Object v = params.get(key);
		return v == null ? "" : v.toString();
	}
}
