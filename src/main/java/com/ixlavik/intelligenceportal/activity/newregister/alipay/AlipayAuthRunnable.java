/*
 * Runs the Alipay auth call for an AlipayEntity on whatever thread executes it, then sends the
 * result string to that entity's handler as a message whose what is 1.
 */
package com.ixlavik.intelligenceportal.activity.newregister.alipay;

import android.os.Message;

import com.alipay.sdk.app.AuthTask;

class AlipayAuthRunnable implements Runnable
{
    final String authInfo;
    final AlipayEntity entity;

    AlipayAuthRunnable(AlipayEntity alipayentity, String authInfo)
    {
        this.entity = alipayentity;
        this.authInfo = authInfo;
    }

    @Override
    public void run()
    {
        // auth returns only once the auth flow ends, so this call blocks the running thread until
        // then.
        String result = (new AuthTask(entity.mActivity)).auth(authInfo);
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        entity.mHandler.sendMessage(message);
    }
}
