/*
 * Drives the photo portal screen through Robolectric with an AppHost. The real-name state is set
 * and the config is fetched before the screen starts, so the home page URL is known when it opens.
 * One test follows the home web view, the switch to tab 1, and two back steps: the first returns
 * to tab 0 and the second finishes the activity. The other test shows that a guest state keeps the
 * screen on tab 0 and raises a toast.
 */
package com.ixlavik.intelligenceportal.activity.city.newgynj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.data.DataManager;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Photo portal (module key csgynj): home page from config gynj_home_web_url, "my photos" for real-name users only. */
@RunWith(RobolectricTestRunner.class)
public class GynjTabActivityTest {

    /**
     * Order matters here because the screen reads the real-name state and the config when it
     * opens, so both must be in place before start. The first settle gives the config request up
     * to 1000 ms to answer.
     */
    private static GynjTabActivity open(AppHost host, String realNameState) {
        IpApplication.getInstance().setRealNameState(realNameState);
        DataManager.getInstance().requestConfig(false);
        host.settle(1000);
        GynjTabActivity screen = (GynjTabActivity) host.start(new Intent(AppHost.context(), GynjTabActivity.class));
        host.settle(300);
        return screen;
    }

    /**
     * Reads the URL last requested in a page's gynj_web view through Robolectric's WebView shadow,
     * so it sees what was asked for rather than what was rendered.
     */
    private static String url(android.view.View page) {
        return shadowOf((WebView) page.findViewById(R.id.gynj_web)).getLastLoadedUrl();
    }

    @Test
    public void portalShowsItsPageAndMyPhotosForARealNameUser() {
        AppHost host = new AppHost();
        // State "0" acts as a real-name user in this test, and "2" acts as a guest below.
        GynjTabActivity screen = open(host, "0");
        // The expected URL joins the local server's base URL with the home path, so it holds
        // whatever port that server picked.
        assertEquals(AppHost.server().baseUrl() + "znmh_FEP/gynj/home.html?type=home",
                url(GynjMainFragment.getInstance().getView()));

        screen.changeTab(1);
        host.settle(300);
        assertEquals(1, screen.getCurrentTab());
        // Only the part up to userId= is compared, because the id appended after it depends on the
        // signed-in user.
        assertTrue(url(GynjMyFragment.getInstance().getView()).contains("gynj/mine.html?type=mine&userId="));

        // back from "my photos" returns to the home page, back from there closes the portal
        screen.historyBack();
        assertEquals(0, screen.getCurrentTab());
        screen.historyBack();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aGuestCannotOpenMyPhotos() {
        AppHost host = new AppHost();
        GynjTabActivity screen = open(host, "2");
        screen.changeTab(1);
        // The tab index is still 0 without any settle, so the refusal happens synchronously inside
        // changeTab.
        assertEquals(0, screen.getCurrentTab());
        assertEquals("请先实名认证后再查看我的摄影", ShadowToast.getTextOfLatestToast());
    }
}
