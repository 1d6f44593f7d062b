package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.Iterator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** An organisation's page opened from its post's avatar: profile, posts, follow. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
        // Entries are removed through the iterator because removing from the list inside a
        // for-each would throw ConcurrentModificationException.
        Store store = AppHost.server().store();
        synchronized (store) {
            for (Iterator<JsonElement> it = store.list("ncFollows").iterator(); it.hasNext();) {
                if ("13900000000".equals(Store.str(it.next().getAsJsonObject(), "USERNAME"))) {
                    it.remove();
                }
            }
        }
    }

    /** Circle → the avatar of the property office's post → its page. */
    static PersonalPageActivity openPropertyPage(AppHost host) {
        // rowOf finds the position of the post whose row shows the organisation's name. That row's
        // view is then built from the adapter so its avatar, left_img, can be tapped.
        Activity circle = CommunityCircleActivityTest.openCircle(host);
        int row = CommunityCircleActivityTest.rowOf(circle, R.id.message_list, "明发物业服务中心");
        ListView list = (ListView) circle.findViewById(R.id.message_list);
        CommunityCircleActivityTest.rows(circle, R.id.message_list).getView(row, null, list)
                .findViewById(R.id.left_img).performClick();
        PersonalPageActivity page = host.settleUntil(PersonalPageActivity.class, 2000);
        // The page loads its profile and posts after it starts, so the fields are read only after
        // this extra settle.
        host.settle(1000);
        return page;
    }

    /**
     * This counts follows of "WY-001" by any user, not only this one. Asserting 1 therefore also
     * needs the store to hold no other user's follow of it.
     */
    private static int follows() {
        Store store = AppHost.server().store();
        int n = 0;
        synchronized (store) {
            for (JsonElement e : store.list("ncFollows")) {
                if ("WY-001".equals(Store.str(e.getAsJsonObject(), "GLGUID"))) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void pageShowsTheOrganisationAndAFollowFillsTheFollowTab() {
        PersonalPageActivity page = openPropertyPage(host);
        assertEquals("明发物业服务中心", ((TextView) page.findViewById(R.id.name_text)).getText().toString());
        assertEquals("小区物业：停车、快递代收、失物招领。",
                ((TextView) page.findViewById(R.id.simple_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.comm_phone).getVisibility());
        // new_thing_list holds the organisation's own posts, and at least one must be shown.
        assertTrue(CommunityCircleActivityTest.rows(page, R.id.new_thing_list).getCount() >= 1);

        host.click(R.id.comm_plus);
        host.settle(500);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, follows());

        // Finishing the page brings the circle back to the top. The settle lets it refresh before
        // the follow tab is tapped.
        page.finish();
        Activity circle = host.settleUntil(CommunityCircleActivity.class, 2000);
        host.settle(800);
        // guanzhu_linear switches the circle to its follow tab. It lists the followed
        // organisation's posts but not those of 邻居小王, whom this user does not follow.
        host.click(R.id.guanzhu_linear);
        host.settle(800);
        assertTrue(CommunityCircleActivityTest.rowOf(circle, R.id.message_list, "明发物业服务中心") >= 0);
        assertEquals(-1, CommunityCircleActivityTest.rowOf(circle, R.id.message_list, "邻居小王"));
    }

    @Test
    public void secondFollowIsRefused() {
        openPropertyPage(host);
        host.click(R.id.comm_plus);
        host.settle(500);
        // The first follow's toast is cleared here, so a null result below shows that the second
        // tap made no toast.
        ShadowToast.reset();
        host.click(R.id.comm_plus);
        host.settle(500);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The count staying at 1 shows that the refused second tap stored no duplicate follow.
        assertEquals(1, follows());
    }
}
