/*
 * Records errors and info messages in two places: logcat, and one timestamped line appended to
 * crash.log in the app's private files directory. report names the source by its simple class name
 * (a Class gives its own name, any other object its runtime class) and adds the full stack trace.
 * log uses the caller's tag. Both call append, which holds the class lock while it opens, writes
 * and closes the file.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.util.Log;

import com.ixlavik.intelligenceportal.IpApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常与运行记录：写入日志，并追加到应用目录下的 crash.log 以便反馈问题。
 */
public final class CrashReporter {

	private static final String TAG = "CrashReporter";
	private static final String FILE_NAME = "crash.log";

	private CrashReporter() {
	}

	/**
	 * 记录一次捕获的异常
	 *
	 * @param source 出错的位置：Class、Context 或其他对象
	 * @param message 附加说明
	 */
	public static void report(Throwable e, Object source, String message) {
		String where = nameOf(source);
		Log.e(TAG, where + ": " + message, e);
		append(where + " " + message + "\n" + Log.getStackTraceString(e));
	}

	/**
	 * 记录一条运行信息
	 */
	public static void log(String tag, Class<?> source, String message) {
		String where = source == null ? "" : source.getSimpleName();
		Log.i(tag, where + ": " + message);
		append("[" + tag + "] " + where + " " + message);
	}

	private static String nameOf(Object source) {
		if (source == null) {
			return "";
		}
		if (source instanceof Class) {
			return ((Class<?>) source).getSimpleName();
		}
		return source.getClass().getSimpleName();
	}

	private static synchronized void append(String text) {
		Context context = IpApplication.getContext();
		// When no application context is available, only logcat gets the entry and nothing is kept
		// for later.
		if (context == null) {
			return;
		}
		PrintWriter out = null;
		try {
			// The true flag opens the file in append mode, so the file keeps growing across runs.
			out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), FILE_NAME), true));
			// The timestamp uses a 24-hour clock in the device's default time zone.
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
					+ " " + text);
		} catch (Exception ex) {
			// A failed write only produces a warning in logcat, so callers never see an exception
			// from the file step.
			Log.w(TAG, "crash.log not written: " + ex);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
