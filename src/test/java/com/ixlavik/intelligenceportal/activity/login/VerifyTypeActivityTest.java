/*
 * Signs in through LoginSteps for the first time and lands on the verify-type screen, which greets
 * the user by name. Choosing the gesture then leads to the gesture-setting screen and records the
 * choice in preferences.
 */
package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VerifyTypeActivity: after the first sign-in, the user picks the gesture (or skips, see LoginActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class VerifyTypeActivityTest {

    @Test
    public void choosingTheGestureLeadsToSettingOne() {
        AppHost host = new AppHost();
        LoginSteps.openLogin(host);
        // With the two false flags, submit lands on VerifyTypeActivity, and the cast relies on
        // that.
        VerifyTypeActivity verify = (VerifyTypeActivity) LoginSteps.submit(host, LoginSteps.NAME,
                LoginSteps.PASSWORD, false, false);
        assertEquals("测试用户", ((TextView) verify.findViewById(R.id.login_toast)).getText().toString());

        verify.findViewById(R.id.relateGesture).performClick();
        // followInOrder runs after the click, so the screens the choice starts are followed before
        // the test waits for the gesture-setting screen.
        LoginSteps.followInOrder(host, verify);
        assertTrue(host.settleUntil(SetGirdPasswordActivity.class, 2000) instanceof SetGirdPasswordActivity);
        // Choosing the gesture stores "1" as the string preference VerifyType.
        assertEquals("1", PrefUtils.getValue(AppHost.context(), "String", "VerifyType"));
    }
}
