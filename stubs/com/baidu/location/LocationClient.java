/*
 * Stand-in for the Baidu location SDK's LocationClient. This machine has no location device, so
 * the fix comes from a setting: the Java system properties {@code baidu.location.latitude} and
 * {@code baidu.location.longitude} (default 32.06, 118.63, Nanjing Pukou) and, when the option
 * asks for an address, {@code baidu.location.address}. Fixes go to the registered listeners on
 * the main looper: one when started, one per requestLocation(), and then one every scan span
 * (when it is 1000 ms or more) until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    public static final double DEFAULT_LATITUDE = 32.06;
    public static final double DEFAULT_LONGITUDE = 118.63;
    private static final String DEFAULT_ADDRESS = "江苏省南京市浦口区";
    private static final float DEFAULT_RADIUS = 30f;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** Delivers one fix and, with a scan span, schedules the next one. */
    private final Runnable periodic = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** Delivers one extra fix, as asked by requestLocation(). */
    private final Runnable single = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver();
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(periodic);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(periodic);
        handler.removeCallbacks(single);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            handler.post(single);
        }
    }

    /** Same source as requestLocation(): there is no separate offline positioning here. */
    public void requestOfflineLocation() {
        requestLocation();
    }

    private void deliver() {
        BDLocation fix = new BDLocation(
                readDouble("baidu.location.latitude", DEFAULT_LATITUDE),
                readDouble("baidu.location.longitude", DEFAULT_LONGITUDE),
                DEFAULT_RADIUS,
                0f,
                option.needAddress ? System.getProperty("baidu.location.address", DEFAULT_ADDRESS) : null);
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(fix);
        }
    }

    private static double readDouble(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null || value.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
