/*
 * AsyncTask that uploads one image through ImageUploadTask.post with a single extra "imgNum"
 * field. It reduces the reply to a URL: the "url" of a JSON object, or the trimmed raw text
 * otherwise. On the main thread it then posts what 2 with that URL, or what 3.
 */
package com.ixlavik.intelligenceportal.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixlavik.intelligenceportal.net.ImageUploadTask;
import com.ixlavik.intelligenceportal.utils.LogUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 把一张图片以 multipart/form-data（字段 file、imgNum）传到页面给的地址。
 * 成功：handler 收到 what=2，obj 为服务器返回的图片地址（回复 JSON 的 url，否则回复原文）；失败：what=3。
 */
public class UploadImageTask extends AsyncTask<String, Void, String> {

	private final String filePath;
	private final String uploadUrl;
	private final Handler handler;
	private final int index;

	public UploadImageTask(Context context, String filePath, String uploadUrl, Handler handler, int index) {
		this.filePath = filePath;
		this.uploadUrl = uploadUrl;
		this.handler = handler;
		this.index = index;
	}

	/** params[0]：请求方法，"POST" */
	@Override
	protected String doInBackground(String... params) {
		try {
			Map<String, String> fields = new HashMap<String, String>();
			// The index from the constructor is sent as text, for example 0 gives "0".
			fields.put("imgNum", String.valueOf(index));
			String text = ImageUploadTask.post(params.length > 0 ? params[0] : "POST", uploadUrl,
					fields, new File(filePath));
			// Null means a non-200 status.
			if (text == null) {
				return null;
			}
			// Trimming first lets a reply with leading whitespace still be recognised as JSON.
			text = text.trim();
			if (text.startsWith("{")) {
				String url = new JSONObject(text).optString("url");
				// A JSON reply without a non-empty "url" counts as a failure.
				return url.length() > 0 ? url : null;
			}
			// Non-JSON text is treated as the URL itself; an empty reply fails.
			return text.length() > 0 ? text : null;
		} catch (Exception e) {
			LogUtil.log("UploadImageTask", "upload to " + uploadUrl + " failed: " + e);
			return null;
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
