package com.ixlavik.intelligenceportal.utils;

import android.util.Log;

/**
 * 日志输出
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
