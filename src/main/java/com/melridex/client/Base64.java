package com.melridex.client;

/**
 * Base64 of the client (standard alphabet, padded).
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** Decodes; null or text that is not Base64 gives an empty array. */
	public static byte[] decode(String text) {
		if (text == null) {
			return new byte[0];
		}
		try {
			return java.util.Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
