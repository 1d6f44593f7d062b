/*
 * Encrypts and decrypts byte arrays with DES in ECB mode with PKCS5 padding. Both directions build
 * the cipher the same way from the 8 bytes that keyBytes derives, so decryption needs a key string
 * that yields the same 8 bytes as the one used to encrypt.
 */
package com.ixlavik.intelligenceportal.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding）。密钥取 key 的前 8 字节，不足 8 字节时取 key 的 MD5 摘要的前 8 字节。
 */
public final class EncryptUtil {

	private EncryptUtil() {
	}

	public static byte[] encrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes(key))));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes(key))));
		return cipher.doFinal(data);
	}

	private static byte[] keyBytes(String key) throws Exception {
		byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
		// A 3-byte UTF-8 key such as "abc" becomes a 16-byte MD5 digest, so the copy below always
		// finds 8 bytes; a 10-byte key is cut, so keys sharing their first 8 bytes act alike; a
		// null key throws NullPointerException.
		if (bytes.length < 8) {
			bytes = MessageDigest.getInstance("MD5").digest(bytes);
		}
		byte[] result = new byte[8];
		System.arraycopy(bytes, 0, result, 0, 8);
		return result;
	}
}
