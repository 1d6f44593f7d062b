/*
 * Reaches ShareActivity from SettingActivity's share row and binds, then unbinds, the Sina
 * account. Each tap is checked three ways: the Sina_SocialBind preference, the check image read
 * through the image helper, and the toast. CallFlags.shareSdkCalled shows the ShareSDK layer was
 * called. A second instance shows the binding is read back on a new visit.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Social account bindings, from the settings screen's share row, on the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Returns the drawable resource id that the view's background was created from, as recorded by
     * Robolectric's shadow.
     */
    private static int image(ShareActivity screen, int id) {
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aPlatformIsBoundAndUnboundAndTheStateKept() {
        SettingTestUser.signIn("0");
        AppHost host = new AppHost();
        host.start(new Intent(AppHost.context(), SettingActivity.class));
        host.settle(1000);
        host.click(R.id.share_manage);
        ShareActivity screen = host.settleUntil(ShareActivity.class, 1000);
        assertEquals(R.drawable.check_out, image(screen, R.id.sina_check_image));
        assertEquals("0", PrefUtils.getValue(screen, "String", "Sina_SocialBind"));

        host.click(R.id.sina_check_image);
        // The bind result shows after a short settle; the expected toast text starts with a space.
        host.settle(300);
        assertEquals(" 成功绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("1", PrefUtils.getValue(screen, "String", "Sina_SocialBind"));
        assertEquals(R.drawable.check_orange, image(screen, R.id.sina_check_image));
        assertEquals(true, CallFlags.shareSdkCalled);

        // a new visit reads the binding back from the platform
        ShareActivity again = (ShareActivity) host.start(new Intent(AppHost.context(), ShareActivity.class));
        assertEquals(R.drawable.check_orange, image(again, R.id.sina_check_image));
        // The Tencent row was never bound and stays unchecked.
        assertEquals(R.drawable.check_out, image(again, R.id.tecent_check_image));

        host.click(R.id.sina_check_image);
        // Unbinding saves "0" at once, with no settle before the checks.
        assertEquals("0", PrefUtils.getValue(again, "String", "Sina_SocialBind"));
        assertEquals(R.drawable.check_out, image(again, R.id.sina_check_image));
    }
}
