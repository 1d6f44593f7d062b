/*
 * Keeps per-key lists of recent inputs in the input_history preferences file through one shared
 * instance. saveValue reads a list, moves or adds the value to the front, trims it to MAX and
 * writes the count and entries back. getAdapter wraps the same read for a dropdown.
 */
package com.ixlavik.intelligenceportal.utils.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入历史（登录名、查询词）：每个 key 保存最近输入的 10 条，最新的在前。
 * 条数存于 key + "Size"，各条存于 key + 序号。用前先调用 getInstance(ctx) 或 init(ctx)。
 */
public final class UserNameHistory {

	private static final String NAME = "input_history";
	private static final int MAX = 10;

	private static UserNameHistory instance;

	private final Context context;

	private UserNameHistory(Context context) {
		// The application context is kept rather than the one passed in, so the static instance
		// does not hold an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized UserNameHistory getInstance(Context context) {
		if (instance == null) {
			instance = new UserNameHistory(context);
		}
		return instance;
	}

	public static void init(Context context) {
		getInstance(context);
	}

	/** 把 value 记为 key 的最新一条（已有的同值记录移到最前） */
	public static void saveValue(String key, String value) {
		// Before getInstance or init has run, and for null or blank values, saving does nothing.
		if (instance == null || value == null || value.trim().length() == 0) {
			return;
		}
		List<String> values = instance.read(key, key + "Size");
		// Removing an equal entry first keeps each value once: saving "b" to [a, b, c] gives [b,
		// a, c].
		values.remove(value);
		values.add(0, value);
		while (values.size() > MAX) {
			values.remove(values.size() - 1);
		}
		SharedPreferences.Editor editor = instance.prefs().edit();
		editor.putInt(key + "Size", values.size());
		for (int i = 0; i < values.size(); i++) {
			editor.putString(key + i, values.get(i));
		}
		editor.commit();
	}

	public static void save(String key, String value) {
		saveValue(key, value);
	}

	/** 历史记录的下拉列表 */
	public ArrayAdapter<String> getAdapter(String key, String sizeKey) {
		return new ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line,
				read(key, sizeKey));
	}

	private List<String> read(String key, String sizeKey) {
		SharedPreferences sp = prefs();
		int size = sp.getInt(sizeKey, 0);
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			// An entry missing below the stored count is skipped rather than returned as null.
			String v = sp.getString(key + i, null);
			if (v != null) {
				values.add(v);
			}
		}
		return values;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
