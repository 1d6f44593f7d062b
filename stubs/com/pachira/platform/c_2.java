/*
 * Stand-in for the Pachira voice SDK's server setup (com.pachira.platform.c_2): takes the server
 * address; {@code a()} loads the context and the static {@code a(contextName)} gives its keyword
 * id. The voice service is not rebuilt, so there is nothing to load and no keyword id (null).
 */
package com.pachira.platform;

import android.content.Context;

public class c_2 {

    public c_2(String serverAddress, Context context) {
    }

    public void a() {
        // No voice service to set up.
    }

    public static String a(String contextName) {
        return null;
    }
}
