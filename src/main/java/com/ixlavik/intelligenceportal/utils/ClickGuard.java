/*
 * Debounces taps across the whole process: a single timestamp, shared by all callers and guarded
 * by the class lock, marks any tap within 500 ms of the last accepted one as a repeat.
 */
package com.ixlavik.intelligenceportal.utils;

import android.os.SystemClock;

/**
 * 防止连续点击：距上一次被接受的点击不足 500 毫秒的点击视为重复点击
 */
public final class ClickGuard {

	private static final long INTERVAL = 500;

	/** 上一次被接受的点击时间，-1 表示还没有点击 */
	private static long lastClickTime = -1;

	private ClickGuard() {
	}

	/** 是重复点击时返回 true（调用方应忽略这次点击），否则记下这次点击并返回 false */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		// 时钟回退（宿主重新开始计时）时不算重复点击
		if (lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < INTERVAL) {
			return true;
		}
		lastClickTime = now;
		return false;
	}

	public static boolean isFastDoubleClick() {
		return isFastClick();
	}
}
