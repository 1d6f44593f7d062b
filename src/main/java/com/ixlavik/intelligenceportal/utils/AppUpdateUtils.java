/*
 * Sends the 512 request once per login. A static flag guards the send, and checkUpdate() clears it
 * when a new login starts.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.os.Handler;

import com.ixlavik.intelligenceportal.net.HttpRequester;

import java.util.HashMap;

/**
 * 登录后的插件版本检测（512），每次登录只检测一次。
 */
public final class AppUpdateUtils {

	/**
	 * Static, so the guard is shared by every caller in the process and resets only on
	 * checkUpdate() or a process restart.
	 */
	private static boolean checked;

	private AppUpdateUtils() {
	}

	/** 新的登录开始：允许再检测一次 */
	public static void checkUpdate() {
		// Must be called at the start of each login; otherwise later checks stay suppressed.
		checked = false;
	}

	public static void checkUpdate(Context context, Handler handler) {
		// The flag is set before sending, so a failed request is not retried until checkUpdate()
		// clears it.
		if (!checked) {
			checked = true;
			new HttpRequester(context, handler).sendEncryptedRequest(512, new HashMap<String, Object>());
		}
	}
}
