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
		new File(context.getCacheDir(), "images").mkdirs();
		StoragePaths.prepareDirectories();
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
