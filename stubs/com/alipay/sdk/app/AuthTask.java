/*
 * Stand-in for the Alipay SDK's AuthTask. The payment service is not rebuilt: auth() returns at
 * once with a not-authorised result (status 6001, cancelled) in the SDK's
 * {@code resultStatus={..};memo={..};result={..}} shape.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public String auth(String authInfo) {
        return "resultStatus={6001};memo={Alipay is not available};result={}";
    }
}
