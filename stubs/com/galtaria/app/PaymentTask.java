package com.galtaria.app;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;

import java.util.Hashtable;

/**
 * Stand-in for the Bestpay (翼支付) SDK's PaymentTask. The payment service is not rebuilt: pay()
 * starts the Bestpay app's pay screen for result 1000 when such an app is installed; otherwise it
 * answers at once through the activity's onActivityResult(1000, RESULT_CANCELED, {result}) that
 * nothing was paid.
 */
public class PaymentTask {

    /** Request code of the pay result in the caller's onActivityResult. */
    public static final int REQUEST_CODE = 1000;
    /** The Bestpay app's pay action. */
    public static final String ACTION_PAY = "com.chinatelecom.bestpayclient.PAY";

    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(Hashtable<String, String> params) {
        Intent intent = new Intent(ACTION_PAY);
        for (java.util.Map.Entry<String, String> e : params.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        ComponentName app = intent.resolveActivity(activity.getPackageManager());
        if (app != null) {
            activity.startActivityForResult(intent, REQUEST_CODE);
            return;
        }
        Intent result = new Intent();
        result.putExtra("result", "unpaid");
        try {
            PendingIntent pending = activity.createPendingResult(REQUEST_CODE, result,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            pending.send(Activity.RESULT_CANCELED);
        } catch (PendingIntent.CanceledException e) {
            // The caller is gone; nobody waits for the answer.
        }
    }
}
