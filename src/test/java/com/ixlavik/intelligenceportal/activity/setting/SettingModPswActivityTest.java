/*
 * Covers password change from two sides: reached from SettingPersonActivity's row with valid
 * input, and opened by class with three kinds of bad input. The type helper fills all three fields
 * before each confirm tap. Success is checked on the server's stored MD5 and on the encrypted
 * password kept in spName. The refusals must leave the server's MD5 of the 123456 that
 * SettingTestUser set.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingPersonActivity;
import com.ixlavik.intelligenceportal.config.AppConstants;
import com.ixlavik.intelligenceportal.utils.CryptoUtil2;
import com.ixlavik.intelligenceportal_pukou.R;

import examples.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Change password (291) from personal info, and the checks before it is sent. */
@RunWith(RobolectricTestRunner.class)
public class SettingModPswActivityTest {

    /**
     * Sets the current, new and repeated new password in that order; each call overwrites all
     * three fields.
     */
    private static void type(SettingModPswActivity s, String old, String pw, String again) {
        ((EditText) s.findViewById(R.id.current_psw)).setText(old);
        ((EditText) s.findViewById(R.id.new_psw)).setText(pw);
        ((EditText) s.findViewById(R.id.confirm_new_psw)).setText(again);
    }

    @Test
    public void newPasswordIsTheOneTheNextSignInUses() {
        String user = SettingTestUser.signIn("0");
        SharedPreferences sp = AppHost.context().getSharedPreferences("spName", Context.MODE_PRIVATE);
        // blnRemindPas is set to 0 before any screen starts, so the run does not depend on a value
        // left in preferences earlier.
        sp.edit().putInt("blnRemindPas", 0).commit();
        AppHost host = new AppHost();
        host.start(new Intent(AppHost.context(), SettingPersonActivity.class));
        host.settle(1000);
        host.click(R.id.mod_psw);
        SettingModPswActivity screen = host.settleUntil(SettingModPswActivity.class, 1000);
        type(screen, "123456", "abc12345", "abc12345");
        host.settle(600);
        host.click(R.id.confirm_mod_psw);
        // Success returns to SettingPersonActivity, so waiting for it marks the end of the
        // request.
        host.settleUntil(SettingPersonActivity.class, 2000);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Store.md5("abc12345"), Store.str(SettingTestUser.account(user), "passwordMd5"));
        // the saved password that auto sign-in sends is the new one
        assertEquals(MD5.getMD5ForSso("abc12345"), CryptoUtil2.decrypt(
                sp.getString(AppConstants.PASSWORD_KEY, ""), AppConstants.CRYPTO_KEY));
    }

    @Test
    public void shortMismatchedOrWrongPasswordsAreRefused() {
        String user = SettingTestUser.signIn("0");
        AppHost host = new AppHost();
        SettingModPswActivity screen = (SettingModPswActivity) host.start(
                new Intent(AppHost.context(), SettingModPswActivity.class));
        // A three-character new password fails the format check before the match or server checks.
        type(screen, "123456", "abc", "abc");
        host.click(R.id.confirm_mod_psw);
        assertEquals(screen.getString(R.string.password_format_wrong), ShadowToast.getTextOfLatestToast());
        host.settle(600);
        type(screen, "123456", "abc12345", "abc12346");
        host.click(R.id.confirm_mod_psw);
        // The expected text keeps its trailing space, so the match is exact.
        assertEquals("新密码两次输入内容不一致 ", ShadowToast.getTextOfLatestToast());
        host.settle(600);
        // A valid, matching new password with a wrong current one reaches the server, which
        // answers with the error; the screen stays open and the stored MD5 is unchanged.
        type(screen, "000000", "abc12345", "abc12345");
        host.click(R.id.confirm_mod_psw);
        host.settle(1500);
        assertEquals("当前密码不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
        assertEquals(Store.md5("123456"), Store.str(SettingTestUser.account(user), "passwordMd5"));
    }
}
