/*
 * Handles JPush broadcasts by action. A registration id is uploaded for the current user. A custom
 * message is parsed by MessageHelper and shown as a local notification. A tap on a notification is
 * parsed and routed to MoudleWebActivity when messageType is "3", or to PushMsgActivity otherwise.
 * Every other action is only logged, and each broadcast's extras are logged before dispatch.
 */
package com.ixlavik.intelligenceportal.activity.jpushmsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.message.PushMsgActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.utils.data.DataManager;
import com.ixlavik.intelligenceportal.utils.push.MessageHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each onReceive call handles one intent; nothing but the log tag is kept between broadcasts.
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle reads the notification id as an int and the connection flag as a boolean, so
        // those extras log with their real values.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            // The registration id is uploaded for the signed-in user each time JPush reports it.
            DataManager.getInstance().uploadUserInfo(IpApplication.getInstance().getCurrentUserId(), regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);
            String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            try {
                // The custom message is parsed with an empty fallback alert, and the result
                // reaches showNotification as a JSON string; any parse or display failure is
                // caught and printed, so the receiver still returns normally.
                JSONObject result = MessageHelper.parseMessage(message, "");
                MessageHelper.getInstance().showNotification(context, result.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // EXTRA_EXTRA is read as a JSON object whose "m" field carries the payload. If that
            // extra is absent or not valid JSON, extraMessage becomes "" and parseMessage still
            // runs with the alert text, e.g. msg null gives extraMessage "".
            String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
            System.out.println("--msg--" + msg);
            String extraMessage;
            if (msg != null) {
                try {
                    JSONObject json = new JSONObject(msg);
                    extraMessage = json.optString("m");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    extraMessage = "";
                }
            } else {
                extraMessage = "";
            }

            try {
                // The alert text defaults to "" when absent, and the parsed result is rebuilt from
                // its string form. Since optString returns "" for missing keys, absent fields
                // become empty extras rather than nulls.
                JSONObject object = MessageHelper.parseMessage(extraMessage, bundle.getString(JPushInterface.EXTRA_ALERT, ""));
                MessageHelper.getInstance();
                JSONObject obj = new JSONObject(object.toString());

                String messageType = obj.optString("messageType");
                String title = obj.optString("title");
                String content = obj.optString("content");
                String moduleId = obj.optString("moduleId");
                obj.optString("moduleName");
                obj.optString("userId");
                String createTime = obj.optString("createTime");
                obj.optString("sendTime");
                obj.optString("remindFlag");
                String html_Title = obj.optString("htmlTitle");
                String html_Url = obj.optString("htmlUrl");

                Intent intent2 = null;
                // Only messageType "3" opens the web module screen, with the html title and url
                // copied under both the html_* and title/url keys plus ismsg=true. Any other
                // value, including "", goes to PushMsgActivity with the title and create time.
                if ("3".equals(messageType)) {
                    Context context2 = context.getApplicationContext();
                    intent2 = new Intent(context2, MoudleWebActivity.class);

                    intent2.putExtra("msg_type", messageType);
                    intent2.putExtra("module_id", moduleId);
                    intent2.putExtra("msg_content", content);
                    intent2.putExtra("html_title", html_Title);
                    intent2.putExtra("html_url", html_Url);
                    intent2.putExtra("title", html_Title);
                    intent2.putExtra("url", html_Url);
                    intent2.putExtra("ismsg", true);
                    // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called from a
                    // receiver context, which is not an Activity.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    Context context2 = context.getApplicationContext();
                    intent2 = new Intent(context2, PushMsgActivity.class);
                    intent2.putExtra("msg_type", messageType);
                    intent2.putExtra("module_id", moduleId);
                    intent2.putExtra("msg_content", content);
                    intent2.putExtra("msg_title", title);
                    intent2.putExtra("msg_createtime", createTime);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // An exception from parsing or from startActivity is caught and printed, so a bad
                // payload opens no screen.
                context.startActivity(intent2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // The connection state is read straight from the intent and is false when the extra is
            // absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra; an empty bundle yields "".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }

}
