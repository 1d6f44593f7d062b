/*
 * Thread that sleeps SHOW_MILLIS, then on the UI thread hides the activity's loginPreLayout and
 * shows gridInputLayout; both views are read from the activity when the posted task runs, so they
 * must be set by then.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.view.View;

/**
 * 需要先显示启动画面时（isNeedLoginPre 为 "1"）：启动画面停留片刻后换成手势输入界面。
 */
final class GridCheckThread extends Thread {

    private static final long SHOW_MILLIS = 1500;

    final GridInputActivity activity;

    GridCheckThread(GridInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(SHOW_MILLIS);
        } catch (InterruptedException e) {
            // An interrupt during the wait ends the thread without switching layouts, leaving the
            // first layout shown.
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.loginPreLayout.setVisibility(View.GONE);
                activity.gridInputLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
