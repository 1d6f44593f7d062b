/*
 * Click listener that finishes the given SetGirdPasswordActivity when the view it is bound to is
 * clicked.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.view.View;

/**
 * 点击后关闭设置页面。
 */
final class FinishClickListener implements View.OnClickListener {
    final SetGirdPasswordActivity activity;

    FinishClickListener(SetGirdPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
