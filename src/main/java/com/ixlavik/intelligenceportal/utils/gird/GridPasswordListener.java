/*
 * Handles each completed pattern from the activity's passwordView. A match resets the shared
 * counter GridInputActivity.resetFlag, clears the drawing and either returns RESULT_OK to the
 * caller or opens MainActivity, then finishes. A mismatch increments the counter, marks the
 * pattern red and shows the tries left, until the last allowed try closes every activity and sends
 * the user to LoginActivity.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Intent;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;

/**
 * 手势解锁：图案正确进入主页（由其它页面打开时返回该页面）；错误时计数并提示剩余次数，
 * 连续错误 MAX_WRONG 次后须重新登录。
 */
final class GridPasswordListener implements LocusPassWordView.OnCompleteListener {

    /** 允许连续输错的次数 */
    static final int MAX_WRONG = 5;

    final GridInputActivity activity;

    GridPasswordListener(GridInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String password) {
        if (activity.passwordView.verifyPassword(password)) {
            GridInputActivity.resetFlag = 0;
            activity.passwordView.clearPassword();
            if (activity.fromOther) {
                activity.setResult(GridInputActivity.RESULT_OK);
            } else {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
            activity.finish();
            return;
        }
        // The counter is static, so wrong tries add up across instances of the activity within the
        // process until a match or the lockout resets it.
        GridInputActivity.resetFlag++;
        // With MAX_WRONG 5, the first wrong try leaves 4 and shows a toast; the fifth leaves 0 and
        // takes the lockout branch.
        int left = MAX_WRONG - GridInputActivity.resetFlag;
        if (left > 0) {
            activity.passwordView.markError();
            activity.showToast("密码错误，还可以再输入" + left + "次");
        } else {
            // 输错次数用完：清除登录状态，重新登录后再设置手势密码
            GridInputActivity.resetFlag = 0;
            activity.showToast("手势密码已输错" + MAX_WRONG + "次，请重新登录");
            IpApplication.getInstance().removeALLActivity();
            IpApplication.getInstance().setRealNameState("2");
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("gridtype", "0");
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
