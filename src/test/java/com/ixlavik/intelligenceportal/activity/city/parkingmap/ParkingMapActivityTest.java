/*
 * Checks the parking map screen, which loads the page given in its url extra and then follows
 * location fixes. It follows them by loading javascript:moveTo calls into its WebView. The test
 * drives location through a latitude system property, and the After method clears that property so
 * a value set in one test cannot reach the next.
 */
package com.ixlavik.intelligenceportal.activity.city.parkingmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parking map (extras url, title): the page follows the location fixes; the first fix is reported (2708). */
@RunWith(RobolectricTestRunner.class)
public class ParkingMapActivityTest {

    @After
    public void resetFix() {
        // With the property cleared, the fix goes back to the default latitude of 32.06, as the
        // first assertion shows.
        System.clearProperty("baidu.location.latitude");
    }

    @Test
    public void thePageLoadsAndFollowsTheFix() {
        AppHost host = new AppHost();
        // Uploads from earlier tests stay in the store, so the size taken before the start serves
        // as the baseline.
        int uploads = AppHost.server().store().list("infoUploads").size();
        String page = AppHost.server().baseUrl() + "znmh_FEP/web/jiazwfw.html";
        ParkingMapActivity screen = (ParkingMapActivity) host.start(new Intent(AppHost.context(), ParkingMapActivity.class)
                .putExtra("url", page).putExtra("title", "停车地图"));
        WebView web = (WebView) screen.findViewById(R.id.train_detail);
        host.settle(1000);
        // The fix is passed as longitude, then latitude, then a trailing 1 in the moveTo call.
        assertEquals("javascript:moveTo(118.63,32.06,1)", shadowOf(web).getLastLoadedUrl());

        System.setProperty("baidu.location.latitude", "32.1");
        // The 5500 ms wait lets at least one more fix arrive after the property changes, and the
        // call then carries 32.1.
        host.settle(5500);
        assertEquals("javascript:moveTo(118.63,32.1,1)", shadowOf(web).getLastLoadedUrl());
        // only the first fix is reported
        assertEquals(uploads + 1, AppHost.server().store().list("infoUploads").size());
        // The single new upload sits at index uploads, right after the baseline entries.
        JsonElement last = AppHost.server().store().list("infoUploads").get(uploads);
        assertTrue(last.toString().contains("ios_park"));
    }

    @Test
    public void withoutAnAddressItShowsTheNoDataTip() {
        AppHost host = new AppHost();
        // With no url extra, the screen shows the no_tip view and hides the WebView.
        ParkingMapActivity screen = (ParkingMapActivity) host.start(new Intent(AppHost.context(), ParkingMapActivity.class));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_tip).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.train_detail).getVisibility());
    }
}
