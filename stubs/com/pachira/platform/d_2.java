/*
 * Stand-in for the Pachira voice SDK's streaming recogniser (com.pachira.platform.d_2). The voice
 * service is not rebuilt: {@code d()} (start recording) "hears" the text of the setting
 * pachira.text (system property; alternatives separated by '|') and reports it on the main looper
 * through the callback calls the SDK makes: state 1 and the record UI at once, then state 2, the
 * progress and the result (status 0) after half a second; with no text set, an error instead.
 */
package com.pachira.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pachira.a.c_2;
import com.pachira.a.e_2;
import com.pachira.a.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class d_2 {

    /** The setting that holds what the user says. */
    public static final String TEXT_SETTING = "pachira.text";

    private final c_2 callback;

    public d_2(Context context, c_2 callback, int keywordId) {
        this.callback = callback;
    }

    public void d() {
        if (callback == null) {
            return;
        }
        final List<String> heard = new ArrayList<String>();
        for (String text : Arrays.asList(System.getProperty(TEXT_SETTING, "").split("\\|"))) {
            if (!text.trim().isEmpty()) {
                heard.add(text.trim());
            }
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSetState(1);
                callback.onShowRecordUI();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onSetState(2);
                callback.onShowProgress();
                if (heard.isEmpty()) {
                    callback.onShowError("没有识别到语音");
                } else {
                    callback.onShowSRResult(new e_2(0, new g(heard)), true);
                }
            }
        }, 500);
    }
}
