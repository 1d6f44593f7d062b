/*
 * Starts the mobile bill screen with a user id and a phone number set, and checks the URL its web
 * view loads. The URL must sit on the test server under web/unicombill.html. Its query must equal
 * the 3DES encryption of sn and mobile, written as uppercase hex.
 */
package com.ixlavik.intelligenceportal.activity.my.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.CryptoUtil;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Mobile bill (card and the 2917 reply): the bill URL from config 308 gets the userId for "#"
 * and the telephone for "##", its query 3DES-encrypted and hex-encoded.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileBillActivityTest {

    @Test
    public void loadsTheConfiguredBillPageWithTheEncryptedQuery() throws Exception {
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setTelPhone("13911112222");
        AppHost host = new AppHost();
        MobileBillActivity screen = (MobileBillActivity) host.start(
                new Intent(AppHost.context(), MobileBillActivity.class));
        host.settle(1500);
        String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(AppHost.server().baseUrl()) && url.contains("web/unicombill.html?"));
        // The expected query is the plain text sn=userId&mobile=phone encrypted with
        // CryptoUtil.encrypt under the key bytes.
        byte[] expected = CryptoUtil.encrypt("YOUR_ENCRYPTION_KEY_HERE".getBytes(),
                "sn=13900000000&mobile=13911112222".getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : expected) {
            // Each byte becomes two uppercase hex digits; %02X takes a negative byte as its
            // unsigned value, so the byte -85 gives "AB".
            hex.append(String.format("%02X", b));
        }
        // Everything after the first '?' must equal the hex string, so no other parameter may
        // follow it.
        assertEquals(hex.toString(), url.substring(url.indexOf('?') + 1));
    }
}
