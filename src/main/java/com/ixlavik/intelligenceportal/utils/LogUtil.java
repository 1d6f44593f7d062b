/*
 * Thin wrappers over android.util.Log at debug, info and error level. Each message goes through
 * String.valueOf, so a null message is logged as the text "null". log and debug are identical, and
 * so are e and error.
 */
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

	/** 记录一次用户操作（事件名与详情） */
	public static void recordEvent(String event, String detail) {
		// Uses the fixed tag "event" at info level and joins event and detail with one space.
		Log.i("event", event + " " + detail);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
