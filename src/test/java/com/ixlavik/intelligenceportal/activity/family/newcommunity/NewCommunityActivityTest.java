/*
 * Checks the community hub's badges and service ticker. For a user with a community they show
 * values from the server, and for a user without one they stay empty or hidden. openHub starts the
 * hub with a bare intent, and the other test classes in this package use it too. The count
 * expected on the fast badge is worked out from the store rather than written in, so the assertion
 * holds whatever the store's parcel statuses are.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** The community hub: six 304 calls fill the badges and the service ticker. */
@RunWith(RobolectricTestRunner.class)
public class NewCommunityActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
    }

    /** The hub as the Family tab's "jiasqfw" module opens it: no district, the user's own. */
    static Activity openHub(AppHost host) {
        host.start(new Intent(AppHost.context(), NewCommunityActivity.class));
        return host.settleUntil(NewCommunityActivity.class, 3000);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void hubShowsBadgesAndTicker() {
        Activity hub = openHub(host);
        // The hub is on top before its calls answer; this pause lets the badges fill.
        host.settle(1500);
        // Counts parcels in district "320111001" whose STATUS is "02". That number is expected on
        // the fast badge, which hides when it is zero.
        int unsigned = 0;
        Store store = AppHost.server().store();
        synchronized (store) {
            for (JsonElement e : store.list("ncDeliveries")) {
                if ("320111001".equals(Store.str(e.getAsJsonObject(), "XIAQUCODE"))
                        && "02".equals(Store.str(e.getAsJsonObject(), "STATUS"))) {
                    unsigned++;
                }
            }
        }
        assertEquals("优秀", text(hub, R.id.txt_police));
        assertEquals("05.01-05.07", text(hub, R.id.txt_police_time));
        assertEquals("23", text(hub, R.id.txt_left_car_count));
        assertEquals(View.VISIBLE, hub.findViewById(R.id.txt_loss_num).getVisibility());
        assertEquals("2", text(hub, R.id.txt_loss_num));
        // Zero gives GONE and no text check; a count of 2, for example, gives VISIBLE showing "2".
        assertEquals(unsigned > 0 ? View.VISIBLE : View.GONE,
                hub.findViewById(R.id.txt_fast_num).getVisibility());
        if (unsigned > 0) {
            assertEquals(String.valueOf(unsigned), text(hub, R.id.txt_fast_num));
        }
        // the blank service entry is skipped; the ticker starts at the first
        assertEquals("周三上午免费测血压", text(hub, R.id.txt_service_events));
    }

    @Test
    public void userWithoutCommunityKeepsEmptyBadges() {
        // Overrides setUp's user with one that has no community before the hub opens.
        IpApplication.getInstance().setUserId("13900000009");
        Activity hub = openHub(host);
        host.settle(1500);
        // The count badge falls back to "0" while the rating text stays empty, and both numbered
        // badges are hidden.
        assertEquals("0", text(hub, R.id.txt_left_car_count));
        assertEquals("", text(hub, R.id.txt_police));
        assertEquals(View.GONE, hub.findViewById(R.id.txt_loss_num).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.txt_fast_num).getVisibility());
    }
}
