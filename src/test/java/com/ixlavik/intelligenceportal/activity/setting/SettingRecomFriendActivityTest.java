/*
 * Checks SettingRecomFriendActivity's commit against the recommendations list in the server's
 * store. A seven-digit phone is refused on the device and nothing is stored. An eleven-digit phone
 * is stored once and closes the screen. A second recommendation of the same phone is turned away
 * by the server, whose message is shown while the screen stays open.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Recommend a friend (2619). Nothing in the app starts this screen: it is opened by its class. */
@RunWith(RobolectricTestRunner.class)
public class SettingRecomFriendActivityTest {

    /**
     * Counts, under the store's lock, the recommendations entries whose phone field equals the
     * given number; the count is 0 when none match.
     */
    private static int recommended(String phone) {
        int n = 0;
        Store store = AppHost.server().store();
        synchronized (store) {
            for (JsonElement e : store.list("recommendations")) {
                n += phone.equals(Store.str(e.getAsJsonObject(), "phone")) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void validPhoneReachesTheServerInvalidIsRefused() {
        SettingTestUser.signIn("1");
        AppHost host = new AppHost();
        SettingRecomFriendActivity screen = (SettingRecomFriendActivity) host.start(
                new Intent(AppHost.context(), SettingRecomFriendActivity.class));
        EditText phone = (EditText) screen.findViewById(R.id.edit_phone);
        EditText idNumber = (EditText) screen.findViewById(R.id.edit_sfz);

        phone.setText("1380000");
        idNumber.setText("320111199001011234");
        host.click(R.id.btn_commit);
        // The settle gives any request time to run, so a count of 0 afterwards shows that nothing
        // was stored.
        host.settle(800);
        assertEquals("手机号码输入格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(0, recommended("1380000"));

        // Only the phone changes; the id number typed earlier stays in its field.
        phone.setText("13812345678");
        host.click(R.id.btn_commit);
        host.settle(1500);
        assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, recommended("13812345678"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhoneAlreadyRecommendedShowsTheServersMessage() {
        SettingTestUser.signIn("1");
        AppHost host = new AppHost();
        SettingRecomFriendActivity screen = (SettingRecomFriendActivity) host.start(
                new Intent(AppHost.context(), SettingRecomFriendActivity.class));
        ((EditText) screen.findViewById(R.id.edit_phone)).setText("13987654321");
        ((EditText) screen.findViewById(R.id.edit_sfz)).setText("320111199001011234");
        host.click(R.id.btn_commit);
        host.settle(1500);
        assertEquals(1, recommended("13987654321"));

        // A second screen instance is needed because the first one finished on success.
        SettingRecomFriendActivity second = (SettingRecomFriendActivity) host.start(
                new Intent(AppHost.context(), SettingRecomFriendActivity.class));
        ((EditText) second.findViewById(R.id.edit_phone)).setText("13987654321");
        ((EditText) second.findViewById(R.id.edit_sfz)).setText("320111199001011234");
        host.click(R.id.btn_commit);
        host.settle(1500);
        assertEquals("该手机号已被推荐", ShadowToast.getTextOfLatestToast());
        // The count is still 1: the server refused the duplicate without storing another entry.
        assertEquals(1, recommended("13987654321"));
        assertTrue(!second.isFinishing());
    }
}
