/*
 * Reads and writes the private SharedPreferences file "config". Reads pick the getter by a type
 * name, and writes pick the putter by the value's runtime type. setCheckState draws a two-state
 * check icon from a "1"/"0" string setting.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 应用设置（SharedPreferences "config"）
 */
public final class PrefUtils {

	private static final String NAME = "config";

	private PrefUtils() {
	}

	/**
	 * 读取设置
	 *
	 * @param type 值的类型："String"、"Boolean"、"Integer"
	 * @return 未保存时 String 为 ""，Boolean 为 false，Integer 为 0
	 */
	public static Object getValue(Context context, String type, String key) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		if ("Boolean".equals(type)) {
			return sp.getBoolean(key, false);
		} else if ("Integer".equals(type)) {
			return sp.getInt(key, 0);
		}
		// Any other type name, including null, reads a String. Reading a key that was saved with a
		// different type throws ClassCastException.
		return sp.getString(key, "");
	}

	/** 保存设置，按值的类型存放 */
	public static void putValue(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME,
				Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			// Every other value, including Long and null, is saved as text, so null becomes the
			// string "null".
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously, and its success result is ignored.
		editor.commit();
	}

	/**
	 * 开关图标（"1" 为开）：drawOnly 为 true 时只按保存的值画出；为 false 时先把开关取反并保存，再画出
	 */
	public static void setCheckState(Context context, ImageView image, String key, boolean drawOnly) {
		// Any value other than "1", including an unset key, means off. With "1" saved and drawOnly
		// false, the switch flips to off, "0" is saved and check_out is drawn.
		boolean on = "1".equals(getValue(context, "String", key));
		if (!drawOnly) {
			on = !on;
			putValue(context, key, on ? "1" : "0");
		}
		image.setBackgroundResource(on ? R.drawable.check_orange : R.drawable.check_out);
	}

	public static boolean isEmpty(String value) {
		// Unlike the trim-based checks elsewhere, a blank string counts as non-empty here.
		return value == null || value.length() == 0;
	}
}
