/*
 * Covers parcel collection reached through the property page. The list shows three parcels, and a
 * row whose sign button is visible is unsigned. Tapping that button and confirming the dialog
 * saves the receipt, after which the row shows its done mark and the store holds status "01" for a
 * parcel. A district without parcels shows the empty tip instead. status reads a parcel's STATUS
 * straight from the store under its lock.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Parcels from the property page's 快递代收: confirming a receipt signs it. */
@RunWith(RobolectricTestRunner.class)
public class NewCommunityDeliveryActivityTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
    }

    /**
     * A linear scan of "ncDeliveries" by ROWGUID; it returns null when no parcel has that id.
     */
    private static String status(String rowGuid) {
        Store store = AppHost.server().store();
        synchronized (store) {
            for (JsonElement e : store.list("ncDeliveries")) {
                if (rowGuid.equals(Store.str(e.getAsJsonObject(), "ROWGUID"))) {
                    return Store.str(e.getAsJsonObject(), "STATUS");
                }
            }
        }
        return null;
    }

    @Test
    public void confirmingADeliverySignsIt() {
        NewCommunityAgencyActivityTest.openAgency(host, R.id.event_fast);
        Activity deliveries = NewCommunityAgencyActivityTest.tapService(host, "快递代收");
        host.settle(500);
        ListView list = (ListView) deliveries.findViewById(R.id.delivery_list);
        // The property page's district has exactly three parcels.
        assertEquals(3, list.getAdapter().getCount());
        int unsigned = -1;
        // The loop stops at the first row whose sign button is visible.
        for (int i = 0; i < 3 && unsigned < 0; i++) {
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.delivery_sign).getVisibility()
                    == View.VISIBLE) {
                unsigned = i;
            }
        }
        View sign = list.getAdapter().getView(unsigned, null, list).findViewById(R.id.delivery_sign);
        sign.performClick();
        // Idles the main looper so that the confirm dialog is shown before ShadowDialog fetches
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The list is read from host.current() again because the screen reloads after saving.
        ListView reloaded = (ListView) host.current().findViewById(R.id.delivery_list);
        assertEquals(View.VISIBLE, reloaded.getAdapter().getView(unsigned, null, reloaded)
                .findViewById(R.id.delivery_done).getVisibility());
        // The signed row is not mapped to a parcel id, so the test only needs one of "D-001" and
        // "D-002" to hold "01" now.
        int signedNow = 0;
        for (String id : new String[] {"D-001", "D-002"}) {
            if ("01".equals(status(id))) {
                signedNow++;
            }
        }
        assertEquals(true, signedNow >= 1);
    }

    @Test
    public void districtWithoutParcelsShowsTheTip() {
        // Starts the screen directly for district "320111002", which has no parcels.
        Intent intent = new Intent(AppHost.context(), NewCommunityDeliveryActivity.class);
        intent.putExtra("XiaQuCode", "320111002");
        host.start(intent);
        Activity deliveries = host.settle(800);
        assertEquals(View.VISIBLE, deliveries.findViewById(R.id.delivery_no_tip).getVisibility());
    }
}
