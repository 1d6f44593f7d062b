/*
 * Implements the client library's Session from five values passed as intent extras. It supplies
 * the server address, locale and access type, and adds identity headers to each request. Headers
 * and auth params are only produced when isLinked, meaning the user id and token are non-empty.
 * getAPIServer reads system properties on every call, so changing them affects later requests.
 */
package com.galnovik.android.melridex.common;

import android.content.Intent;

import com.melridex.client.session.Session;

import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpPut;

/**
 * 云箱会话：由我的定制传入的 userid、deviceid、userType、sessionToken、sessionRandom 组成。
 * 存储服务地址取设置 disk.server.url，默认为应用服务地址（ip.server.url）下的 znmh_FEP/disk。
 */
public class MelridexSession implements Session {

	public static final String ACCESS_TYPE = "melridex";

	private final String userId;
	private final String deviceId;
	private final String userType;
	private final String token;
	private final String random;

	public MelridexSession(String userId, String deviceId, String userType, String token, String random) {
		this.userId = userId;
		this.deviceId = deviceId;
		this.userType = userType;
		this.token = token;
		this.random = random;
	}

	public static MelridexSession fromIntent(Intent intent) {
		// A missing extra leaves its field null; a missing userid or sessionToken makes the
		// session unlinked.
		return new MelridexSession(intent.getStringExtra("userid"), intent.getStringExtra("deviceid"),
				intent.getStringExtra("userType"), intent.getStringExtra("sessionToken"),
				intent.getStringExtra("sessionRandom"));
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String getAPIServer() {
		String server = System.getProperty("disk.server.url");
		// An unset or empty disk.server.url falls back to ip.server.url, or a built-in default,
		// with znmh_FEP/disk appended directly, so that base must end with a slash.
		if (server == null || server.length() == 0) {
			server = System.getProperty("ip.server.url", "http://203.0.113.10:8080/") + "znmh_FEP/disk";
		}
		return server;
	}

	@Override
	public String getAPIEntryServer() {
		return getAPIServer();
	}

	@Override
	public Locale getLocale() {
		return Locale.CHINA;
	}

	@Override
	public String getAccessType() {
		return ACCESS_TYPE;
	}

	@Override
	public void sign(HttpRequest request) {
		if (!isLinked()) {
			return;
		}
		request.setHeader("X-Melridex-Uid", userId);
		request.setHeader("X-Melridex-Token", token);
		// The device, random and user-type headers are optional and only added when non-null; uid
		// and token are always sent for a linked session.
		if (deviceId != null) {
			request.setHeader("X-Melridex-Device", deviceId);
		}
		if (random != null) {
			request.setHeader("X-Melridex-Random", random);
		}
		if (userType != null) {
			request.setHeader("X-Melridex-UserType", userType);
		}
	}

	@Override
	public void signSource(HttpPut request, Map<String, Object> headers) {
		// A null map adds nothing; each value goes through String.valueOf, so a null value becomes
		// the text "null".
		if (headers != null) {
			for (Map.Entry<String, Object> h : headers.entrySet()) {
				request.setHeader(h.getKey(), String.valueOf(h.getValue()));
			}
		}
	}

	@Override
	public String[] getAuthParams() {
		// Flat name/value array: uid, userId, token, token; null when not linked.
		return isLinked() ? new String[] { "uid", userId, "token", token } : null;
	}

	/** 有用户和会话令牌才算已登录 */
	@Override
	public boolean isLinked() {
		return userId != null && userId.length() > 0 && token != null && token.length() > 0;
	}
}
