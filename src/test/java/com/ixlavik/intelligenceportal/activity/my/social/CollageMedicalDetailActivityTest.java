/*
 * Opens the medical detail screen with a social type and an account id in its intent, under a
 * fixed user id, and checks the title once its data has had time to load. It then taps the switch
 * and checks three things: the record list becomes visible, it holds twelve data rows, and the
 * middle column header now names the reimbursement amount.
 */
package com.ixlavik.intelligenceportal.activity.my.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Resident medical detail (2905): the switch lists the reimbursements of the type. */
@RunWith(RobolectricTestRunner.class)
public class CollageMedicalDetailActivityTest {

    @Test
    public void switchListsReimbursements() {
        IpApplication.getInstance().setUserId("13900000000");
        AppHost host = new AppHost();
        Intent intent = new Intent(AppHost.context(), CollageMedicalDetailActivity.class);
        intent.putExtra("socialType", "6");
        intent.putExtra("accountId", "S3201001234");
        CollageMedicalDetailActivity screen = (CollageMedicalDetailActivity) host.start(intent);
        host.settle(1500);
        assertEquals("医疗保险", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        host.click(R.id.myswitch_on_button);
        host.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.listSocialRecord);
        assertEquals(View.VISIBLE, list.getVisibility());
        // getCount includes the list's footer views, so they are subtracted to count data rows
        // only.
        assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("报销金额", ((TextView) screen.findViewById(R.id.textMiddle)).getText().toString());
    }
}
