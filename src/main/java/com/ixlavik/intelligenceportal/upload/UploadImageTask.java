package com.ixlavik.intelligenceportal.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把一张图片以 multipart/form-data（字段 file、imgNum）传到页面给的地址。
 * 成功：handler 收到 what=2，obj 为服务器返回的图片地址（回复 JSON 的 url，否则回复原文）；失败：what=3。
 */
public class UploadImageTask extends AsyncTask<String, Void, String> {

	private static final String BOUNDARY = "----znmhUploadBoundary";

	private final Context context;
	private final String filePath;
	private final String uploadUrl;
	private final Handler handler;
	private final int index;

	public UploadImageTask(Context context, String filePath, String uploadUrl, Handler handler, int index) {
		this.context = context;
		this.filePath = filePath;
		this.uploadUrl = uploadUrl;
		this.handler = handler;
		this.index = index;
	}

	/** params[0]：请求方法，"POST" */
	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			File file = new File(filePath);
			conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
			conn.setRequestMethod(params.length > 0 ? params[0] : "POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes("--" + BOUNDARY + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"imgNum\"\r\n\r\n" + index + "\r\n");
			out.writeBytes("--" + BOUNDARY + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n");
			out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream body = conn.getInputStream();
			while ((n = body.read(buffer)) > 0) {
				reply.write(buffer, 0, n);
			}
			body.close();
			String text = new String(reply.toByteArray(), "UTF-8").trim();
			if (text.startsWith("{")) {
				String url = new JSONObject(text).optString("url");
				return url.length() > 0 ? url : null;
			}
			return text.length() > 0 ? text : null;
		} catch (Exception e) {
			LogUtil.log("UploadImageTask", "upload to " + uploadUrl + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String url) {
		Message msg = handler.obtainMessage();
		if (url != null) {
			msg.what = 2;
			msg.obj = url;
		} else {
			msg.what = 3;
		}
		handler.sendMessage(msg);
	}
}
