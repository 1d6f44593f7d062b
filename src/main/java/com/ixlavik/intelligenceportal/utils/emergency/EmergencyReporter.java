/*
 * Builds a string map of the phone, latitude, longitude and a fixed module value, then hands it to
 * a new HttpRequester, made with the application context and a main-looper Handler, which sends it
 * as encrypted request 2708; nothing here waits for or reads the reply.
 */
package com.ixlavik.intelligenceportal.utils.emergency;

import android.os.Handler;
import android.os.Looper;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.HttpRequester;

import java.util.HashMap;
import java.util.Map;

/**
 * 120 急救上报：呼救电话与呼救位置经 2708（信息上送，模块 cs120）报给服务端，应答不处理。
 */
public final class EmergencyReporter {

	private EmergencyReporter() {
	}

	public static void report(String phone, String latitude, String longitude) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("latitude", latitude);
		map.put("longitude", longitude);
		map.put("moudlekey", "cs120");
		HttpRequester requester = new HttpRequester(IpApplication.getContext(),
				new Handler(Looper.getMainLooper()));
		requester.sendEncryptedRequest(2708, map);
	}
}
