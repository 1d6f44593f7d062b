/*
 * Thin wrappers over android.util.Log: d logs under the caller's tag, i under the fixed "melridex"
 * tag.
 */
package com.galnovik.android.melridex.util;

import android.util.Log;

/**
 * 云箱日志
 */
public final class MLog {

	private static final String TAG = "melridex";

	private MLog() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
