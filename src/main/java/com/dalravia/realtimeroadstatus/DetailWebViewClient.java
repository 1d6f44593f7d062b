package com.dalravia.realtimeroadstatus;

import android.webkit.WebView;

import com.blueware.agent.android.util.OneapmWebViewClient;

/**
 * Both overrides only call super, so page behaviour is the same as OneapmWebViewClient.
 */
class DetailWebViewClient extends OneapmWebViewClient {
    final ShowDetailActivity detailActivity;

    DetailWebViewClient(ShowDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
    }
}
