/*
 * Stand-in for ShareSDK's entry point. The social platforms' sign-in services are not reached:
 * the stand-in offers the platforms the app binds (Sina Weibo, Tencent Weibo, Douban, Google+) as
 * accounts kept on this device (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {

    /** The platforms offered, by the names ShareSDK gives them. */
    private static final String[] NAMES = {"SinaWeibo", "TencentWeibo", "Douban", "GooglePlus"};

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        // No sharing service to set up.
    }

    /** The available platforms. */
    public static Platform[] getPlatformList(Context context) {
        Platform[] list = new Platform[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            list[i] = new Platform(context, NAMES[i]);
        }
        return list;
    }

    /** The platform of that name, or null when it is not offered. */
    public static Platform getPlatform(Context context, String name) {
        for (String n : NAMES) {
            if (n.equals(name)) {
                return new Platform(context, name);
            }
        }
        return null;
    }
}
