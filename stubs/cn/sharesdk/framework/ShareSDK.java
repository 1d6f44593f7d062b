/*
 * Stand-in for ShareSDK's entry point. Sharing services are not rebuilt: initialising does
 * nothing and no platform is available.
 */
package cn.sharesdk.framework;

import android.content.Context;

public final class ShareSDK {

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        // No sharing service to set up.
    }

    /** The available platforms: none. */
    public static Platform[] getPlatformList(Context context) {
        return new Platform[0];
    }
}
