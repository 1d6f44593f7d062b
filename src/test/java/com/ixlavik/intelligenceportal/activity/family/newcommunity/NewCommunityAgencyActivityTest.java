/*
 * Covers the agency page. The hub's tiles open it for one organisation, and its service rows open
 * the service screens. The intents they send carry a "block" code and the organisation's "GLGuid".
 * A tab on the page switches to another organisation in place. Started directly for a district
 * that lacks the organisation, the page shows a notice, and a service tap only raises a toast.
 * openAgency and tapService are reused by the delivery test.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The agency page: the hub's tiles open it by organisation; its services open the service screens. */
@RunWith(RobolectricTestRunner.class)
public class NewCommunityAgencyActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
    }

    /** Opens the hub, taps a tile and waits for the agency page with its organisation. */
    static NewCommunityAgencyActivity openAgency(AppHost host, int tile) {
        NewCommunityActivityTest.openHub(host);
        host.click(tile);
        // The page is on top before its organisation loads; the extra settle lets the name fill
        // in.
        NewCommunityAgencyActivity agency = host.settleUntil(NewCommunityAgencyActivity.class, 3000);
        host.settle(800);
        return agency;
    }

    /** Taps the service row with the given label on the agency page on top. */
    static Activity tapService(AppHost host, String label) {
        // Matches each adapter item against the label with equals, so the adapter's items must be
        // the label strings themselves. The row position is passed as the id too.
        ListView list = (ListView) host.current().findViewById(R.id.agency_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                // Returns whatever is on top after the pause, which may be the page itself if the
                // tap opened nothing.
                return host.settle(1000);
            }
        }
        // A missing label fails the test here rather than yielding null.
        throw new AssertionError("no service " + label);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tilesOpenTheirOrganisationAndServicesOpenTheirScreens() {
        Activity agency = openAgency(host, R.id.event_agency);
        assertEquals("泰山街道明发社区居委会", text(agency, R.id.agency_name));
        Activity notices = tapService(host, "通知公告");
        assertTrue(notices instanceof NewCommunityInfoListActivity);
        // Notices open with block "01" and the residents' committee's GLGuid.
        assertEquals("01", notices.getIntent().getStringExtra("block"));
        assertEquals("JWH-001", notices.getIntent().getStringExtra("GLGuid"));

        notices.finish();
        host.settle(300);
        // The police tab changes the page that is already on top, so the name is read from
        // host.current().
        host.click(R.id.agency_tab_police);
        host.settle(800);
        assertEquals("泰山派出所", text(host.current(), R.id.agency_name));
        Activity guide = tapService(host, "办事指南");
        // The guide opens with block "06" and the police station's GLGuid.
        assertEquals("06", guide.getIntent().getStringExtra("block"));
        assertEquals("PCS-001", guide.getIntent().getStringExtra("GLGuid"));
    }

    @Test
    public void propertyTilesOpenThePropertyPage() {
        Activity agency = openAgency(host, R.id.event_fast);
        assertEquals("明发物业服务中心", text(agency, R.id.agency_name));
        // The property tile's page offers parcel collection, which opens the delivery screen.
        Activity delivery = tapService(host, "快递代收");
        assertTrue(delivery instanceof NewCommunityDeliveryActivity);
    }

    @Test
    public void districtWithoutTheOrganisationOffersNoService() {
        // Skips the hub and starts the page for district "320111002" with index "1".
        Intent intent = new Intent(AppHost.context(), NewCommunityAgencyActivity.class);
        intent.putExtra("index", "1");
        intent.putExtra("XiaQuCode", "320111002");
        host.start(intent);
        Activity agency = host.settle(1000);
        assertEquals("本辖区暂无该机构信息", text(agency, R.id.agency_name));
        Activity after = tapService(host, "通知公告");
        // Comparing by identity shows the tap started no new screen.
        assertTrue(after == agency);
        assertEquals("机构信息尚未加载", ShadowToast.getTextOfLatestToast());
    }
}
