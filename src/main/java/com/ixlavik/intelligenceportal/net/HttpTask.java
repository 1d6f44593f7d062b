/*
 * Runs HTTP calls on new worker threads and reports back through the caller's Handler. request and
 * sendRequest go through execute, which POSTs a JSON body (or issues a GET) and hands the reply to
 * BasePaserMessageUtil.parse along with the cache mode. upload builds a multipart form from a map
 * and posts the raw reply. On failure, the Handler gets a message whose what is the request type
 * and whose obj is null.
 */
package com.ixlavik.intelligenceportal.net;

import android.content.Context;
import android.os.Handler;

import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.listener.ResponseListener;
import com.ixlavik.intelligenceportal.model.BasePaserMessageUtil;
import com.ixlavik.intelligenceportal.utils.CryptoUtil2;
import com.ixlavik.intelligenceportal.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 在工作线程中执行 http 请求，应答经请求方的 Handler 返回（what 为请求类型，失败时 obj 为 null）。
 */
public class HttpTask {

	/**
	 * Used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT_MILLIS = 15000;

	private final Context context;
	/** 4 为只走网络，其余的应答写入缓存 */
	private final int httpType;

	/**
	 * Defaults to mode 4.
	 */
	public HttpTask(Context context) {
		this(context, 4);
	}

	public HttpTask(Context context, int httpType) {
		this.context = context;
		this.httpType = httpType;
	}

	/** 发送请求，应答写入缓存（httpType 不为 4 时） */
	public void sendRequest(int requestType, Handler handler, String url, String method,
			String requestJson, ResponseListener listener) {
		// Uses the mode given at construction. The listener argument is not passed on here or in
		// any request overload.
		execute(requestType, handler, url, method, requestJson, httpType);
	}

	/** 发送请求，不写缓存 */
	public void request(int requestType, Handler handler, String url, String method,
			String body, ResponseListener listener) {
		execute(requestType, handler, url, method, body, 4);
	}

	public void request(Handler handler, String url, String method, String body,
			ResponseListener listener) {
		// Request type 0, so the Handler's message has what 0.
		execute(0, handler, url, method, body, 4);
	}

	public void request(Handler handler, String url, String method, String body) {
		execute(0, handler, url, method, body, 4);
	}

	public void upload(Handler handler, String url, Map<String, Object> params) {
		upload(0, handler, url, params);
	}

	/** 以 multipart 表单提交参数 */
	public void upload(final int requestType, final Handler handler, final String url,
			final Map<String, Object> params) {
		// Each call starts its own new thread; nothing is pooled or queued.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					// A random UUID boundary makes it unlikely that any form value contains the
					// delimiter.
					String boundary = UUID.randomUUID().toString();
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						// Each entry becomes a text part; values go through StringBuilder.append,
						// so a null value becomes the text "null".
						form.append("--").append(boundary).append("\r\n")
								.append("Content-Disposition: form-data; name=\"")
								.append(entry.getKey()).append("\"\r\n\r\n")
								.append(entry.getValue()).append("\r\n");
					}
					// The final delimiter ends with "--" to close the form.
					form.append("--").append(boundary).append("--\r\n");
					result = post(url, "POST", form.toString(),
							"multipart/form-data; boundary=" + boundary);
				} catch (Exception e) {
					LogUtil.log("HttpTask", "upload failed: " + e);
				}
				// Posted whether or not the call succeeded: obj is the reply text, or null if
				// anything threw.
				handler.obtainMessage(requestType, result).sendToTarget();
			}
		}).start();
	}

	private void execute(final int requestType, final Handler handler, final String url,
			final String method, final String body, final int type) {
		// Network and parse failures are reported separately, but both end in a null-obj message
		// with what equal to requestType.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					result = post(url, method, body, "application/json; charset=utf-8");
				} catch (Exception e) {
					LogUtil.log("HttpTask", requestType + " failed: " + e);
					// The return skips parsing; the Handler has already been told.
					handler.obtainMessage(requestType, null).sendToTarget();
					return;
				}
				try {
					// Passes the raw reply, URL, cache mode and decrypted request parameters on.
					// This thread only messages the Handler itself if parse throws.
					new BasePaserMessageUtil().parse(requestType, result, handler, context, url,
							type, false, requestParams(body), false);
				} catch (Exception e) {
					LogUtil.log("HttpTask", requestType + " unreadable: " + e);
					handler.obtainMessage(requestType, null).sendToTarget();
				}
			}
		}).start();
	}

	/** 请求参数的 JSON（解密报文体），与 CachedRequestTask 读缓存时的键一致 */
	private static String requestParams(String envelope) {
		// Reads the "body" field of the JSON envelope and decrypts it with the app key. Any
		// failure (text that is not JSON, a missing body, a decrypt error) gives "".
		try {
			return CryptoUtil2.decrypt(new JSONObject(envelope).optString("body"),
					AppConstants.ENCRYPT_KEY);
		} catch (Exception e) {
			return "";
		}
	}

	private static String post(String url, String method, String body, String contentType)
			throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MILLIS);
		conn.setReadTimeout(TIMEOUT_MILLIS);
		// GET writes no body and sets no Content-Type; every other method string is sent as POST.
		if ("GET".equals(method)) {
			conn.setRequestMethod("GET");
		} else {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			// The body is UTF-8 encoded; it must be non-null here or getBytes throws, which counts
			// as a failed request.
			out.write(body.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		int code = conn.getResponseCode();
		// Only 200 counts as success; redirects or 204 throw too.
		if (code != HttpURLConnection.HTTP_OK) {
			throw new Exception("http " + code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
