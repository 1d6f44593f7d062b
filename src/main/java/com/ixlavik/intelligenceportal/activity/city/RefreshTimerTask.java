/*
 * Timer task that fires on the Timer's own thread and hands each refresh to the activity's UI
 * thread through RefreshRunnable.
 */
package com.ixlavik.intelligenceportal.activity.city;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask {
    final CityPublicBikeActivity activity;
    RefreshTimerTask(CityPublicBikeActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.runOnUiThread(new RefreshRunnable(this));
    }
}
