package com.melridex.client.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the Melridex client.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * The app data folder of a flag: 1 信用档案, 2 体检报告, 3 照片, 4 通讯录; any other flag gives "".
	 */
	public static String flag2Type(int flag) {
		switch (flag) {
		case 1:
			return "信用档案";
		case 2:
			return "体检报告";
		case 3:
			return "照片";
		case 4:
			return "通讯录";
		default:
			return "";
		}
	}

	/** The file's hash as the service keeps it: MD5 of its bytes, lower-case hex. */
	public static String getSignature(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md5.update(buf, 0, n);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : md5.digest()) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} finally {
			in.close();
		}
	}
}
