/*
 * Opens the wallet screen for a fixed user, lets it load, and checks that the balance line shows
 * the amount with two decimals and the currency unit around it. It also checks that the no-data
 * view is hidden.
 */
package com.ixlavik.intelligenceportal.activity.my.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Wallet (the My tab's wallet row): the epay account and balance from 2947. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    @Test
    public void showsTheEpayBalance() {
        IpApplication.getInstance().setUserId("13900000000");
        AppHost host = new AppHost();
        MyWalletActivity screen = (MyWalletActivity) host.start(
                new Intent(AppHost.context(), MyWalletActivity.class));
        host.settle(1500);
        assertEquals("余额 256.80 元",
                ((TextView) screen.findViewById(R.id.wallet_balance)).getText().toString());
        // The no-data view must be fully gone, not just invisible, once a balance is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.wallet_nodata).getVisibility());
    }
}
