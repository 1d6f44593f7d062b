package com.ixlavik.intelligenceportal.activity.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BZXXWebActivity: a plain page (nothing in the app starts it; started with its "url"/"title" extras). */
@RunWith(RobolectricTestRunner.class)
public class BZXXWebActivityTest {

    @Test
    public void showsThePageAndFollowsTheSnameOfLinks() {
        AppHost host = new AppHost();
        String url = AppHost.server().baseUrl() + "znmh_FEP/web/bmts.html";
        Intent intent = new Intent(AppHost.context(), BZXXWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "便民提示");
        BZXXWebActivity activity = (BZXXWebActivity) host.start(intent);
        WebView web = (WebView) activity.findViewById(R.id.voice_webview);
        TextView title = (TextView) activity.findViewById(R.id.text_title);

        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("便民提示", title.getText().toString());

        // A link whose query names the page (sname) puts that name in the title bar.
        String link = url + "?a=1&sname=%E5%85%AC%E4%BA%A4";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals("公交", title.getText().toString());

        // Without sname the screen's own title comes back.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        assertEquals("便民提示", title.getText().toString());
    }
}
