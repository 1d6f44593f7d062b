/*
 * Signs in against the server store's seed account and checks which screen the app lands on and
 * what IpApplication then holds. A normal sign-in passes through the verify screen, and its skip
 * button leads to the main screen. Bad input keeps the login screen with a toast. The remember and
 * auto-login options are checked by reopening login and by a cold launch, and the guest button
 * goes straight to the main screen.
 */
package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** LoginActivity: sign in with a stored account, remember / auto-login, guest. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signInLandsOnTheMainScreenWithTheUsersData() {
        AppHost host = new AppHost();
        LoginSteps.openLogin(host);
        // A correct password lands on the verify screen first, not on the main screen.
        assertTrue(LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, false, false)
                instanceof VerifyTypeActivity);
        host.click(R.id.textSkip);

        assertTrue(host.settleUntil(MainActivity.class, 2000) instanceof MainActivity);
        assertEquals("测试用户", IpApplication.getInstance().getUserName());
        assertEquals(LoginSteps.NAME, IpApplication.getInstance().getCurrentUserId());
        // The seed account has real-name state "0"; a guest gets "2".
        assertEquals("0", IpApplication.getInstance().getRealNameState());
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldsGiveTheAppsMessages() {
        AppHost host = new AppHost();
        LoginActivity login = LoginSteps.openLogin(host);

        // A wrong password keeps the same login instance on top.
        assertTrue(LoginSteps.submit(host, LoginSteps.NAME, "654321", false, false) == login);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // Each submit sets both fields again, so each of these cases depends only on its own
        // input.
        LoginSteps.submit(host, "13900000009", LoginSteps.PASSWORD, false, false);
        assertEquals("用户名不存在", ShadowToast.getTextOfLatestToast());
        LoginSteps.submit(host, "", LoginSteps.PASSWORD, false, false);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        LoginSteps.submit(host, LoginSteps.NAME, "", false, false);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() == login);
    }

    @Test
    public void rememberedNameIsFilledNextTimeAndAutoLoginSignsInOnStart() {
        AppHost host = new AppHost();
        LoginSteps.openLogin(host);
        // Both the remember and auto-login boxes are ticked.
        LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, true, true);
        host.click(R.id.textSkip);
        host.settleUntil(MainActivity.class, 2000);

        // A new host reopens login, and the remembered name is prefilled.
        LoginActivity again = LoginSteps.openLogin(new AppHost());
        assertEquals(LoginSteps.NAME, ((EditText) again.findViewById(R.id.edit_name)).getText().toString());

        // Clearing the user name means the name checked below must come from the auto-login.
        IpApplication.getInstance().setUserName("");
        // With the guide marked as seen, the splash goes on to sign-in rather than to the
        // first-run guide.
        LoginSteps.guideSeen();
        AppHost start = new AppHost();
        start.launch();
        // The auto-login is given up to 4000 to reach the main screen.
        assertTrue(start.settleUntil(MainActivity.class, 4000) instanceof MainActivity);
        assertEquals(LoginSteps.NAME, IpApplication.getInstance().getSessionLoginName());
        assertEquals("测试用户", IpApplication.getInstance().getUserName());
    }

    @Test
    public void guestButtonGoesOnAsGuest() {
        AppHost host = new AppHost();
        LoginSteps.openLogin(host);
        host.click(R.id.text_visitor);

        assertTrue(host.settleUntil(MainActivity.class, 2000) instanceof MainActivity);
        assertEquals("2", IpApplication.getInstance().getRealNameState());
        // A guest's current user id is "0000".
        assertEquals("0000", IpApplication.getInstance().getCurrentUserId());
    }
}
