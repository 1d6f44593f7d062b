/*
 * Starts the licence screen for a set user and id number and expects one licence whose text
 * includes 12 accumulated points. It then starts the screen again with a nodata extra and expects
 * the no-data view.
 */
package com.ixlavik.intelligenceportal.activity.my.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Licence card (module key wojzcx): the user's driving licences from request 294. */
@RunWith(RobolectricTestRunner.class)
public class LicenseListActivityTest {

    @Test
    public void showsTheLicencesOrNoData() {
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setIdNumber("320111199001010011");
        AppHost host = new AppHost();
        LicenseListActivity screen = (LicenseListActivity) host.start(
                new Intent(AppHost.context(), LicenseListActivity.class));
        host.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.license_list);
        assertEquals(1, list.getAdapter().getCount());
        // The check runs on the described screen text, so the points label's wording must match
        // exactly.
        assertTrue(host.describe().contains("累计记分 12"));

        Intent intent = new Intent(AppHost.context(), LicenseListActivity.class);
        intent.putExtra("nodata", "1");
        // Second start on the same host without changing the user: the nodata extra alone brings
        // up the no-data view.
        screen = (LicenseListActivity) host.start(intent);
        host.settle(300);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.license_nodata).getVisibility());
    }
}
