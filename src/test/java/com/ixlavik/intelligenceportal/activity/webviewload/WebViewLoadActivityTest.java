/*
 * Tests WebViewLoadActivity started through byKey with a title and a config key. The page address
 * is resolved from the key after start. Each test therefore polls in 100 ms steps for up to 5
 * seconds, until a URL is loaded or the screen finishes. A configured key loads its page under the
 * server's base URL and shows the given title; an unknown key finishes the screen without loading
 * anything.
 */
package com.ixlavik.intelligenceportal.activity.webviewload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WebViewLoadActivity: a page named by a config key (the extras ShareBottom and the My tab give). */
@RunWith(RobolectricTestRunner.class)
public class WebViewLoadActivityTest {

    private static Intent byKey(String title, String key) {
        Intent intent = new Intent(AppHost.context(), WebViewLoadActivity.class);
        intent.putExtra(WebViewLoadActivity.WEBVIEW_TITLE, title);
        intent.putExtra(WebViewLoadActivity.WEBVIEW_KEY, key);
        return intent;
    }

    @Test
    public void configKeyOpensThePageTheServerConfigures() {
        AppHost host = new AppHost();
        WebViewLoadActivity activity = (WebViewLoadActivity) host.start(byKey("我的南京", "key_mynj_web"));
        WebView web = (WebView) activity.findViewById(R.id.webview);
        for (int t = 0; t < 5000 && shadowOf(web).getLastLoadedUrl() == null; t += 100) {
            host.settle(100);
        }

        assertEquals("我的南京", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals(AppHost.server().baseUrl() + "znmh_FEP/web/mynj.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void keyTheServerDoesNotConfigureClosesTheScreen() {
        AppHost host = new AppHost();
        WebViewLoadActivity activity = (WebViewLoadActivity) host.start(byKey("未配置", "no_such_key"));
        for (int t = 0; t < 5000 && !activity.isFinishing(); t += 100) {
            host.settle(100);
        }

        assertTrue(activity.isFinishing());
        // For the unknown key the web view never loads any URL.
        assertEquals(null, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
