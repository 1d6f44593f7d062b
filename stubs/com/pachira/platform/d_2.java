/*
 * Stand-in for the Pachira voice SDK's streaming recogniser (com.pachira.platform.d_2). The voice
 * service is not rebuilt: {@code d()} (start recording) reports, on the main looper, an error to
 * the callback that speech recognition is unavailable.
 */
package com.pachira.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pachira.a.c_2;

public class d_2 {

    private final c_2 callback;

    public d_2(Context context, c_2 callback, int keywordId) {
        this.callback = callback;
    }

    public void d() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onShowError("speech recognition is not available");
            }
        });
    }
}
