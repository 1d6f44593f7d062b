/*
 * Click handler that closes the main activity by calling finish on it, ending that screen.
 */
package com.dalravia.realtimeroadstatus;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    FinishClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        this.mainActivity.finish();
    }
}
