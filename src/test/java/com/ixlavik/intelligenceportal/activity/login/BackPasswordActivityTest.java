/*
 * Walks the forgot-password flow from the login screen. The first screen takes the account, ID
 * number and captcha; the phone screen takes the code the server stored for the account; the last
 * screen sets the new password. The test reads the captcha from CaptchaHelper and the sent code
 * from the store's smsCodes, so it can enter correct values or deliberately wrong ones. The seed
 * account is restored after each test, because the successful path changes its password.
 */
package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.utils.CaptchaHelper;
import com.ixlavik.intelligenceportal.utils.ClickGuard;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Forgot password: account and captcha (40), the code sent to the phone (507), new password (41). */
@RunWith(RobolectricTestRunner.class)
public class BackPasswordActivityTest {

    /**
     * ID number the seed account is checked against; both the first and the phone screens ask for
     * it.
     */
    private static final String ID_NUMBER = "320111199001010011";

    /**
     * ClickGuard keeps the time of the last accepted click across tests while Robolectric's clock
     * starts again at each test: forget it, as a fresh app process would.
     */
    @Before
    public void forgetEarlierClicks() throws Exception {
        // The field is static, so setLong with a null target writes it directly.
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1L);
    }

    @After
    public void restoreAccount() {
        // Puts password 123456 back, so later tests can still sign in with LoginSteps.PASSWORD.
        LoginSteps.resetAccount();
    }

    private static void type(AppHost host, int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    /** From the login screen's 忘记密码 to the screen for the code sent to the phone. */
    private static BackPasswordTelActivity toCodeScreen(AppHost host) {
        LoginSteps.openLogin(host);
        host.click(R.id.text_backpassword);
        host.settleUntil(BackPasswordActivity.class, 1000);
        type(host, R.id.edit_account, LoginSteps.NAME);
        type(host, R.id.edit_sfz, ID_NUMBER);
        // The captcha helper's current code is entered, so this screen always accepts the input.
        type(host, R.id.edit_code, CaptchaHelper.getInstance().getCode());
        host.click(R.id.btn_next);
        return host.settleUntil(BackPasswordTelActivity.class, 2000);
    }

    private static String sentCode() {
        // The code the server recorded for the seed account when the first screen was passed.
        return Store.str(AppHost.server().store().object("smsCodes"), LoginSteps.NAME);
    }

    @Test
    public void recoveryByPhoneSetsANewPasswordThatThenSignsIn() {
        AppHost host = new AppHost();
        assertTrue(toCodeScreen(host) instanceof BackPasswordTelActivity);
        type(host, R.id.edit_code, sentCode());
        type(host, R.id.edit_sfz, ID_NUMBER);
        host.click(R.id.btn_next);
        host.settleUntil(BackPasswordThirdActivity.class, 2000);
        type(host, R.id.edit_password, "654321");
        type(host, R.id.edit_password_again, "654321");
        // Finishing is expected to return to the login screen.
        host.click(R.id.btn_finish);

        assertTrue(host.settleUntil(LoginActivity.class, 2000) instanceof LoginActivity);
        // The old password now gets the wrong-password toast, while the new one reaches the verify
        // screen.
        LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, false, false);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(LoginSteps.submit(host, LoginSteps.NAME, "654321", false, false)
                instanceof VerifyTypeActivity);
    }

    @Test
    public void aWrongCaptchaOrCodeIsRefused() {
        AppHost host = new AppHost();
        LoginSteps.openLogin(host);
        host.click(R.id.text_backpassword);
        BackPasswordActivity first = host.settleUntil(BackPasswordActivity.class, 1000);
        type(host, R.id.edit_account, LoginSteps.NAME);
        type(host, R.id.edit_sfz, ID_NUMBER);
        // Prefixing "x" makes the entry differ from the real captcha whatever that is, so the
        // refusal is certain.
        type(host, R.id.edit_code, "x" + CaptchaHelper.getInstance().getCode());
        host.click(R.id.btn_next);
        assertEquals("验证码输入有误", ShadowToast.getTextOfLatestToast());
        // Identity check: the same first screen is still on top.
        assertTrue(host.current() == first);

        // A second host starts the phone-code half from a new login.
        AppHost again = new AppHost();
        BackPasswordTelActivity tel = toCodeScreen(again);
        // Always differs from the sent code: "111111" if the sent code is "000000", otherwise
        // "000000".
        type(again, R.id.edit_code, sentCode().equals("000000") ? "111111" : "000000");
        type(again, R.id.edit_sfz, ID_NUMBER);
        again.click(R.id.btn_next);
        again.settle(1000);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // The phone screen stays on top after the wrong code.
        assertTrue(again.current() == tel);
    }
}
