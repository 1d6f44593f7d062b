/*
 * Turns a raw push payload into a normalized JSON message and shows it as a system notification.
 * parseMessage produces an object holding every key in FIELDS. showNotification reads that
 * object's title and content and builds a broadcast intent carrying the whole message under "m" in
 * the JPush extra. It then posts a notification that sends this broadcast when tapped.
 * Notification ids come from a counter in the single shared instance, so successive notifications
 * get distinct ids and pending intents.
 */
package com.ixlavik.intelligenceportal.utils.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息：解析自定义消息，并以通知栏通知显示；点击通知时发出 JPush 的“通知已打开”广播
 * （extra 中 "m" 为该消息），由 JpushReceiver 打开消息界面。
 */
public final class MessageHelper {

	/** 消息的字段 */
	static final String[] FIELDS = { "messageType", "title", "content", "moduleId",
			"moduleName", "userId", "createTime", "sendTime", "remindFlag", "htmlTitle",
			"htmlUrl" };

	private static final String CHANNEL_ID = "push_message";
	private static final MessageHelper INSTANCE = new MessageHelper();

	/**
	 * Last id handed out, starting from 0 so the first notification gets 1; changed only under the
	 * instance lock.
	 */
	private int notificationId;

	private MessageHelper() {
	}

	public static MessageHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * 解析消息：message 为 JSON 时取其各字段（缺的为 ""），否则整段作为正文；正文为空时用 alert。
	 */
	public static JSONObject parseMessage(String message, String alert) throws JSONException {
		JSONObject source = null;
		String text = message == null ? "" : message.trim();
		// Only text starting with "{" is treated as JSON; malformed JSON there throws
		// JSONException to the caller rather than falling back to plain text.
		if (text.startsWith("{")) {
			source = new JSONObject(text);
		}
		JSONObject result = new JSONObject();
		for (String field : FIELDS) {
			// Every field is present in the result, "" when the source lacks it, so readers can
			// use optString directly.
			result.put(field, source == null ? "" : source.optString(field));
		}
		// For plain text the whole trimmed message becomes the content, e.g. "hello" gives content
		// "hello" and "" for all other fields.
		if (source == null) {
			result.put("content", text);
		}
		// Empty content, from JSON without content or a blank message, is replaced by alert, or by
		// "" when alert is null.
		if (result.optString("content").length() == 0) {
			result.put("content", alert == null ? "" : alert);
		}
		return result;
	}

	/** 以通知显示一条解析后的消息（parseMessage 的结果） */
	public void showNotification(Context context, String message) throws JSONException {
		JSONObject msg = new JSONObject(message);
		String title = msg.optString("title");
		if (title.length() == 0) {
			// Untitled messages fall back to the app's label.
			title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		}
		String content = msg.optString("content");

		JSONObject extra = new JSONObject();
		// The full message string travels under "m" so the receiver of the opened broadcast can
		// rebuild it.
		extra.put("m", message);
		Intent open = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		// setPackage limits the broadcast to receivers in this app.
		open.setPackage(context.getPackageName());
		open.putExtra(JPushInterface.EXTRA_EXTRA, extra.toString());
		open.putExtra(JPushInterface.EXTRA_ALERT, content);
		int id;
		synchronized (this) {
			// The same id is used as the PendingIntent request code, keeping each notification's
			// intent separate; with one shared code FLAG_UPDATE_CURRENT would overwrite the extras
			// of earlier notifications.
			id = ++notificationId;
		}
		open.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
		PendingIntent pending = PendingIntent.getBroadcast(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From Android O a channel is required; creating an existing channel again changes
		// nothing, so this can run on every call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title)
				.setContentText(content).setContentIntent(pending).setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		manager.notify(id, builder.build());
	}
}
