/*
 * Opens SettingActivity by class for a fresh account from SettingTestUser, then drives it with
 * AppHost clicks and settles. The state the tests read back is in preferences written through
 * PrefUtils and in the server's Store. Font size and switch flags survive a finish and a reopen,
 * the grid switch changes only after a correct password, and exit removes the account's session
 * before LoginActivity appears. The open and confirm helpers hold the shared steps of starting the
 * screen and answering its latest dialog.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * The old settings screen. Nothing in the app starts it, so it is opened by its class: font size
 * and switches kept across a restart, the gesture switch behind the password (37 then 2918), and
 * the exit (2616, then the login screen).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Lets a second of queued work and clock time pass after the start, so data loaded on start is
     * on the views before a test reads them.
     */
    private static SettingActivity open(AppHost host) {
        SettingActivity screen = (SettingActivity) host.start(
                new Intent(AppHost.context(), SettingActivity.class));
        host.settle(1000);
        return screen;
    }

    /**
     * Answers whichever dialog opened last; a null password skips typing, for confirmation dialogs
     * that have no password field.
     */
    private static void confirm(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (password != null) {
            ((EditText) dialog.findViewById(R.id.confirm_login_password)).setText(password);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void fontSizeAndSwitchesAreKeptAcrossARestart() {
        SettingTestUser.signIn("0");
        AppHost host = new AppHost();
        SettingActivity screen = open(host);
        assertEquals("设置测试", ((TextView) screen.findViewById(R.id.family_item_name)).getText().toString());

        host.click(R.id.font_manage);
        // The font choice is a PopupWindow, not a dialog, so it is reached through the application
        // shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.small_size).performClick();
        host.settle(600);
        host.click(R.id.mid_check_btn);
        // The small size is saved as the string "2" and the checked midnight switch as "1".
        assertEquals("2", PrefUtils.getValue(screen, "String", "fontSize"));
        assertEquals("1", PrefUtils.getValue(screen, "String", "isMidNight"));
        // Finishing and reopening stands for the restart: the second screen can only show 小 and
        // the orange check by reading those saved values back.
        screen.finish();
        host.settle(600);

        SettingActivity again = open(host);
        assertEquals("小", ((TextView) again.findViewById(R.id.text_fontsize)).getText().toString());
        assertEquals(R.drawable.check_orange,
                shadowOf(again.findViewById(R.id.mid_check_image).getBackground()).getCreatedFromResId());
    }

    @Test
    public void gestureSwitchNeedsThePasswordAndReachesTheServer() {
        String user = SettingTestUser.signIn("0");
        PrefUtils.putValue(AppHost.context(), "isGrid", "0");
        AppHost host = new AppHost();
        SettingActivity screen = open(host);
        // With isGrid set to "0" beforehand, the password-change row starts hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.grid_password_changer).getVisibility());

        host.click(R.id.isgrid_check_btn);
        // An empty password is refused on the device with a toast.
        confirm("");
        host.settle(300);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        // The pause before the next tap keeps it apart from the previous one.
        host.settle(600);
        host.click(R.id.isgrid_check_btn);
        confirm("654321");
        host.settle(1500);
        assertEquals(screen.getString(R.string.login_password_not), ShadowToast.getTextOfLatestToast());
        // A wrong password leaves isGrid at "0" and the same user still signed in.
        assertEquals("0", PrefUtils.getValue(screen, "String", "isGrid"));
        assertEquals(user, IpApplication.getInstance().getCurrentUserId());

        host.settle(600);
        host.click(R.id.isgrid_check_btn);
        confirm("123456");
        host.settle(1500);
        assertEquals("1", PrefUtils.getValue(screen, "String", "isGrid"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.grid_password_changer).getVisibility());
        // signIn created the account with squredFlag "1"; after the correct password the server
        // holds "0".
        assertEquals("0", Store.str(SettingTestUser.account(user), "squredFlag"));
    }

    @Test
    public void exitEndsTheSessionAndOpensTheLoginScreen() {
        String user = SettingTestUser.signIn("0");
        Store store = AppHost.server().store();
        // The store is written and later read only while holding its monitor, matching the other
        // tests that touch it.
        synchronized (store) {
            com.google.gson.JsonObject session = new com.google.gson.JsonObject();
            session.addProperty("loginName", user);
            store.list("sessions").add(session);
        }
        AppHost host = new AppHost();
        open(host);
        host.click(R.id.exit_apk);
        // The exit dialog has no password field, hence null.
        confirm(null);
        // The assertion relies on settleUntil returning null when LoginActivity has not started
        // within 3 seconds.
        assertNotNull(host.settleUntil(LoginActivity.class, 3000));
        boolean open = false;
        synchronized (store) {
            for (JsonElement e : store.list("sessions")) {
                // OR-accumulates, so any remaining session with this login name makes the test
                // fail.
                open |= user.equals(Store.str(e.getAsJsonObject(), "loginName"));
            }
        }
        assertTrue(!open);
        // The exit is also recorded as loginout = 1 in the spName preferences.
        assertEquals(1, AppHost.context().getSharedPreferences("spName", 0).getInt("loginout", 0));
    }

    @Test
    public void faqRowOpensTheQuestions() {
        SettingTestUser.signIn("0");
        AppHost host = new AppHost();
        open(host);
        host.click(R.id.FAQ_manage);
        SettingFaqActivity faq = host.settleUntil(SettingFaqActivity.class, 1000);
        android.widget.ListView list = (android.widget.ListView) faq.findViewById(R.id.list_faq);
        // There is one list row for each entry of the setting_faq string array.
        assertEquals(faq.getResources().getStringArray(R.array.setting_faq).length, list.getAdapter().getCount());
    }

    @Test
    public void guestSeesNeitherProfileNorExit() {
        // With realNameState "2", both the profile panel and the exit row are hidden.
        SettingTestUser.signIn("2");
        SettingActivity screen = open(new AppHost());
        assertEquals(View.GONE, screen.findViewById(R.id.setting_top_panel).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.exit_apk).getVisibility());
    }
}
