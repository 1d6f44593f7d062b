/*
 * Opens the score screen twice. The first time, get_score_url is absent from the app's config map,
 * and the screen is expected to close at once. The second time, a config entry parsed from JSON is
 * present, and the web view must load that URL with the signed-in userId appended as a query.
 */
package com.ixlavik.intelligenceportal.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.city.config.Config;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Score page (the score text on the My tab): config get_score_url + "?userId="; none closes it. */
@RunWith(RobolectricTestRunner.class)
public class GainGoalActivityTest {

    @Test
    public void loadsTheScorePageOrClosesWithoutTheSetting() {
        IpApplication.getInstance().setUserId("13900000000");
        // Removing the key makes the first start run with no score URL configured.
        IpApplication.configMap.remove("get_score_url");
        AppHost host = new AppHost();
        host.start(new Intent(AppHost.context(), GainGoalActivity.class));
        // settle returning null is how the test sees that the screen finished itself, leaving no
        // activity on top.
        assertNull(host.settle(200));

        // Gson builds the Config from JSON with key and value fields; the value points at
        // get_score.html on the test server's base URL.
        Config config = new com.google.gson.Gson().fromJson(
                "{\"key\":\"get_score_url\",\"value\":\"" + AppHost.server().baseUrl()
                        + "web/get_score.html\"}", Config.class);
        IpApplication.configMap.put("get_score_url", config);
        GainGoalActivity screen = (GainGoalActivity) host.start(
                new Intent(AppHost.context(), GainGoalActivity.class));
        host.settle(300);
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        // Worked example: the base URL plus web/get_score.html, then ?userId= and 13900000000 as
        // set above.
        assertEquals(AppHost.server().baseUrl() + "web/get_score.html?userId=13900000000", url);
        // Loading the page also sets RESULT_OK as the screen's result.
        assertTrue(shadowOf(screen).getResultCode() == Activity.RESULT_OK);
    }
}
