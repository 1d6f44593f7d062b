/*
 * Runs on the Timer thread each minute: passes a time string for the current minute to
 * getRoadChangeStatus, logs it, and posts an update-time label to handler2 so it is handled on
 * that handler's thread.
 */
package com.dalravia.realtimeroadstatus;

import android.os.Message;
import android.text.format.Time;
import android.util.Log;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    private final LoadResultHandler loadHandler;

    RefreshTimerTask(LoadResultHandler loadHandler) {
        this.loadHandler = loadHandler;
    }

    @Override
    public void run() {
        //定时更新数据
        Time time = new Time();
        time.setToNow();
        int year = time.year;
        // Time.month counts from 0, hence the + 1.
        int month = time.month + 1;
        int monthDay = time.monthDay;
        int hour = time.hour;
        int minute = time.minute;
        // The result has the form yyyy-MM-dd%20HH:mm:59, with %20 as a URL-encoded space and
        // seconds fixed at 59.
        String lastUpdateTime = String.format("%d-%02d-%02d", year, month, monthDay);
        String temp = String.format("%02d:%02d:%02d", hour, minute, 59);
        lastUpdateTime += "%20";
        lastUpdateTime += temp;
        loadHandler.mainActivity.getRoadChangeStatus(lastUpdateTime);

        Log.e(loadHandler.mainActivity.TAG, lastUpdateTime);
        //更新时间
        temp = String.format("更新时间:%02d-%02d %02d:%02d", month, monthDay, hour, minute);
        Message msg = new Message();
        msg.arg1 = 1;
        msg.obj = temp;
        loadHandler.mainActivity.handler2.sendMessage(msg);
    }
}
