/*
 * Drives the app from a cold launch, through the splash screen and the first-run guide, on to the
 * main screen, using an AppHost to launch, wait and click. The first test checks that the guide's
 * pager has four pages and that the dot indicator's enabled flags follow the page shown. The
 * second test turns to the last page and taps start. It then checks that a guest real-name state
 * and the app's version code were stored, so that a second launch goes past the guide.
 */
package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.GuideActivity;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start route: splash, first-run guide, and on into the app. */
@RunWith(RobolectricTestRunner.class)
public class StartRouteTest {

    @Test
    public void firstLaunchShowsGuideWhosePagesTurn() {
        AppHost host = new AppHost();
        // launch returns the first activity, the splash screen; the guide only appears after the
        // wait below, of up to 3000 ms.
        assertTrue(host.launch() instanceof LoginPreActivity);
        GuideActivity guide = host.settleUntil(GuideActivity.class, 3000);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.lin_dots);
        assertEquals(4, pager.getAdapter().getCount());
        // The dot of the page on screen is the disabled one, so dot 0 starts disabled.
        assertFalse(dots.getChildAt(0).isEnabled());

        pager.setCurrentItem(1);
        // Settling lets the page change be handled before the dots are read; dot 0 then turns
        // enabled and dot 1 disabled.
        host.settle(100);
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());
    }

    @Test
    public void startTasteStoresVersionAndGoesOnAsGuest() {
        AppHost host = new AppHost();
        host.launch();
        GuideActivity guide = host.settleUntil(GuideActivity.class, 3000);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        host.settle(100);
        host.click(R.id.start_taste);

        assertTrue(host.settleUntil(MainActivity.class, 3000) instanceof MainActivity);
        assertEquals("2", IpApplication.getInstance().getRealNameState());
        // The version code is stored as text under versionCode in first_pref; the empty default
        // makes a missing entry fail the comparison.
        assertEquals(IpApplication.versionCode + "", AppHost.context()
                .getSharedPreferences("first_pref", Context.MODE_PRIVATE).getString("versionCode", ""));

        // The guide shows once: the next launch goes past it.
        AppHost again = new AppHost();
        again.launch();
        // A fresh AppHost reads the same preferences, so this launch settles on the main screen
        // rather than the guide.
        assertTrue(again.settleUntil(MainActivity.class, 4000) instanceof MainActivity);
    }
}
