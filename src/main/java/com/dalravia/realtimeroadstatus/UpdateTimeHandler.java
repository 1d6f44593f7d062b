/*
 * Shows the text carried in a message's obj in the update-time label; obj must be non-null, and
 * arg1 is not read.
 */
package com.dalravia.realtimeroadstatus;

import android.os.Handler;
import android.os.Message;

class UpdateTimeHandler extends Handler {
    final MainActivity mainActivity;

    UpdateTimeHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        String date = msg.obj.toString();
        this.mainActivity.tvUpdateTime.setText(date);
        super.handleMessage(msg);
    }
}
