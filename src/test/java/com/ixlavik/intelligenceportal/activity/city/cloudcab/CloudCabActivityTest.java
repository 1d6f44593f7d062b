/*
 * Tests the cloud cabinet parcel list, which depends on the phone and card number that user()
 * writes into the application before each start. A user with both gets a parcel list, and clicking
 * a row opens CloudCabDetailActivity with a QR image. A user with no parcels sees no_tip with the
 * nodata_noclick text, while a failed request shows nodata_click. The tip text is what tells an
 * empty answer from a failed one.
 */
package com.ixlavik.intelligenceportal.activity.city.cloudcab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cloud cabinet (module key csyg): a real-name user's parcels and a parcel's QR code. */
@RunWith(RobolectricTestRunner.class)
public class CloudCabActivityTest {

    /**
     * Sets real-name state "0" plus phone and card, and is called before host.start in each test
     * so the screen picks up the new values.
     */
    private static void user(String phone, String card) {
        IpApplication app = IpApplication.getInstance();
        app.setRealNameState("0");
        app.setTelPhone(phone);
        app.setNFCCardNum(card);
    }

    @Test
    public void parcelsAndQrCode() {
        user("13900000000", "3201000012345678");
        AppHost host = new AppHost();
        CloudCabActivity screen = (CloudCabActivity) host.start(
                new Intent(AppHost.context(), CloudCabActivity.class));
        host.settle(1500);
        ListView list = (ListView) screen.findViewById(R.id.listCloud);
        // the picked-up parcel is not listed; the one for the citizen card is
        assertEquals(2, list.getAdapter().getCount());
        TextView content = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_content);
        assertTrue(content.getText().toString().contains("万汇城1号机柜"));

        // The row view is built and passed so the click listener gets a real view for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // settleUntil returns the detail activity once it is current, waiting up to 2000 ms.
        CloudCabDetailActivity detail = host.settleUntil(CloudCabDetailActivity.class, 2000);
        ImageView code = (ImageView) detail.findViewById(R.id.imgCode);
        // A non-null bitmap shows the QR code was drawn, and the cast fails if the ImageView holds
        // another kind of drawable.
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
    }

    @Test
    public void noParcelsShowsTipAndFailureOffersRetry() {
        // This phone has no parcels and the card is empty, so the answer is an empty list.
        user("13600000000", "");
        AppHost host = new AppHost();
        CloudCabActivity screen = (CloudCabActivity) host.start(
                new Intent(AppHost.context(), CloudCabActivity.class));
        host.settle(1500);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_tip).getVisibility());
        assertEquals(screen.getString(R.string.nodata_noclick),
                ((TextView) screen.findViewById(R.id.text_tip)).getText().toString());

        user("", ""); // the stand-in refuses a request without phone and card
        // A new activity is started on the same host, so the cleared user values apply only to
        // this fresh screen.
        CloudCabActivity failed = (CloudCabActivity) host.start(
                new Intent(AppHost.context(), CloudCabActivity.class));
        host.settle(1500);
        // A failed request shows nodata_click, unlike the nodata_noclick text of an empty answer.
        assertEquals(failed.getString(R.string.nodata_click),
                ((TextView) failed.findViewById(R.id.text_tip)).getText().toString());
    }
}
