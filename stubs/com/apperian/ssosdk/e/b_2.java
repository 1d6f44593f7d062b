/*
 * Stand-in for the Apperian SSO SDK's key manager (com.apperian.ssosdk.e.b_2). The SSO service is
 * not rebuilt: there is no shared key to hand out, so requestSharedKey never calls back.
 */
package com.apperian.ssosdk.e;

import android.app.Activity;

public class b_2 {

    public b_2(Activity activity) {
    }

    public void requestSharedKey(com.apperian.ssosdk.d.b_2 callback) {
        // No SSO service: no key, no callback.
    }
}
