package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. The payment service is not rebuilt: pay() returns at
 * once with a not-paid result (status 6001, cancelled) in the SDK's
 * {@code resultStatus={..};memo={..};result={..}} shape.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={Alipay is not available};result={}";
    }
}
