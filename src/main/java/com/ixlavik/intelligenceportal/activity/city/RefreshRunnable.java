/*
 * Runs on the UI thread once per timer tick and requests the station list (id 8000) through the
 * activity's shared HttpRequester. It passes false as the third argument, where onCreate passes
 * true.
 */
package com.ixlavik.intelligenceportal.activity.city;

import java.util.HashMap;
import java.util.Map;

class RefreshRunnable implements Runnable {
    final RefreshTimerTask timerTask;
    RefreshRunnable(RefreshTimerTask timerTask) {
        this.timerTask = timerTask;
    }
    @Override
    public void run() {
        Map<String, Object> requesmap = new HashMap<String, Object>();
        timerTask.activity.http.sendRequest(8000,
                requesmap, false);
    }
}
