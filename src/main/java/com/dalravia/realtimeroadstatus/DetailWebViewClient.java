package com.dalravia.realtimeroadstatus;

import android.webkit.WebView;
import android.webkit.WebViewClient;


/**
 * Both overrides only call super, so page behaviour is the same as WebViewClient.
 */
class DetailWebViewClient extends WebViewClient {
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
