/*
 * Hands a BestPay order table to SignUtil.sign on a worker thread and reports to
 * MoudleWebActivity.mBestPayHandler: message 0 carries the table with MAC_ORDER removed, and
 * message 1 reports failure.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.os.Message;

import com.ixlavik.intelligenceportal.utils.sign.SignUtil;

import java.util.Hashtable;

class BestPayOrderCheck implements Runnable {
    final MoudleWebActivity activity;
    final Hashtable paramsHashtable;

    BestPayOrderCheck(MoudleWebActivity moudleWebActivity, Hashtable hashtable) {
        this.activity = moudleWebActivity;
        this.paramsHashtable = hashtable;
    }

    @Override
    public void run() {
        String str = SignUtil.sign(this.paramsHashtable);
        // The order passes only when the reply is non-null and its first "&"-separated field is
        // "00". For example, "00&abc" sends message 0, while "01&abc" or null sends message 1.
        if (str != null && "00".equals(str.split("&")[0])) {
            Message message = new Message();
            message.what = 0;
            this.paramsHashtable.remove("MAC_ORDER");
            message.obj = this.paramsHashtable;
            this.activity.mBestPayHandler.sendMessage(message);
            return;
        }
        this.activity.mBestPayHandler.sendEmptyMessage(1);
    }
}
