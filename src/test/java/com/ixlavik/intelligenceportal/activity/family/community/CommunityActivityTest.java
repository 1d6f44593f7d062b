/*
 * Opens the neighbourhood screen for a community id and walks its five tab buttons in order:
 * service centre, police, property, social workers and volunteers. It checks what each tab shows,
 * the numbers that clicks dial and the publication page a row opens. A second test checks that an
 * unknown community stays blank and that empty sections show no rows. The helpers share one host,
 * and the storage directories are prepared before any screen runs.
 */
package com.ixlavik.intelligenceportal.activity.family.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Neighbourhood services (CommunityActivity): five tabs filled from 26-30, calls, a publication.
 * No first-commit file starts this screen; it is started with the extra it reads ("communityid").
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {

    /**
     * One host per test, rebuilt in setUp, so screens started by one test never carry over to the
     * next.
     */
    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        // Fixes the user id on the application singleton before any screen starts, so every test
        // begins as the same user.
        IpApplication.getInstance().setUserId("13900000000");
        // The police tab writes its map page under these directories, so they must exist before
        // that tab loads.
        StoragePaths.prepareDirectories(); // as the splash screen does at start
    }

    private Activity open(String communityId) {
        Intent intent = new Intent(AppHost.context(), CommunityActivity.class);
        intent.putExtra("communityid", communityId);
        host.start(intent);
        // Returns whatever activity is current after 1.5 s, which the tests take to be the
        // community screen with its first tab loaded.
        return host.settle(1500);
    }

    /**
     * Index 0 to 4 selects the tab buttons in the order they appear in the container, which is the
     * order the test walks them.
     */
    private void tab(Activity a, int index) {
        ((ViewGroup) a.findViewById(R.id.community_tabcontent)).getChildAt(index).performClick();
        // Gives the selected tab's request time to return and fill its views before anything is
        // read.
        host.settle(1500);
    }

    /**
     * Reads through any root view, so the same helper serves the decor view, a list row and a
     * publication row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the number of the call it starts (before the host drops the intent). */
    private static String call(Activity a, View view) {
        view.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, next.getAction());
        // For a tel: URI the scheme-specific part is the bare number, so tel:025-58801001 yields
        // 025-58801001.
        return next.getData().getSchemeSpecificPart();
    }

    @Test
    public void eachTabShowsTheCommunityAndNumbersCanBeCalled() throws Exception {
        Activity a = open("C001");
        // The decor view is used as the root so that ids from the title bar's own resource package
        // can be found alongside the app's.
        View root = a.getWindow().getDecorView();
        // The title id comes from another package's R class, because the title bar is built from
        // that package's layout.
        assertEquals("小区服务", text(root, com.dalravia.realtimeroadstatus.R.id.text_title));
        // service centre: details, two numbers, publications newest first (3 rows, 2 dividers)
        assertEquals("泰山街道浦珠社区服务中心", text(root, R.id.community_title_text));
        assertEquals("地址：浦口区浦珠北路88号", text(root, R.id.community_address));
        assertEquals("025-58801002", text(root, R.id.community_phone2));
        assertEquals("025-58801001", call(a, a.findViewById(R.id.community_phone1)));
        ViewGroup pubs = (ViewGroup) a.findViewById(R.id.community_servicepublishcontent);
        assertEquals(5, pubs.getChildCount());
        assertEquals("社区夏季防汛通知", text(pubs.getChildAt(0), R.id.community_publicationtitle));

        // police: station, officers, each officer's number called; the map page has the station's place
        tab(a, 1);
        assertEquals("泰山派出所", text(root, R.id.police_title_text));
        ViewGroup officers = (ViewGroup) a.findViewById(R.id.police_policecontent);
        assertEquals(2, officers.getChildCount());
        assertEquals("王建国", text(officers.getChildAt(0), R.id.police_name));
        assertEquals("025-58802111", call(a, officers.getChildAt(0).findViewById(R.id.police_contact2)));
        // The police tab writes a map page to the prepared path; it is read back as UTF-8 so the
        // Chinese text compares exactly.
        String map = new String(Files.readAllBytes(new File(StoragePaths.policeMapPath).toPath()),
                StandardCharsets.UTF_8);
        // The page text is passed as the failure message, so a mismatch prints what was actually
        // written.
        assertTrue(map, map.contains("纬度 32.0921，经度 118.6412"));

        // property
        tab(a, 2);
        assertEquals("南京明发物业管理有限公司", text(root, R.id.property_title_text));
        assertEquals("一级", text(root, R.id.property_clevel));
        assertEquals("13905150006", text(root, R.id.property_phone2));

        // social workers, one called from its row
        tab(a, 3);
        ListView workers = (ListView) a.findViewById(R.id.community_workerlist);
        assertEquals(2, workers.getAdapter().getCount());
        // Builds row 0 straight from the adapter with no view to recycle, rather than depending on
        // the ListView having laid out its children.
        View row = workers.getAdapter().getView(0, null, workers);
        assertEquals("陈晓丽", text(row, R.id.worker_name));
        assertEquals("工作地点：服务中心二楼社工室", text(row, R.id.worker_workposition));
        assertEquals("13770000101", call(a, row.findViewById(R.id.worker_phone1)));

        // volunteers
        tab(a, 4);
        // Looked up again after the tab switch so that the count comes from the adapter the
        // volunteer tab sets.
        workers = (ListView) a.findViewById(R.id.community_workerlist);
        assertEquals(1, workers.getAdapter().getCount());
        assertEquals("孙红", text(workers.getAdapter().getView(0, null, workers), R.id.worker_name));

        // back to the service centre: a publication opens its page
        tab(a, 0);
        pubs = (ViewGroup) a.findViewById(R.id.community_servicepublishcontent);
        pubs.getChildAt(2).performClick(); // second row (a divider sits between)
        // settleUntil returns the publication screen itself, so its own decor view can be
        // searched.
        Activity page = host.settleUntil(PublicationActivity.class, 1000);
        assertEquals("老年人免费体检报名", text(page.getWindow().getDecorView(), R.id.publication_title));
        assertEquals("2015-06-10", text(page.getWindow().getDecorView(), R.id.publication_date));
    }

    @Test
    public void anUnknownCommunityStaysBlankAndAnEmptyListShowsNoRows() {
        Activity a = open("C999"); // the stand-in refuses: no such community
        View root = a.getWindow().getDecorView();
        // With the community refused, the title stays empty and the hidden first phone shows that
        // no number was applied.
        assertEquals("", text(root, R.id.community_title_text));
        assertEquals(View.GONE, a.findViewById(R.id.community_phone1).getVisibility());
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.community_servicepublishcontent)).getChildCount());
        tab(a, 1);
        assertEquals("", text(root, R.id.police_title_text));
        // Reads the screen's popup field directly: after a failed load no dialog may be left open
        // over the tab.
        assertFalse(((CommunityActivity) a).mPopupDialog.isShowing());

        // A second screen is opened on the same host, and its views are read from its own window.
        Activity other = open("C002"); // one number only, no volunteers
        View otherRoot = other.getWindow().getDecorView();
        assertEquals("025-58702003", text(otherRoot, R.id.community_phone1));
        // With only one number, the second phone view is hidden rather than left blank.
        assertEquals(View.GONE, other.findViewById(R.id.community_phone2).getVisibility());
        tab(other, 4);
        ListView volunteers = (ListView) other.findViewById(R.id.community_workerlist);
        // An empty volunteer list still sets an adapter, with zero rows.
        assertEquals(0, volunteers.getAdapter().getCount());
    }
}
