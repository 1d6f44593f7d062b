/*
 * Creates cache directories, measures the size of the StoragePaths cache directory for display,
 * empties a directory tree, and closes streams quietly.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 应用缓存目录
 */
public final class CacheUtils {

	private CacheUtils() {
	}

	/** 首次启动时建立缓存目录 */
	public static void initCache(Context context) {
		// The images folder lives under the app's own cache dir, which is a different root from
		// StoragePaths.getCacheDir used by getCacheSize.
		new File(context.getCacheDir(), "images").mkdirs();
		StoragePaths.prepareDirectories();
	}

	/** 缓存目录（StoragePaths.getCacheDir）中文件的总大小，如 "0KB"、"1.25MB" */
	public static String getCacheSize() {
		long bytes = sizeOf(new File(StoragePaths.getCacheDir()));
		// Below 1 MiB the size is rounded up to whole KB. For example, 0 gives "0KB", 1 gives
		// "1KB" and 1500 gives "2KB".
		if (bytes < 1024 * 1024) {
			return (bytes + 1023) / 1024 + "KB";
		}
		// Locale.US forces a dot decimal separator. For example, 1310720 bytes gives "1.25MB".
		return String.format(java.util.Locale.US, "%.2fMB", bytes / (1024.0 * 1024.0));
	}

	/** 删除目录中的全部文件与子目录，目录本身保留 */
	public static void clearCache(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		// Children are emptied before they are deleted, because a directory can only be removed
		// once it is empty.
		for (File child : children) {
			if (child.isDirectory()) {
				clearCache(child);
			}
			// The result of delete is ignored, so files that cannot be removed stay without any
			// error.
			child.delete();
		}
	}

	/**
	 * A path that does not exist is neither a file nor listable, so it counts as 0.
	 */
	private static long sizeOf(File file) {
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				total += sizeOf(child);
			}
		}
		return total;
	}

	/** 关闭流，null 与关闭时的异常都忽略 */
	public static void closeStream(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			// 已无法处理
		}
	}
}
