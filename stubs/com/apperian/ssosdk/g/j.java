/*
 * Stand-in for the Apperian SSO SDK's text helper (com.apperian.ssosdk.g.j): {@code d(text)}
 * gives the text, or "" for null, so callers can compare it safely.
 */
package com.apperian.ssosdk.g;

public final class j {

    private j() {
    }

    public static String d(String text) {
        return text == null ? "" : text;
    }
}
