/*
 * Stand-in for ShareSDK's Platform: one social platform account. The platform's own sign-in
 * service is not reached: showUser stands for the user signing in there and always succeeds,
 * authorising the account on this device (kept in the "sharesdk_standin" preferences, as ShareSDK
 * keeps its tokens), and reports onComplete to the listener on the main looper; removeAccount
 * forgets the authorisation.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    /** Action code passed to the listener for showUser. */
    private static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final SharedPreferences store;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.name = name;
        this.store = context.getApplicationContext().getSharedPreferences("sharesdk_standin",
                Context.MODE_PRIVATE);
    }

    public String getName() {
        return name;
    }

    /** Whether the account is authorised on this device. */
    public boolean isValid() {
        return store.getBoolean(name, false);
    }

    public void removeAccount() {
        store.edit().remove(name).commit();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in (authorises the account) and reports the user's details to the listener. */
    public void showUser(String account) {
        store.edit().putBoolean(name, true).commit();
        final PlatformActionListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> user = new HashMap<String, Object>();
                user.put("platform", name);
                current.onComplete(Platform.this, ACTION_USER_INFOR, user);
            }
        });
    }
}
