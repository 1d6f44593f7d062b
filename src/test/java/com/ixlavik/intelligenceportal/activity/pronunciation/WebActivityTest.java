/*
 * Drives WebActivity through AppHost with a url and a title extra and checks what the screen does
 * with them. The first test loads a page served by the test server, then checks the title bar, the
 * URL the WebView was last asked to load, the page content fetched directly, and that the left
 * button finishes the activity. The second passes an empty URL and expects the no-data notice.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WebActivity: the page ModuleOpener opens for config-URL keys (奖牌榜, 竞赛日程, 南京资讯 ...). */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTheStandInPageWithItsTitle() throws Exception {
        AppHost host = new AppHost();
        // The page path is appended to the server's base URL, so the later WebView check can
        // compare the exact same string.
        String url = AppHost.server().baseUrl() + "znmh_FEP/web/jiazwfw_guide.html";
        Intent intent = new Intent(AppHost.context(), WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "南京资讯");
        WebActivity activity = (WebActivity) host.start(intent);

        assertEquals("南京资讯", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        WebView web = (WebView) activity.findViewById(R.id.webview);
        // Robolectric's shadow WebView records loads instead of rendering them, so this only
        // proves that loadUrl received the url extra unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Fetching the page directly shows the URL really serves the expected document, which the
        // shadow WebView cannot show.
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<title>办事指南</title>"));
        }

        host.click(R.id.btn_left);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingConfigUrlShowsTheFailureNotice() {
        AppHost host = new AppHost();
        Intent intent = new Intent(AppHost.context(), WebActivity.class);
        intent.putExtra("url", "");
        intent.putExtra("title", "奖牌榜");
        WebActivity activity = (WebActivity) host.start(intent);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_tip).getVisibility());
    }
}
