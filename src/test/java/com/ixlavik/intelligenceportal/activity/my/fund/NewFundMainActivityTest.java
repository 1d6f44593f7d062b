/*
 * Starts the fund screen after setting the user id, the real-name state and the id number on the
 * application. For the id number with accounts, the list has two rows and the header shows the
 * name and the balance. A nodata extra of "1", or an id number with no accounts, shows the no-data
 * view instead.
 */
package com.ixlavik.intelligenceportal.activity.my.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Fund card (module key wogjj): the fund accounts from request 2, or "no data" with the nodata extra. */
@RunWith(RobolectricTestRunner.class)
public class NewFundMainActivityTest {

    /**
     * Sets the shared application state the screen reads; the two callers differ only in the id
     * number.
     */
    private static void signIn(String idNumber) {
        IpApplication app = IpApplication.getInstance();
        app.setUserId("13900000000");
        app.setRealNameState("0");
        app.setIdNumber(idNumber);
    }

    @Test
    public void showsTheFundAccountsOfTheUser() {
        signIn("320111199001010011");
        AppHost host = new AppHost();
        NewFundMainActivity screen = (NewFundMainActivity) host.start(
                new Intent(AppHost.context(), NewFundMainActivity.class));
        host.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.fund_list);
        assertEquals(2, list.getAdapter().getCount());
        // The header gives the balance with two decimals and no thousands separator, unlike the My
        // tab's 12,580.50.
        assertEquals("测试用户  余额 12580.50 元",
                ((TextView) screen.findViewById(R.id.fund_header)).getText().toString());
    }

    @Test
    public void noDataExtraOrNoAccountShowsNoData() {
        signIn("320111199001010011");
        AppHost host = new AppHost();
        Intent intent = new Intent(AppHost.context(), NewFundMainActivity.class);
        // The extra is the string "1", and it shows the no-data view with only a short settle.
        intent.putExtra("nodata", "1");
        NewFundMainActivity screen = (NewFundMainActivity) host.start(intent);
        host.settle(500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fund_nodata).getVisibility());

        // Changing the id number and starting again on the same host covers a user with no fund
        // accounts.
        signIn("320111198502020032");
        screen = (NewFundMainActivity) host.start(
                new Intent(AppHost.context(), NewFundMainActivity.class));
        host.settle(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fund_nodata).getVisibility());
        // Checked as not visible rather than GONE, so either hidden state passes.
        assertTrue(screen.findViewById(R.id.fund_list).getVisibility() != View.VISIBLE);
    }
}
