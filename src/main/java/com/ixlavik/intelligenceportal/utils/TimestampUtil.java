/*
 * Returns the current time as text in the default time zone, formatted with the given pattern, or
 * as epoch milliseconds when no usable pattern is given.
 */
package com.ixlavik.intelligenceportal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 模块网址后加的时间戳。
 */
public final class TimestampUtil {

	private TimestampUtil() {
	}

	/**
	 * @param pattern 模块的时间控制格式（如 "yyyyMMddHH"，同一小时内时间戳不变）；为空或无效时用当前毫秒数
	 */
	public static String format(String pattern) {
		if (pattern != null && pattern.length() > 0) {
			try {
				// A finer pattern changes more often: with minutes included, the value changes
				// every minute.
				return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
			} catch (IllegalArgumentException e) {
				// An invalid pattern, such as one with an unknown letter, lands here and falls
				// through to milliseconds.
				LogUtil.log("TimestampUtil", "bad pattern " + pattern);
			}
		}
		return String.valueOf(System.currentTimeMillis());
	}
}
