/*
 * Reports whether the active network is connected, using ConnectivityManager. The other three
 * methods are aliases of isNetworkAvailable.
 */
package com.ixlavik.intelligenceportal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	/** 当前是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		// A missing context or connectivity service counts as offline instead of throwing.
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null, which also counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean hasNetwork(Context context) {
		return isNetworkAvailable(context);
	}
}
