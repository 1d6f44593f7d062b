/*
 * Background thread for one of two POSTs, chosen by type. TYPE_PICTURE streams the file at
 * filePath as a multipart "file" part to the 2705 URL. Any other type sends a form body
 * key=urlencoded(json) to the 2706 URL. Both go through open() and read(), and the outcome is
 * posted to the given Handler: what 1 or 3 with the reply text on success, what 2 or 4 with the
 * exception's text on failure.
 */
package com.ixlavik.intelligenceportal.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 光影南京的提交线程。type 10：以 multipart（字段 "file"）上传图片到 2705 的地址，
 * 应答 JSON 文本经 what 1 发回，失败发 what 2；type 11：以表单字段 key=json 提交作品信息到
 * 2706 的地址，应答经 what 3 发回，失败发 what 4。
 */
public class HttpSubmitThread extends Thread {

	/** 上传图片 */
	public static final int TYPE_PICTURE = 10;
	/** 提交信息 */
	public static final int TYPE_INFO = 11;

	/**
	 * Fixed boundary string; it is written in the Content-Type header and around the file part, so
	 * all three places must match.
	 */
	private static final String BOUNDARY = "----gynjsubmit";

	private final Handler handler;
	private final int type;
	private final String key;
	private final String json;
	private final String filePath;

	public HttpSubmitThread(Context context, Handler handler, int type, String key, String json,
			String filePath) {
		this.handler = handler;
		this.type = type;
		this.key = key;
		this.json = json;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		// Any type other than TYPE_PICTURE, not only TYPE_INFO, takes the form path.
		boolean picture = type == TYPE_PICTURE;
		try {
			String reply = picture ? postFile(HttpRequester.getRequestUrl(2705))
					: postForm(HttpRequester.getRequestUrl(2706));
			// The reply text is passed on unparsed. Picture success is what 1 and form success is
			// what 3.
			handler.obtainMessage(picture ? 1 : 3, reply).sendToTarget();
		} catch (Exception e) {
			// obj is the exception's toString. For example, a 500 from the server gives
			// "java.io.IOException: HTTP 500" with what 2 or 4.
			handler.obtainMessage(picture ? 2 : 4, String.valueOf(e)).sendToTarget();
		}
	}

	private String postFile(String url) throws Exception {
		File file = new File(filePath);
		// The boundary in the header matches the delimiter lines written below.
		HttpURLConnection conn = open(url, "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Part headers: a form-data "file" part named after the file, always declared as
		// image/jpeg whatever the file really is. A blank line ends the headers.
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buf = new byte[8192];
		int n;
		// Copies the file in 8 KB chunks straight into the request stream, so the whole image is
		// never held in memory.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		// Closing delimiter: CRLF, then "--" + boundary + "--".
		out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		// Closing the output stream finishes the request body before read() asks for the response
		// code.
		out.close();
		return read(conn);
	}

	private String postForm(String url) throws Exception {
		HttpURLConnection conn = open(url, "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		// The body is a single pair, for example key "info" with json {"a":1} becomes
		// info=%7B%22a%22%3A1%7D.
		out.write((key + "=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	/**
	 * 15 s to connect and 30 s to read; setDoOutput is set so getOutputStream can be used for the
	 * POST body.
	 */
	private static HttpURLConnection open(String url, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", contentType);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		// Any status other than 200 throws, which run() reports as a failure message.
		if (conn.getResponseCode() != 200) {
			throw new java.io.IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), "UTF-8");
	}
}
