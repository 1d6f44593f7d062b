/*
 * Tests the hotline screen's grouped list and its search. Groups sit in an ExpandableListView
 * where expanding a group closes the one already open. Typing in search_input_edittext filters at
 * once, with no button and no settle, showing matches in a separate ListView or a toast when there
 * are none. Tapping a result asks for confirmation in an AlertDialog: the positive button starts
 * an ACTION_DIAL intent for the number, and the negative one starts nothing.
 */
package com.ixlavik.intelligenceportal.activity.city.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Hotlines (module key csbmrx): groups from 4097, the search, and a confirmed call. */
@RunWith(RobolectricTestRunner.class)
public class HotLineAcitvityTest {

    private static HotLineAcitvity open(AppHost host) {
        HotLineAcitvity screen = (HotLineAcitvity) host.start(
                new Intent(AppHost.context(), HotLineAcitvity.class));
        host.settle(1000);
        return screen;
    }

    @Test
    public void hotlinesShowByGroupAndOneGroupIsOpenAtATime() {
        AppHost host = new AppHost();
        HotLineAcitvity screen = open(host);
        ExpandableListView groups = (ExpandableListView) screen.findViewById(R.id.hotline_content_expandablelistview);
        assertEquals(4, groups.getExpandableListAdapter().getGroupCount());
        // getGroupView is called directly to read the group header without the view being laid
        // out.
        View group = groups.getExpandableListAdapter().getGroupView(1, false, null, groups);
        assertEquals("紧急求助", ((TextView) group.findViewById(R.id.h_f_item_groupname_textview)).getText().toString());
        // The second group holds four hotlines.
        assertEquals(4, groups.getExpandableListAdapter().getChildrenCount(1));

        groups.expandGroup(0);
        groups.expandGroup(2);
        // Expanding group 2 while group 0 is open collapses group 0, so at most one group stays
        // open.
        assertFalse(groups.isGroupExpanded(0));
        assertTrue(groups.isGroupExpanded(2));
    }

    @Test
    public void searchNarrowsTheListAndATapDialsAfterConfirming() {
        AppHost host = new AppHost();
        HotLineAcitvity screen = open(host);
        ((EditText) screen.findViewById(R.id.search_input_edittext)).setText("热线");
        ListView results = (ListView) screen.findViewById(R.id.search_input_result_listview);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(2, results.getAdapter().getCount());
        View row = results.getAdapter().getView(0, null, results);
        assertEquals("12345", ((TextView) row.findViewById(R.id.s_i_item_textright_textview)).getText().toString());

        results.performItemClick(row, 0, 0);
        // The 200 ms settle lets the confirmation dialog from the click handler show.
        host.settle(200);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打12345？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the main looper's pending work, so anything the button queued has happened
        // before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number goes into a tel: URI, so 12345 becomes tel:12345.
        assertEquals("tel:12345", dial.getData().toString());
    }

    @Test
    public void searchWithoutMatchSaysSoAndCancelDoesNotDial() {
        AppHost host = new AppHost();
        HotLineAcitvity screen = open(host);
        ((EditText) screen.findViewById(R.id.search_input_edittext)).setText("火星");
        // The toast quotes the search text inside 找不到"…"的搜索结果, and the result list is hidden.
        assertEquals("找不到\"火星\"的搜索结果", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.search_input_result_listview).getVisibility());

        ((EditText) screen.findViewById(R.id.search_input_edittext)).setText("110");
        ListView results = (ListView) screen.findViewById(R.id.search_input_result_listview);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        host.settle(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the negative button nothing has been started, so no call was placed.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
