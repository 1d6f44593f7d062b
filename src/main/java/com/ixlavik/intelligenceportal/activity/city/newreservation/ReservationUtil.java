/*
 * Static helpers for reservation screens: logcat logging with optional persistent lines, a network
 * error toast, weekday names for dates, text sharing through the system chooser, and array
 * joining. Persistent lines go through append, which is synchronized so lines written by different
 * threads in this process do not interleave. Each append call opens reservation.log in the app's
 * files directory in append mode, writes one timestamped line and closes the file.
 */
package com.ixlavik.intelligenceportal.activity.city.newreservation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 预约挂号工具：基础数据同步的日志、星期、分享。
 */
public final class ReservationUtil {

    private static final String TAG = "reservation";
    /** 需要留存的同步记录写入此文件 */
    private static final String LOG_FILE = "reservation.log";

    private ReservationUtil() {
    }

    /** 请求失败的提示：retStatus 为 -1 时是网络不通（无应答），否则为服务端返回的错误 */
    public static void showNetWorkError(Context context, int retStatus) {
        // -1 means no response arrived; any other status is treated as a server-side error.
        Toast.makeText(context, retStatus == -1 ? "网络异常，请检查网络连接" : "服务器繁忙，请稍后再试",
                Toast.LENGTH_SHORT).show();
    }

    public static void log(String msg) {
        log(msg, false);
    }

    /**
     * @param keep 为 true 时同时写入同步记录文件
     */
    public static void log(String msg, boolean keep) {
        // String.valueOf logs a null message as "null" rather than failing.
        Log.d(TAG, String.valueOf(msg));
        if (keep) {
            // Lines are prefixed "I" for kept info and "E" for errors, after the timestamp that
            // append adds.
            append("I " + msg);
        }
    }

    /** 同步失败，写入错误日志和同步记录文件 */
    public static void logError(String msg) {
        // Errors are always written to the file, not only when asked.
        Log.e(TAG, String.valueOf(msg));
        append("E " + msg);
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1. Calendar.SUNDAY is 1, so Sunday maps to index 0 and
     * Saturday (7) to index 6.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
            "星期六"};

    /** "2015-06-01" 是星期几（"星期一"）；日期无法识别时为 "" */
    public static String getWeekString(String date) {
        if (date == null) {
            return "";
        }
        try {
            // A new formatter is built on each call because SimpleDateFormat is not safe to share
            // across threads. Parsing reads only the leading date, so "2015-06-01 08:00" still
            // gives Monday. Lenient parsing rolls "2015-13-01" over to January 2016.
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /** 分享预约成功：第 count 位成功预约的用户 */
    public static void showShareReservationResult(Activity activity, String count) {
        // The count string is inserted as given, together with the app name from resources.
        share(activity, "我是第" + count + "位通过" + activity.getString(
                com.ixlavik.intelligenceportal_pukou.R.string.app_name) + "成功预约挂号的用户，预约挂号就是这么方便！");
    }

    /** 分享自动提醒预约 */
    public static void showShareReservation(Activity activity) {
        share(activity, "我在" + activity.getString(
                com.ixlavik.intelligenceportal_pukou.R.string.app_name) + "设置了预约挂号自动提醒，有号时自动为我预约！");
    }

    private static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }

    /** 数组各项以 "," 连接，null 为 "null" */
    public static String arrayToString(String[] values) {
        // A null array gives "null", while an empty array gives "".
        if (values == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(values[i]);
        }
        return sb.toString();
    }

    private static synchronized void append(String line) {
        // Without an application context the line is silently dropped.
        Context context = IpApplication.getContext();
        if (context == null) {
            return;
        }
        PrintWriter out = null;
        try {
            // The second FileWriter argument, true, appends to the file instead of overwriting
            // earlier records.
            out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), LOG_FILE), true));
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date())
                    + " " + line);
        } catch (Exception e) {
            // Write failures are only logged and never propagate to the caller.
            Log.w(TAG, "reservation.log not written: " + e);
        } finally {
            // Closing in finally releases the file even when the write fails.
            if (out != null) {
                out.close();
            }
        }
    }
}
