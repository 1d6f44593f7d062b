/*
 * Static holder of the cloud-box state. init builds the MelridexAPI from a session plus a
 * SystemInfo for that user, and both stay null until init runs. imageCache maps lower-cased remote
 * paths to local thumbnail paths, and synchronizedMap serializes single puts and gets coming from
 * worker threads.
 */
package com.galnovik.android.melridex.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.melridex.client.MelridexAPI;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 云箱的全局状态：当前用户的接口、设备信息和缩略图缓存（键为小写路径）。
 */
public final class MelridexContext {

	public static MelridexAPI<MelridexSession> mApi;

	public static SystemInfo mSystemInfo;

	public static final Map<String, Object> imageCache = Collections.synchronizedMap(new HashMap<String, Object>());

	private MelridexContext() {
	}

	/** 以传入的会话建立接口 */
	public static MelridexAPI<MelridexSession> init(Context context, MelridexSession session) {
		mApi = new MelridexAPI<MelridexSession>(session);
		// Keeps the application context rather than the caller's, so storing it in a static field
		// does not hold on to an activity.
		mSystemInfo = new SystemInfo(context.getApplicationContext(), session.getUserId());
		return mApi;
	}

	/** 存储卡、网络和用户下载目录 */
	public static final class SystemInfo {
		private final Context context;
		private final String userId;

		SystemInfo(Context context, String userId) {
			this.context = context;
			this.userId = userId;
		}

		public boolean hasSdcard() {
			return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		}

		public boolean hasNet() {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Reports no network when there is no ConnectivityManager, no active network, or the
			// active network is not connected.
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}

		/** 用户的下载目录：应用外部文件目录下的 melridex/<userid> */
		public String getUserSdPath() {
			// getExternalFilesDir returns null when external storage is unavailable, in which case
			// internal storage is used. Example: user "42" gives <base>/melridex/42.
			File base = context.getExternalFilesDir(null);
			if (base == null) {
				base = context.getFilesDir();
			}
			return new File(base, "melridex" + File.separator + userId).getAbsolutePath();
		}
	}
}
