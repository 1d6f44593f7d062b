package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The committee's service staff from 服务人员: tabs, a call after confirming, an empty tab. */
@RunWith(RobolectricTestRunner.class)
public class NewCommunityServerlistActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
    }

    private Activity openStaff() {
        NewCommunityAgencyActivityTest.openAgency(host, R.id.event_agency);
        // tapService returns the new screen as soon as it is on top. The settle lets its first
        // tab's request fill the list.
        Activity staff = NewCommunityAgencyActivityTest.tapService(host, "服务人员");
        host.settle(500);
        return staff;
    }

    @Test
    public void staffAreListedAndCalledAfterConfirming() {
        Activity staff = openStaff();
        ListView list = (ListView) staff.findViewById(R.id.community_server_list);
        assertEquals(2, list.getAdapter().getCount());
        // The row view is built straight from the adapter rather than taken from the list. Its
        // phone icon still carries the click listener the adapter set.
        list.getAdapter().getView(0, null, list).findViewById(R.id.server_phone).performClick();
        // Idling the main looper lets the posted dialog show before it is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the positive button leads to the call. Before it, no intent has been started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity pops the intent this activity started with startActivity, which
        // is the call.
        Intent call = shadowOf(staff).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        // The yigong tab reloads into the same ListView, so the `list` reference from above now
        // counts the new tab's single row.
        host.click(R.id.yigong_layout);
        host.settle(500);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void tabWhoseOnlyEntryHasNoTimeShowsTheTip() {
        Activity staff = openStaff();
        host.click(R.id.zhiyuanzhe_layout);
        host.settle(500);
        assertEquals(View.VISIBLE, staff.findViewById(R.id.server_no_tip).getVisibility());
        assertEquals(View.GONE, staff.findViewById(R.id.community_server_list).getVisibility());
    }
}
