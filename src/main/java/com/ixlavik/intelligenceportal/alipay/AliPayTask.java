/*
 * Runs one Alipay payment. pay first compares the separately supplied sign with the sign embedded
 * in the order string, and only on a match runs the SDK's PayTask on a new thread. Both paths end
 * in send, which posts exactly one message to the caller's handler. The handler therefore receives
 * the result on its own looper, whichever thread produced it.
 */
package com.ixlavik.intelligenceportal.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 支付宝支付：订单串（k="v"&...&sign="..."）中的 sign 须与页面给的 sign 相同，相同才交给支付宝 SDK。
 * 结果经 handler 以 what=1 返回，obj 为 JSON 字符串 {resultStatus, result, memo}；签名不符时
 * resultStatus 为 "00000"。
 */
public final class AliPayTask {

	private static final String SIGN_CHECK_ERROR = "00000";

	private final Activity activity;
	private final Handler handler;
	private final String orderInfo;
	private final String sign;

	private AliPayTask(Activity activity, Handler handler, String orderInfo, String sign) {
		this.activity = activity;
		this.handler = handler;
		// Null inputs become "", so the code below never meets null. An empty sign then always
		// fails the check in pay.
		this.orderInfo = orderInfo == null ? "" : orderInfo;
		this.sign = sign == null ? "" : sign;
	}

	public static AliPayTask create(Activity activity, Handler handler, String orderInfo, String sign) {
		return new AliPayTask(activity, handler, orderInfo, sign);
	}

	public void pay() {
		// For example, order 'a="1"&sign="x%2By"' gives an embedded sign of "x+y", so the supplied
		// sign must be exactly "x+y".
		if (sign.length() == 0 || !sign.equals(orderSign(orderInfo))) {
			send(SIGN_CHECK_ERROR, "", "");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment flow finishes, which is why it runs on this
				// worker thread and not on the caller's thread.
				String result = new PayTask(activity).pay(orderInfo);
				send(field(result, "resultStatus"), field(result, "result"), field(result, "memo"));
			}
		}).start();
	}

	/** 订单串中 sign="..." 的值（URL 解码后） */
	static String orderSign(String order) {
		// Only the first part that starts with "sign=" is used. With no such part the result is
		// "", which never matches because pay rejects an empty sign first.
		for (String part : order.split("&")) {
			if (part.startsWith("sign=")) {
				String v = part.substring(5);
				// A value of "abc" wrapped in quotes becomes abc. A lone quote passes both end
				// tests but fails the length test and is kept as is.
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
					v = v.substring(1, v.length() - 1);
				}
				try {
					return URLDecoder.decode(v, "utf-8");
				} catch (Exception e) {
					// A malformed escape, such as a stray "%", makes decode throw, and the raw
					// value is compared instead.
					return v;
				}
			}
		}
		return "";
	}

	/** 支付宝结果串 resultStatus={..};memo={..};result={..} 中的一项 */
	private static String field(String result, String name) {
		if (result == null) {
			return "";
		}
		for (String part : result.split(";")) {
			// For name "resultStatus", the part resultStatus={abc} yields abc. A missing or
			// malformed part yields "".
			if (part.startsWith(name + "={") && part.endsWith("}")) {
				return part.substring(name.length() + 2, part.length() - 1);
			}
		}
		return "";
	}

	private void send(String status, String result, String memo) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultStatus", status);
			json.put("result", result);
			json.put("memo", memo);
		} catch (Exception e) {
			// 固定的键，不会失败
		}
		Message msg = handler.obtainMessage(1, json.toString());
		// On a sign mismatch this runs on the thread that called pay; otherwise it runs on the
		// worker thread.
		handler.sendMessage(msg);
	}
}
