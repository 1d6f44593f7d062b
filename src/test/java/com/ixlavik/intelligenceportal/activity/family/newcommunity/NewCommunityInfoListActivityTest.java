/*
 * Drives the community notice screens under Robolectric and checks what each one shows. The agency
 * tests reach a list screen by opening the agency page and tapping one of its service entries. The
 * empty-category test starts the list directly with the extras it reads. Each test waits on
 * AppHost's settle calls for the server's rows, then checks the row count, the detail screen
 * opened from row 0, or the empty-list tip.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notices from the agency page: a list newest first, a notice's detail, lost items, an empty list. */
@RunWith(RobolectricTestRunner.class)
public class NewCommunityInfoListActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        // Each test gets a new AppHost, so no activity or started intent carries over between
        // tests.
        host = new AppHost();
        // The user id and real-name state are set on the application singleton before any screen
        // starts, so every test asks the server as the same signed-in user.
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Activity openFirst(Activity list) {
        ListView rows = (ListView) list.findViewById(R.id.community_info_list);
        // This taps row 0 without a row view, so the list's listener gets position 0 and id 0.
        rows.performItemClick(null, 0, 0);
        // The test waits up to 2000 for the detail screen to come to the top, then settles 800
        // more so its own request has filled the title and time fields before they are read.
        Activity detail = host.settleUntil(NewCommunityInfoDetailActivity.class, 2000);
        host.settle(800);
        return detail;
    }

    @Test
    public void committeeNoticesListAndOpen() {
        NewCommunityAgencyActivityTest.openAgency(host, R.id.event_agency);
        Activity list = NewCommunityAgencyActivityTest.tapService(host, "通知公告");
        // The list asks the server after it starts, so counting rows before this settle would see
        // an empty adapter.
        host.settle(500);
        assertEquals(2, ((ListView) list.findViewById(R.id.community_info_list)).getAdapter().getCount());
        Activity detail = openFirst(list);
        assertEquals("关于开展夏季消防安全检查的通知", text(detail, R.id.detail_info_title));
        assertEquals("发布时间：2024-05-06", text(detail, R.id.detail_info_time));
    }

    @Test
    public void lostItemOpensWithItsDate() {
        NewCommunityAgencyActivityTest.openAgency(host, R.id.event_loss);
        Activity list = NewCommunityAgencyActivityTest.tapService(host, "失物招领");
        host.settle(500);
        Activity detail = openFirst(list);
        assertEquals("拾到黑色钱包一个", text(detail, R.id.detail_info_title));
        assertEquals("发布时间：2024-05-05", text(detail, R.id.detail_info_time));
    }

    @Test
    public void categoryWithoutNoticesShowsTheTip() {
        Intent intent = new Intent(AppHost.context(), NewCommunityInfoListActivity.class);
        // This category and committee pair has no notices on the server, so the list ends empty
        // and shows its tip instead of rows.
        intent.putExtra("block", "02");
        intent.putExtra("GLGuid", "WY-001");
        host.start(intent);
        Activity list = host.settle(800);
        assertEquals(View.VISIBLE, list.findViewById(R.id.community_no_tip).getVisibility());
    }
}
