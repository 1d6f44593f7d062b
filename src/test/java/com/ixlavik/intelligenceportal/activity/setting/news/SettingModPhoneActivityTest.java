/*
 * Walks the change-phone flow. It signs in, builds a new number from the user name, asks for a
 * code and reads that code straight from the server's smsCodes store. It then submits a wrong code
 * and the right one, checking the latest toast after each, and finally the account's mobile field.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.setting.SettingTestUser;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Change phone: a code to the new number (2712), then the change (2709); a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class SettingModPhoneActivityTest {

    @Test
    public void phoneChangesWithTheCodeSentToIt() {
        String user = SettingTestUser.signIn("0");
        // The new number is a fixed four-digit prefix plus the last seven characters of the user
        // name; a name ending in 0000001 gives 13770000001.
        String phone = "1377" + user.substring(user.length() - 7);
        AppHost host = new AppHost();
        host.start(new Intent(AppHost.context(), SettingPersonActivity.class));
        host.settle(1000);
        host.click(R.id.mod_phone);
        SettingModPhoneActivity screen = host.settleUntil(SettingModPhoneActivity.class, 1000);
        ((EditText) screen.findViewById(R.id.new_phone)).setText(phone);
        host.settle(600);
        host.click(R.id.btn_send_code);
        host.settle(1500);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code is looked up in the server store under the new number it was sent to, since no
        // real message is received.
        String code = Store.str(AppHost.server().store().object("smsCodes"), phone);

        ((EditText) screen.findViewById(R.id.sms_code)).setText("x" + code);
        host.click(R.id.confirm_mod_phone);
        host.settle(1500);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.sms_code)).setText(code);
        host.settle(600);
        host.click(R.id.confirm_mod_phone);
        host.settle(1500);
        assertEquals("手机号码修改成功", ShadowToast.getTextOfLatestToast());
        // The account's mobile field holds the new number only after the correct code is
        // confirmed.
        assertEquals(phone, Store.str(SettingTestUser.account(user), "mobile"));
    }
}
