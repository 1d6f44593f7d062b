/*
 * Stand-in for the WeChat SDK's obfuscated API handle (com.h.a.b.g.a_2). The WeChat service is not
 * rebuilt: WeChat counts as not installed ({@code a()} is false), registering the app and sending
 * a pay request both fail (false), so nothing is paid.
 */
package com.h.a.b.g;

public class a_2 {

    a_2() {
    }

    /** Whether WeChat is installed: never. */
    public boolean a() {
        return false;
    }

    /** Registers the app id: fails. */
    public boolean a(String appId) {
        return false;
    }

    /** Sends a pay request: fails, nothing is paid. */
    public boolean a(com.h.a.b.f.a_2 request) {
        return false;
    }
}
