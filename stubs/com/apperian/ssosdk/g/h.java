/*
 * Stand-in for the Apperian SSO SDK's token store (com.apperian.ssosdk.g.h): {@code a(key, value)}
 * keeps a value (such as the session token) in the app's SharedPreferences.
 */
package com.apperian.ssosdk.g;

import android.content.Context;
import android.content.SharedPreferences;

public class h {

    private static final String PREFS_NAME = "apperian_sso";

    private final SharedPreferences preferences;

    public h(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void a(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }
}
