/*
 * Exercises the community circle opened from the hub's circle tile. Its message list shows the
 * first page of posts held in the server's store. A like raises a post's visit count, and a repost
 * adds a post that comes first, marked "(转)". A long post's text opens a detail page with
 * pictures, a short one opens nothing, and the avatar opens the author's page. The static helpers
 * are shared with other test classes in this package. Store reads hold the store's lock for the
 * whole scan.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonElement;

import standin.Store;

/** The circle: the square lists posts; a row's like, repost, detail and author page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityCircleActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        // Each test gets a fresh host and the same signed-in user, with real-name state "0", set
        // on the application object before anything opens.
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
    }

    /** Hub → 社区圈子 tile → the circle with its first page. */
    static CommunityCircleActivity openCircle(AppHost host) {
        NewCommunityActivityTest.openHub(host);
        host.click(R.id.event_quan);
        CommunityCircleActivity circle = host.settleUntil(CommunityCircleActivity.class, 3000);
        // The circle activity is on top before its first page loads; this pause lets the rows
        // arrive.
        host.settle(800);
        return circle;
    }

    /**
     * Unwraps HeaderViewListAdapter when the list has headers or footers, so positions count data
     * rows only and the cast to BaseAdapter holds.
     */
    static BaseAdapter rows(Activity circle, int listId) {
        ListAdapter a = ((ListView) circle.findViewById(listId)).getAdapter();
        return (BaseAdapter) (a instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** The position of the row showing the given name, or -1. */
    static int rowOf(Activity screen, int listId, String name) {
        // Each row is built fresh through getView with no recycled view, so rows off screen are
        // found too; the first exact name match wins.
        BaseAdapter rows = rows(screen, listId);
        ListView list = (ListView) screen.findViewById(listId);
        for (int i = 0; i < rows.getCount(); i++) {
            TextView n = (TextView) rows.getView(i, null, list).findViewById(R.id.comm_name);
            if (name.equals(n.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A linear scan of "ncPosts" by ROWGUID; it returns null when no post has that id.
     */
    static JsonObject post(String rowGuid) {
        Store store = AppHost.server().store();
        synchronized (store) {
            for (JsonElement e : store.list("ncPosts")) {
                if (rowGuid.equals(Store.str(e.getAsJsonObject(), "ROWGUID"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static int postCount() {
        Store store = AppHost.server().store();
        synchronized (store) {
            return store.list("ncPosts").size();
        }
    }

    /**
     * Builds a fresh view for the row and clicks a child view, which reaches the activity only if
     * the adapter wires its listeners inside getView.
     */
    private void clickInRow(Activity screen, int position, int viewId) {
        ListView list = (ListView) screen.findViewById(R.id.message_list);
        rows(screen, R.id.message_list).getView(position, null, list).findViewById(viewId).performClick();
        host.settle(1000);
    }

    @Test
    public void squareListsPostsAndALikeAndARepostCountUp() {
        Activity circle = openCircle(host);
        // The first page is capped at ten rows: twelve stored posts would show 10, four would show
        // 4.
        assertEquals(Math.min(10, postCount()), rows(circle, R.id.message_list).getCount());

        int row = rowOf(circle, R.id.message_list, "邻居小王");
        // The visit count is stored as a string and parsed before and after, so the like must
        // raise it by exactly one.
        int visits = Integer.parseInt(Store.str(post("P-003"), "VISITCOUNT"));
        clickInRow(circle, row, R.id.ding_linear);
        assertEquals("已顶！", ShadowToast.getTextOfLatestToast());
        assertEquals(visits + 1, Integer.parseInt(Store.str(post("P-003"), "VISITCOUNT")));

        int before = postCount();
        // The row is looked up again instead of reused, because the list may have reloaded after
        // the like.
        clickInRow(circle, rowOf(circle, R.id.message_list, "邻居小王"), R.id.share_linear);
        host.settle(1000);
        assertEquals(before + 1, postCount());
        // The repost raises the stored count by one, and the list stays capped at ten.
        assertEquals(Math.min(10, before + 1), rows(circle, R.id.message_list).getCount());
        // Row 0 is read because the new repost is expected first.
        TextView first = (TextView) rows(circle, R.id.message_list)
                .getView(0, null, (ListView) circle.findViewById(R.id.message_list))
                .findViewById(R.id.message_text);
        assertTrue(first.getText().toString().startsWith("(转)"));
    }

    @Test
    public void longPostOpensItsDetailWithPicturesAndAvatarOpensTheAuthor() {
        Activity circle = openCircle(host);
        int row = rowOf(circle, R.id.message_list, "泰山街道明发社区居委会");
        clickInRow(circle, row, R.id.message_text);
        MessageDetailActivity detail = host.settleUntil(MessageDetailActivity.class, 2000);
        host.settle(800);
        assertEquals(2, ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount());
        // The detail page shows more than 248 characters of the post's text, along with two
        // pictures in its grid.
        assertTrue(((TextView) detail.findViewById(R.id.message_text)).getText().length() > 248);

        detail.finish();
        host.settle(1000);
        // After the detail closes, the helpers read host.current(), so they work on whichever
        // circle screen is now on top.
        clickInRow(host.current(), rowOf(host.current(), R.id.message_list, "泰山街道明发社区居委会"),
                R.id.left_img);
        PersonalPageActivity page = host.settleUntil(PersonalPageActivity.class, 2000);
        // The author's page is told whom to show through the "UserGuid" extra.
        assertEquals("JWH-001", page.getIntent().getStringExtra("UserGuid"));
    }

    @Test
    public void shortPostOpensNoDetail() {
        Activity circle = openCircle(host);
        clickInRow(circle, rowOf(circle, R.id.message_list, "明发物业服务中心"), R.id.message_text);
        // Tapping a short post's text leaves the circle on top.
        assertTrue(host.current() instanceof CommunityCircleActivity);
    }
}
