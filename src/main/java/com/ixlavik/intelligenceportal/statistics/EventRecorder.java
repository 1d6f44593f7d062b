/*
 * Counts events per key in a private SharedPreferences file and logs each count. The key-taking
 * methods all end in the same record(context, key), so module visits and events share one counter
 * space.
 */
package com.ixlavik.intelligenceportal.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlavik.intelligenceportal.utils.LogUtil;

/**
 * 模块访问与事件统计：按 key 累计次数（保存在本地），并写日志。
 */
public final class EventRecorder {

	private static final String PREFS = "event_recorder";
	/**
	 * Created eagerly when the class loads; there is no other way to get an instance.
	 */
	private static final EventRecorder INSTANCE = new EventRecorder();

	private EventRecorder() {
	}

	public static EventRecorder getInstance() {
		return INSTANCE;
	}

	/** 记录一次模块访问 */
	public void recordModuleVisit(Context context, String moduleKey) {
		record(context, moduleKey);
	}

	/** 记录一次事件 */
	public void recordEvent(Context context, String key) {
		record(context, key);
	}

	/** 记录一次事件，累计该 key 的次数 */
	public void record(Context context, String key) {
		// A null context or key is silently ignored and nothing is counted.
		if (context == null || key == null) {
			return;
		}
		// Uses the application context, so the caller's Activity is not held.
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
		// A key never seen before starts at 0, so its first call stores and logs 1.
		int count = sp.getInt(key, 0) + 1;
		// apply writes to disk asynchronously; the new value is already visible to later reads in
		// this process.
		sp.edit().putInt(key, count).apply();
		LogUtil.log("EventRecorder", key + " " + count);
	}

	/** 记录一次带内容的事件（如分享：标题、正文、链接） */
	public void record(Context context, String key, String title, String content, String url) {
		// The content argument is neither logged nor stored; only key, title and url are logged
		// before counting.
		LogUtil.log("EventRecorder", key + " " + title + " " + url);
		record(context, key);
	}
}
