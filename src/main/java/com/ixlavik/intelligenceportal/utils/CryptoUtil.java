/*
 * Encrypts raw bytes with triple DES in ECB mode with PKCS5 padding, so the output is the input
 * plus 1 to 8 padding bytes: 10 bytes give 16 and 16 give 24.
 */
package com.ixlavik.intelligenceportal.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding）加密：手机账单页把查询串用 24 字节的密钥加密后以十六进制传给账单网页。
 */
public final class CryptoUtil {

	private CryptoUtil() {
	}

	/** key 为 24 字节的 3DES 密钥 */
	public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		// A key of the wrong size makes init throw, and that exception reaches the caller.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
		return cipher.doFinal(data);
	}
}
