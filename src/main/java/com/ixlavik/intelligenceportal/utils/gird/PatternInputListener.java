/*
 * Handles the two passes of setting a gesture pattern on SetGirdPasswordActivity, keeping its
 * state in the activity's inputStep, firstPassword and confirmPassword fields. The first
 * completion stores the pattern and moves to confirmation. The second must match it, and only
 * then, with the network available, is it sent as "squared" through the activity's httpManager.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.view.View;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手势密码第一次输入、第二次确认及提交保存。
 */
final class PatternInputListener implements LocusPassWordView.OnCompleteListener {
    final SetGirdPasswordActivity activity;

    PatternInputListener(SetGirdPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(String password) {
        if (activity.inputStep == 0) {
            activity.firstPassword = password;
            // Moving to 1 makes the next completion a confirmation; there is no branch for higher
            // values, so further completions do nothing here.
            activity.inputStep++;
            activity.showFirstPattern(password);
            activity.firstIndicator.setState(activity.firstIndicatorState);
            activity.secondIndicator.setState(activity.secondIndicatorState);
            activity.thirdIndicator.setState(activity.thirdIndicatorState);
            activity.lockView.clearPassword();
            activity.showTip("请确认图案");
            activity.titleText.setText("再次绘制解锁图案");
            activity.resetView.setVisibility(View.VISIBLE);
        } else if (1 == activity.inputStep) {
            activity.confirmPassword = password;
            // On a mismatch inputStep stays 1, so the user retries against the same first pattern.
            if (activity.firstPassword.equals(activity.confirmPassword)) {
                activity.lockView.clearPassword();
                activity.networkAvailable = NetworkUtils.isNetworkAvailable(activity);
                if (activity.networkAvailable) {
                    // The progress dialog is shown only if it exists and is not already visible.
                    if(activity.mPopupDialog!=null&&!activity.mPopupDialog.isShowing()){
                        activity.mPopupDialog.show();
                    }
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("squared", password);
                    // 4129 is passed as given to sendEncryptedRequest; the reply is handled
                    // outside this listener.
                    activity.httpManager.sendEncryptedRequest(4129, params);
                } else {
                    // Without a network inputStep stays 1 and the view is already cleared, so
                    // drawing the same pattern again retries the send.
                    Toast.makeText(activity, "网络未连接", Toast.LENGTH_LONG).show();
                }
            } else {
                activity.showTip("两次手势不一致");
                activity.lockView.clearPassword();
            }
        }
    }
}
