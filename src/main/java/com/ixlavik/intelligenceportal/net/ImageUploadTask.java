/*
 * Background thread that uploads one image together with four text fields as multipart/form-data.
 * It then reads the JSON reply's "result" and "url" and tells the Handler UPLOAD_OK with the URL,
 * or UPLOAD_FAIL. The static post() does the HTTP work and is public, so other uploaders can send
 * their own field maps through it.
 */
package com.ixlavik.intelligenceportal.net;

import android.os.Handler;

import com.ixlavik.intelligenceportal.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 头像上传线程：把图片文件以 multipart/form-data（file 与 userId、uploadUserId、fileType、businessType）
 * 传到上传地址。回复 result 为 "0" 时 handler 收到 10000（obj 为图片地址），否则 10001。
 */
public class ImageUploadTask extends Thread {

	public static final int UPLOAD_OK = 10000;
	public static final int UPLOAD_FAIL = 10001;

	/**
	 * Written both in the Content-Type header and around every part, so all of them must match.
	 */
	private static final String BOUNDARY = "----znmhUploadBoundary";

	private final Handler handler;
	private final String url;
	private final String filePath;
	private final String userId;
	private final String uploadUserId;
	private final String fileType;
	private final String businessType;

	public ImageUploadTask(Handler handler, String url, String filePath, String userId,
			String uploadUserId, String fileType, String businessType) {
		this.handler = handler;
		this.url = url;
		this.filePath = filePath;
		this.userId = userId;
		this.uploadUserId = uploadUserId;
		this.fileType = fileType;
		this.businessType = businessType;
	}

	@Override
	public void run() {
		// upload never throws; any failure shows up as null.
		String picture = upload();
		if (picture != null) {
			handler.sendMessage(handler.obtainMessage(UPLOAD_OK, picture));
		} else {
			// The failure message carries no obj, so the Handler cannot see why it failed.
			handler.sendEmptyMessage(UPLOAD_FAIL);
		}
	}

	/** 成功时返回服务器给的图片地址，失败返回 null */
	private String upload() {
		try {
			File file = new File(filePath);
			// A missing path or a directory fails before any connection is opened.
			if (!file.isFile()) {
				return null;
			}
			// LinkedHashMap keeps the parts in this insertion order in the request body.
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("userId", userId);
			fields.put("uploadUserId", uploadUserId);
			fields.put("fileType", fileType);
			fields.put("businessType", businessType);
			String reply = post("POST", url, fields, file);
			if (reply == null) {
				return null;
			}
			JSONObject json = new JSONObject(reply);
			// Only result "0" counts as success. optString returns "" for a missing url, so a
			// reply of {"result":"0"} still yields UPLOAD_OK, with an empty string.
			return "0".equals(json.optString("result")) ? json.optString("url") : null;
		} catch (Exception e) {
			LogUtil.log("ImageUploadTask", "upload failed: " + e);
			return null;
		}
	}

	/**
	 * 以 multipart/form-data 发送各字段与图片（字段名 file），返回回复原文；回复码不是 200 时返回 null。
	 */
	public static String post(String method, String url, Map<String, String> fields, File file)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// writeBytes keeps only the low byte of each char, so the boundary and header lines
			// are written as single bytes; field values go through UTF-8 below.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> field : fields.entrySet()) {
				out.writeBytes("--" + BOUNDARY + "\r\n");
				out.writeBytes("Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n");
				// String.valueOf turns a null value into the text "null" instead of failing.
				out.write(String.valueOf(field.getValue()).getBytes("UTF-8"));
				out.writeBytes("\r\n");
			}
			out.writeBytes("--" + BOUNDARY + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
			out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
			byte[] buffer = new byte[8192];
			int n;
			// The file stream is closed in finally, so a read error cannot leak it.
			InputStream in = new FileInputStream(file);
			try {
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// Closing delimiter, then closing the stream to end the body before the response code
			// is read.
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.close();
			// Any non-200 status gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream body = conn.getInputStream();
			// Reuses the 8 KB upload buffer to collect the reply.
			while ((n = body.read(buffer)) > 0) {
				reply.write(buffer, 0, n);
			}
			body.close();
			return new String(reply.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
