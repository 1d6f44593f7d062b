/*
 * Starts the video help screen directly by intent and checks that its text names the video
 * service. It then taps the login button and checks that sign-in opens and that the sign-out flag
 * was stored as 1.
 */
package com.ixlavik.intelligenceportal.activity.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Video help: the My tab's video tile (as MyMainFragment starts it) explains the service; "登录" signs out to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoHelpActivityTest {

    @Test
    public void explainsVideoMonitoringAndLogInGoesToSignIn() {
        AppHost host = new AppHost();
        // No sign-in is prepared here: the screen is opened on its own, the way the My tab starts
        // it, without passing through that tab.
        host.start(new Intent(AppHost.context(), VideoHelpActivity.class));
        host.settle(200);
        assertTrue(host.describe().contains("视频监控"));

        host.click(R.id.help_login);
        host.settleUntil(LoginActivity.class, 2000);
        assertTrue(host.current() instanceof LoginActivity);
        // The default of 0 makes this fail unless the button wrote the "loginout" flag.
        assertEquals(1, AppHost.context().getSharedPreferences("spName", 0).getInt("loginout", 0));
    }
}
