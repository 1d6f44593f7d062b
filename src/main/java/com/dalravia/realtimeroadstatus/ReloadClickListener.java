/*
 * Loads the detail activity's url2 into its WebView with JavaScript and overview mode enabled,
 * then gives the WebView focus; the settings are applied before loadUrl on every click.
 */
package com.dalravia.realtimeroadstatus;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final ShowDetailActivity detailActivity;

    ReloadClickListener(ShowDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onClick(View v) {

        detailActivity.myWebView.getSettings().setJavaScriptEnabled(true);
        detailActivity.myWebView.getSettings().setLoadWithOverviewMode(true);
        detailActivity.myWebView.loadUrl(detailActivity.url2);
        detailActivity.myWebView.requestFocus();
    }
}
