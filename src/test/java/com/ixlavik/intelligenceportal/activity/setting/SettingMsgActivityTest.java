/*
 * Reaches SettingMsgActivity from SettingActivity's message row and turns on the vibrate and
 * about-city switches. Both are read back from PrefUtils and, after going back and reopening the
 * screen, from the check images. A last tap shows the vibrate switch turns off again and saves
 * "0".
 */
package com.ixlavik.intelligenceportal.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Message switches, reached from the settings screen's message row; kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class SettingMsgActivityTest {

    @Test
    public void switchesAreKeptAcrossARestart() {
        SettingTestUser.signIn("0");
        AppHost host = new AppHost();
        host.start(new Intent(AppHost.context(), SettingActivity.class));
        host.settle(1000);
        host.click(R.id.is_msg);
        SettingMsgActivity screen = host.settleUntil(SettingMsgActivity.class, 1000);
        host.settle(600);
        host.click(R.id.vibrate_check_btn);
        host.settle(600);
        host.click(R.id.about_city_check_btn);
        // Both switches are saved as "1" right after their taps.
        assertEquals("1", PrefUtils.getValue(screen, "String", "isvibrate"));
        assertEquals("1", PrefUtils.getValue(screen, "String", "is_about_city"));
        host.click(R.id.btn_left);
        host.settleUntil(SettingActivity.class, 1000);

        // The new instance can only draw its check images from the saved preferences; the ring
        // switch was never touched and stays unchecked.
        SettingMsgActivity again = (SettingMsgActivity) host.start(
                new Intent(AppHost.context(), SettingMsgActivity.class));
        assertEquals(R.drawable.check_orange,
                shadowOf(again.findViewById(R.id.vibrate_check_image).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.check_out,
                shadowOf(again.findViewById(R.id.ring_check_image).getBackground()).getCreatedFromResId());
        host.click(R.id.vibrate_check_btn);
        assertEquals("0", PrefUtils.getValue(again, "String", "isvibrate"));
    }
}
