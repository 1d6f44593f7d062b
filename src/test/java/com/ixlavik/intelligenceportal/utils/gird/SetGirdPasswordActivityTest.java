/*
 * Reaches the gesture setup screen as a user would: sign in with remember and auto-login, choose
 * relateGesture on the verify screen, follow the steps in order and wait for
 * SetGirdPasswordActivity. Patterns are drawn on lockView with Patterns.draw. The tests check the
 * title and tip texts, the account field squred, the per-user preferences, and that the next
 * launch asks for the gesture. The account is reset after each test.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.login.LoginSteps;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** SetGirdPasswordActivity: reached after sign-in by choosing the gesture on the verify screen. */
@RunWith(RobolectricTestRunner.class)
public class SetGirdPasswordActivityTest {

    @After
    public void restoreAccount() {
        LoginSteps.resetAccount();
    }

    private static SetGirdPasswordActivity reach(AppHost host) {
        LoginSteps.openLogin(host);
        Activity verify = LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, true, true);
        verify.findViewById(R.id.relateGesture).performClick();
        // Follows the steps opened from the verify screen in order until the setup screen appears,
        // then settles so lockView is laid out before drawing.
        LoginSteps.followInOrder(host, verify);
        SetGirdPasswordActivity set = host.settleUntil(SetGirdPasswordActivity.class, 2000);
        host.settle(100);
        return set;
    }

    private static LocusPassWordView lock(SetGirdPasswordActivity set) {
        return (LocusPassWordView) set.findViewById(R.id.lockView);
    }

    private static String text(SetGirdPasswordActivity set, int id) {
        return ((TextView) set.findViewById(id)).getText().toString();
    }

    @Test
    public void aPatternDrawnTwiceIsStoredAndAskedForOnTheNextStart() {
        AppHost host = new AppHost();
        SetGirdPasswordActivity set = reach(host);
        Patterns.draw(lock(set), "0125");
        // A first valid pattern moves the title to the step that asks for it again.
        assertEquals("再次绘制解锁图案", text(set, R.id.grid_set_title));
        Patterns.draw(lock(set), "0125");
        // After the second matching drawing the screen needs time to store the pattern and close.
        host.settle(1500);

        assertTrue(set.isFinishing());
        // The pattern is kept both on the account and in the preferences named setting_date_ plus
        // the login name, under gridpassword.
        assertEquals("0125", Store.str(LoginSteps.account(), "squred"));
        assertEquals("0125", AppHost.context().getSharedPreferences("setting_date_" + LoginSteps.NAME,
                Context.MODE_PRIVATE).getString("gridpassword", ""));

        LoginSteps.guideSeen();
        // A fresh host launched after the guide is marked seen reaches GridInputActivity, so the
        // stored gesture is asked for at start.
        AppHost start = new AppHost();
        start.launch();
        assertTrue(start.settleUntil(GridInputActivity.class, 4000) instanceof GridInputActivity);
    }

    @Test
    public void tooShortAndMismatchedPatternsAreRefused() {
        AppHost host = new AppHost();
        SetGirdPasswordActivity set = reach(host);
        // Three points are too few: a toast asks for at least four and the title stays on the
        // first step.
        Patterns.draw(lock(set), "012");
        assertEquals("至少连接4个点，请重新绘制", ShadowToast.getTextOfLatestToast());
        assertEquals("绘制解锁图案", text(set, R.id.grid_set_title));

        Patterns.draw(lock(set), "0125");
        // The second drawing differs only in its last point. It is refused with a tip, nothing is
        // stored in squred, and the screen stays current.
        Patterns.draw(lock(set), "0124");
        host.settle(500);
        assertEquals("两次手势不一致", text(set, R.id.grid_set_tip));
        assertEquals("", Store.str(LoginSteps.account(), "squred"));
        assertTrue(host.current() == set);
    }
}
