/*
 * Stand-in for ShareSDK's Platform: one social platform account. Sharing services are not
 * rebuilt, so a platform is never authorised, and showUser reports the action as cancelled to the
 * listener (on the main looper).
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    /** Action code passed to the listener for showUser. */
    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Whether the account is authorised: never, without the sharing service. */
    public boolean isValid() {
        return false;
    }

    public void removeAccount() {
        // Nothing is stored, so nothing to remove.
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        final PlatformActionListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onCancel(Platform.this, ACTION_USER_INFOR);
            }
        });
    }
}
