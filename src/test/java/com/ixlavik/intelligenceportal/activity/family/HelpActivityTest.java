/*
 * Follows a signed-in user of kind "2" from the Family tab's water tile into the help screen. It
 * checks the module id handed over and the picture pager, then taps the login button and checks
 * that sign-in opens with the sign-out flag stored.
 */
package com.ixlavik.intelligenceportal.activity.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.components.taptwo.ViewFlow;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help pages: a guest's water tile on the Family tab opens the module's pictures (154); "登录" signs out to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void guestSeesTheModulePicturesAndLogInGoesToSignIn() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("2");
        FamilyTab.open(host).getView().findViewById(R.id.family_waterlayout).performClick();
        HelpActivity help = host.settleUntil(HelpActivity.class, 2000);
        // settleUntil returns as soon as the help screen is current, so this further wait lets the
        // pager's pictures load before they are counted.
        host.settle(1500);
        assertEquals("6", help.getIntent().getStringExtra("moduleid"));
        assertEquals(2, ((ViewFlow) help.findViewById(R.id.city_viewflow)).getAdapter().getCount());
        assertTrue(host.describe().contains("水费查询"));

        host.click(R.id.help_login);
        host.settleUntil(LoginActivity.class, 2000);
        assertTrue(host.current() instanceof LoginActivity);
        // getInt falls back to 0 when "loginout" was never written, so this passes only if the
        // login button stored 1 before leaving.
        assertEquals(1, AppHost.context().getSharedPreferences("spName", 0).getInt("loginout", 0));
    }
}
