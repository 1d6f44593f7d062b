/*
 * Signs in, starts the other-phone notice directly, and checks that back is ignored while its
 * confirm button signs the user out to the login screen. The sign-out shows as CallFlags.loginFlag
 * going from true to false and as loginout being set to 1 in the spName preferences.
 */
package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginConfirmActivity: "signed in on another phone" (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class LoginConfirmActivityTest {

    @Test
    public void okLogsOutToSignIn() {
        AppHost host = new AppHost();
        LoginSteps.openLogin(host);
        LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, false, false);
        host.click(R.id.textSkip);
        host.settleUntil(MainActivity.class, 2000);
        assertTrue(CallFlags.loginFlag);

        LoginConfirmActivity confirm = (LoginConfirmActivity) host.start(
                new Intent(AppHost.context(), LoginConfirmActivity.class));
        assertTrue(((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString()
                .contains("已在其它手机登录"));
        // The back press must not close the notice; only the confirm button leaves it.
        confirm.onBackPressed();
        assertFalse(confirm.isFinishing());

        host.click(R.id.confirm_btn);
        assertTrue(host.settleUntil(LoginActivity.class, 2000) instanceof LoginActivity);
        assertFalse(CallFlags.loginFlag);
        // Reading with a default of 0 makes the check fail if loginout was never written.
        assertEquals(1, AppHost.context().getSharedPreferences("spName", Context.MODE_PRIVATE)
                .getInt("loginout", 0));
    }
}
