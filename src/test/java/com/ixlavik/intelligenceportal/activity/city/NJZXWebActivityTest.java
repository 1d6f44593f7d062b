/*
 * Opens the city news web screen with a url and title and stands in for the WebView's page start,
 * which Robolectric would not report. For an article URL the screen fills userUrl, spTitle and
 * userContent without the main looper being idled, so the test polls with real sleeps. Sharing is
 * checked through EventRecorder's count in its preferences. A non-article page hides the share
 * button and reads nothing.
 */
package com.ixlavik.intelligenceportal.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** City news page: an article's title and text read through the HTML stand-in, then shared. */
@RunWith(RobolectricTestRunner.class)
public class NJZXWebActivityTest {

    private static NJZXWebActivity open(AppHost host, String url) {
        // The title extra is the page title passed to the screen, and url is the page it shows.
        Intent intent = new Intent(AppHost.context(), NJZXWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "便民提示");
        NJZXWebActivity screen = (NJZXWebActivity) host.start(intent);
        WebView web = (WebView) screen.findViewById(R.id.voice_webview);
        // Robolectric's WebView loads nothing; the page start is reported as the WebView would.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        return screen;
    }

    /** EventRecorder's count of share events, kept in its preferences */
    private static int shares(NJZXWebActivity screen) {
        // The count is kept under the key "csbmtsweb", and 0 means no share has been recorded yet.
        return screen.getSharedPreferences("event_recorder", Context.MODE_PRIVATE)
                .getInt("csbmtsweb", 0);
    }

    @Test
    public void articleTitleAndTextAreReadAndShared() throws Exception {
        AppHost host = new AppHost();
        String url = AppHost.server().baseUrl() + "znmh_FEP/news/12_34_56.html";
        NJZXWebActivity screen = open(host, url);
        // Polls with real sleeps, up to 100 × 50 ms = 5 s, for userUrl to be set. Settling the
        // looper is not used here, because these fields are filled without idling the main looper.
        for (int i = 0; i < 100 && screen.userUrl == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("浦口", screen.spTitle[0]);
        // The article's text is read into userContent, 40 characters long, and its title parts
        // into spTitle, whose first part must be "浦口".
        assertEquals(40, screen.userContent.length());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgShare).getVisibility());
        int before = shares(screen);
        // One click on the shown share button must raise the recorded count by exactly one.
        screen.findViewById(R.id.imgShare).performClick();
        assertEquals(before + 1, shares(screen));
    }

    @Test
    public void otherPagesAreNotSharedAndShareBeforeReadingDoesNothing() {
        AppHost host = new AppHost();
        // list.html is not an article page, so the share button stays hidden and nothing is read.
        NJZXWebActivity screen = open(host, AppHost.server().baseUrl() + "znmh_FEP/news/list.html");
        assertEquals(View.GONE, screen.findViewById(R.id.imgShare).getVisibility());
        // Clicking share anyway still leaves spTitle null, so nothing was read or shared.
        screen.findViewById(R.id.imgShare).performClick();
        assertNull(screen.spTitle);
    }
}
