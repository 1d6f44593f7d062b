package com.ixlavik.intelligenceportal.activity.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.components.taptwo.ViewFlow;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Help pages: a guest's fee tile opens the module's pictures; "登录" signs out to sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void guestSeesTheModulePicturesAndLogInGoesToSignIn() {
        AppHost host = new AppHost();
        IpApplication.getInstance().setRealNameState("2");
        // as ModuleOpener's help branch for jiasfcx builds it
        Intent intent = new Intent(AppHost.context(), HelpActivity.class);
        intent.putExtra("moduleid", "8");
        intent.putExtra("title", "水费查询");
        HelpActivity help = (HelpActivity) host.start(intent);
        host.settle(1500);
        assertEquals(2, ((ViewFlow) help.findViewById(R.id.city_viewflow)).getAdapter().getCount());
        assertTrue(host.describe().contains("水费查询"));

        host.click(R.id.help_login);
        host.settleUntil(LoginActivity.class, 2000);
        assertTrue(host.current() instanceof LoginActivity);
        assertEquals(1, AppHost.context().getSharedPreferences("spName", 0).getInt("loginout", 0));
    }
}
