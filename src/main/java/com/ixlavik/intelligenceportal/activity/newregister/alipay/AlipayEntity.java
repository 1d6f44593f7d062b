/*
 * Runs Alipay authorization on a new thread through AlipayAuthRunnable and turns the result string
 * into a toast. The result comes back as message what 1 on a Handler bound to the main looper, so
 * onAuthResult runs on the UI thread. field() pulls resultStatus out of the brace-delimited result
 * string.
 */
package com.ixlavik.intelligenceportal.activity.newregister.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 支付宝授权：在后台线程调用 AuthTask（AlipayAuthRunnable），结果经 mHandler（what 1）回到界面。
 * 授权信息 authInfo 由服务器签名后下发（2964）。
 */
public class AlipayEntity {

	/** 授权成功的结果码 */
	public static final String STATUS_SUCCESS = "9000";

	final Activity mActivity;

	final Handler mHandler;

	public AlipayEntity(Activity activity) {
		this.mActivity = activity;
		// Bound to the main looper so a message sent from the worker thread is handled on the UI
		// thread, where a Toast can be shown.
		this.mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					onAuthResult((String) msg.obj);
				}
			}
		};
	}

	/** 发起授权 */
	public void auth(String authInfo) {
		new Thread(new AlipayAuthRunnable(this, authInfo)).start();
	}

	/** 授权结束：9000 为已授权，其余（6001 用户取消等）为未授权 */
	void onAuthResult(String result) {
		// Skips the toast if the activity is already closing when authorization returns.
		if (mActivity.isFinishing()) {
			return;
		}
		if (STATUS_SUCCESS.equals(field(result, "resultStatus"))) {
			Toast.makeText(mActivity, "支付宝授权成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mActivity, "支付宝未授权", Toast.LENGTH_LONG).show();
		}
	}

	/** 取结果串 resultStatus={..};memo={..};result={..} 中的一项 */
	static String field(String result, String name) {
		if (result == null) {
			return "";
		}
		String key = name + "={";
		int start = result.indexOf(key);
		if (start < 0) {
			return "";
		}
		// For example, with "resultStatus={9000};memo={}" and name resultStatus, start lands just
		// after "{" and end at the next "}", giving "9000". A missing key or a missing closing
		// brace returns "".
		start += key.length();
		int end = result.indexOf('}', start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
