/*
 * Tests the gesture unlock screen shown when the app starts. Before each test the shared test
 * account gets gesture 0125 with squredFlag 0 and the static GridInputActivity.resetFlag is
 * zeroed; after each test the account is reset. unlockScreen signs in with remember and
 * auto-login, then launches a new host from the splash and waits for GridInputActivity. The tests
 * then draw patterns on it with Patterns.draw.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginSteps;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * GridInputActivity: on start, an account with a gesture (set on the server, gesture switch on)
 * that signed in with auto-login is asked for its gesture.
 */
@RunWith(RobolectricTestRunner.class)
public class GridInputActivityTest {

    @Before
    public void accountWithAGesture() {
        LoginSteps.account().addProperty("squred", "0125");
        LoginSteps.account().addProperty("squredFlag", "0");
        // resetFlag is a static field, so it is zeroed before each test to start the count of
        // wrong attempts anew.
        GridInputActivity.resetFlag = 0;
    }

    @After
    public void restoreAccount() {
        LoginSteps.resetAccount();
    }

    /** Signs in with remember and auto-login; the gesture comes with the account. */
    private static void signInRemembered() {
        AppHost host = new AppHost();
        LoginSteps.openLogin(host);
        LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, true, true);
        host.settleUntil(MainActivity.class, 2000);
        LoginSteps.guideSeen();
    }

    private static LocusPassWordView pattern(AppHost host) {
        return (LocusPassWordView) host.current().findViewById(R.id.mLocusPassWordView);
    }

    /** The next start of the app, from the splash. */
    private static AppHost unlockScreen() {
        signInRemembered();
        // A second AppHost acts as the next start of the app. Up to four seconds are allowed for
        // the gesture screen, and settle(100) lets its pattern view be laid out, because
        // Patterns.draw throws on a view with no size.
        AppHost host = new AppHost();
        host.launch();
        host.settleUntil(GridInputActivity.class, 4000);
        host.settle(100);
        return host;
    }

    @Test
    public void theRightPatternReachesTheMainScreen() {
        AppHost host = unlockScreen();
        assertTrue(host.current() instanceof GridInputActivity);
        Patterns.draw(pattern(host), "0125");
        assertTrue(host.settleUntil(MainActivity.class, 2000) instanceof MainActivity);
    }

    @Test
    public void aWrongPatternIsCountedAndForgotSignsInAgain() {
        AppHost host = unlockScreen();
        Patterns.draw(pattern(host), "0123");
        // Each wrong pattern lowers the remaining count in the toast, to 4 after the first and 3
        // after the second.
        assertEquals("密码错误，还可以再输入4次", ShadowToast.getTextOfLatestToast());
        Patterns.draw(pattern(host), "3456");
        assertEquals("密码错误，还可以再输入3次", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof GridInputActivity);

        // Forgot-password leaves the gesture screen for LoginActivity.
        host.click(R.id.forgetPsw);
        assertTrue(host.settleUntil(LoginActivity.class, 2000) instanceof LoginActivity);
    }
}
