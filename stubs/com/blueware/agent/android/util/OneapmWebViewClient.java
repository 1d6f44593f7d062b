/*
 * Stand-in for OneAPM's OneapmWebViewClient: the monitoring agent's WebViewClient base class.
 * Without the agent it adds nothing to WebViewClient.
 */
package com.blueware.agent.android.util;

import android.webkit.WebViewClient;

public class OneapmWebViewClient extends WebViewClient {
}
