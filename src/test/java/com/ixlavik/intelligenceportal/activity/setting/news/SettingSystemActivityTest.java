/*
 * Checks the system settings screen without signing in: clearing the cache after confirming a
 * dialog, and flipping the message switch. Both tests reset SettingTestUser's recorded clicks
 * before starting the screen.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** System settings: the message switch and clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingSystemActivityTest {

    @Test
    public void clearingTheCacheShowsTheNewSize() throws Exception {
        // A 300 KB file under the cache directory makes the size label read something other than
        // 0KB before clearing.
        File cached = new File(AppHost.context().getCacheDir(), "volley/picture.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        com.ixlavik.intelligenceportal.activity.setting.SettingTestUser.resetClicks();
        AppHost host = new AppHost();
        SettingSystemActivity screen = (SettingSystemActivity) host.start(
                new Intent(AppHost.context(), SettingSystemActivity.class));
        TextView size = (TextView) screen.findViewById(R.id.temp_tv);
        // The label is read straight after start with no settle, so the file has to exist before
        // the screen starts.
        assertNotEquals("0KB", size.getText().toString());

        host.click(R.id.clear_temp);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clearing happens only once the confirmation's positive button is pressed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(200);
        assertFalse(cached.exists());
        // The same TextView is read again, so the label must be refreshed in place after the
        // delete.
        assertEquals("0KB", size.getText().toString());
    }

    @Test
    public void messageSwitchIsKept() {
        com.ixlavik.intelligenceportal.activity.setting.SettingTestUser.resetClicks();
        AppHost host = new AppHost();
        SettingSystemActivity screen = (SettingSystemActivity) host.start(
                new Intent(AppHost.context(), SettingSystemActivity.class));
        // The starting value is read rather than set, so the check holds whichever way the switch
        // starts: 1 becomes 0, and anything else, null included, becomes 1.
        String before = (String) PrefUtils.getValue(screen, "String", "isMsg");
        host.settle(600);
        host.click(R.id.ismsg_check_image);
        String after = (String) PrefUtils.getValue(screen, "String", "isMsg");
        assertEquals("1".equals(before) ? "0" : "1", after);
    }
}
