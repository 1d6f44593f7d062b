/*
 * Stand-in for the WeChat SDK's obfuscated API factory (com.h.a.b.g.c_2): {@code a(context, appId)}
 * gives an API handle. The WeChat service is not rebuilt (see a_2).
 */
package com.h.a.b.g;

import android.content.Context;

public final class c_2 {

    private c_2() {
    }

    public static a_2 a(Context context, String appId) {
        return new a_2();
    }
}
