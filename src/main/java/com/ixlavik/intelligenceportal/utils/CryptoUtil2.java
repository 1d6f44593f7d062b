/*
 * Encrypts and decrypts strings symmetrically. The key string's UTF-8 bytes are hashed with MD5
 * into a 16-byte AES key, the text is encrypted as UTF-8 with AES/ECB/PKCS5Padding and
 * Base64-encoded, and decrypt runs the same steps in reverse. Both directions catch every
 * exception, log it and return an empty string, so an empty result from decrypt can mean either a
 * failure or an empty plaintext.
 */
package com.ixlavik.intelligenceportal.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密：AES，密钥为 key 的 MD5 摘要，结果以 Base64 表示。客户端与服务端共用此算法。
 */
public final class CryptoUtil2 {

	private CryptoUtil2() {
	}

	public static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
			return Base64.getEncoder().encodeToString(
					cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			LogUtil.log("CryptoUtil2", "encrypt failed: " + e);
			return "";
		}
	}

	/**
	 * 解密失败时返回空字符串。
	 */
	public static String decrypt(String cipherText, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
			// The basic decoder rejects line breaks and URL-safe characters, and such input ends
			// in the catch.
			return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			LogUtil.log("CryptoUtil2", "decrypt failed: " + e);
			return "";
		}
	}

	private static SecretKeySpec keySpec(String key) throws Exception {
		// The same key string always yields the same key, so both sides only need to agree on the
		// string.
		byte[] digest = MessageDigest.getInstance("MD5").digest(
				key.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(digest, "AES");
	}
}
