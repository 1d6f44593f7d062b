/*
 * Drives the settings hub end to end under Robolectric. It signs in the seed user, opens each row
 * in turn, checks the screen that row leads to, then goes back with btn_left before trying the
 * next row. All steps share one AppHost, and clicks land on whichever screen is current. That is
 * why each return waits for SettingMainActivity again before the next row is clicked. The help row
 * goes two screens deep and so needs two back presses. The share row ends on the QR screen, where
 * the generated image and its tip are checked.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.setting.QRCodeActivity;
import com.ixlavik.intelligenceportal.activity.setting.SettingAboutActivity;
import com.ixlavik.intelligenceportal.activity.setting.SettingTestUser;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings hub, as the My tab's settings button opens it, and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {

    @Test
    public void eachRowOpensItsScreen() {
        SettingTestUser.signIn("0");
        AppHost host = new AppHost();
        host.start(new Intent(AppHost.context(), SettingMainActivity.class));
        // Each settle gives the screen just started or returned to time to finish its work before
        // the next click reaches it.
        host.settle(600);

        host.click(R.id.rel_person);
        // settleUntil hands back the screen of the given class, so the instanceof check confirms
        // the person row reached the personal info screen.
        assertTrue(host.settleUntil(SettingPersonActivity.class, 1500) instanceof SettingPersonActivity);
        host.settle(600);
        host.click(R.id.btn_left);
        host.settleUntil(SettingMainActivity.class, 1000);
        host.settle(600);

        host.click(R.id.rel_system);
        assertTrue(host.settleUntil(SettingSystemActivity.class, 1000) instanceof SettingSystemActivity);
        host.settle(600);
        host.click(R.id.btn_left);
        host.settleUntil(SettingMainActivity.class, 1000);
        host.settle(600);

        host.click(R.id.rel_help);
        host.settleUntil(SettingHelpActivity.class, 1000);
        host.settle(600);
        host.click(R.id.about_manage);
        SettingAboutActivity about = host.settleUntil(SettingAboutActivity.class, 1000);
        // Only the version label's prefix is checked, not whatever follows it on that line.
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().startsWith("版本"));
        host.settle(600);
        host.click(R.id.btn_left);
        host.settleUntil(SettingHelpActivity.class, 1000);
        host.settle(600);
        host.click(R.id.btn_left);
        host.settleUntil(SettingMainActivity.class, 1000);
        host.settle(600);

        // share the app: its QR code holds the download address of the newest version
        host.click(R.id.rel_share);
        host.settleUntil(SettingShareActivity.class, 1000);
        host.settle(600);
        host.click(R.id.show_qcode);
        QRCodeActivity qr = host.settleUntil(QRCodeActivity.class, 1000);
        // The longer wait gives the QR bitmap time to be produced before the image view's drawable
        // is read.
        host.settle(1500);
        ImageView code = (ImageView) qr.findViewById(R.id.qrcode_image);
        assertEquals("扫描二维码下载客户端", ((TextView) qr.findViewById(R.id.qrcode_tip)).getText().toString());
        assertNotNull(code.getDrawable());
        // The cast requires the image to hold a BitmapDrawable; any other drawable type fails here
        // with a ClassCastException rather than an assertion.
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals("扫描二维码下载客户端", ((TextView) qr.findViewById(R.id.qrcode_tip)).getText().toString());
    }
}
