/*
 * Tells whether a local path lies below the current user's download directory; it returns false
 * for null or before MelridexContext.init.
 */
package com.galnovik.android.melridex.util;

import com.galnovik.android.melridex.common.MelridexContext;

import java.io.File;

/**
 * 本地路径工具
 */
public final class PathUtils {

	private PathUtils() {
	}

	/** 文件是否在云箱的下载目录（用户目录）之下 */
	public static boolean isInApplicationFolder(String path) {
		if (path == null || MelridexContext.mSystemInfo == null) {
			return false;
		}
		String root = new File(MelridexContext.mSystemInfo.getUserSdPath()).getAbsolutePath();
		// The appended separator excludes the directory itself and look-alike siblings: for user
		// 42, .../melridex/42/a.jpg matches, but .../melridex/421/a.jpg does not.
		return new File(path).getAbsolutePath().startsWith(root + File.separator);
	}
}
