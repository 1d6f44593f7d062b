/*
 * Signs in a fresh account and opens SettingModNicknameActivity by class. An empty nickname only
 * raises a toast, and a non-empty one is saved to the account on the server.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Change nickname (297); an empty one is refused before sending. */
@RunWith(RobolectricTestRunner.class)
public class SettingModNicknameActivityTest {

    @Test
    public void nicknameIsChanged() {
        String user = SettingTestUser.signIn("1");
        AppHost host = new AppHost();
        SettingModNicknameActivity screen = (SettingModNicknameActivity) host.start(
                new Intent(AppHost.context(), SettingModNicknameActivity.class));
        ((EditText) screen.findViewById(R.id.new_nickname)).setText("");
        // The empty case is tried first with no settle, since it is refused before any request.
        host.click(R.id.confirm_mod_nickname);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.new_nickname)).setText("小浦");
        host.click(R.id.confirm_mod_nickname);
        host.settle(1500);
        assertEquals("修改昵称成功", ShadowToast.getTextOfLatestToast());
        // signIn set userName to 设置测试; the server now holds the new name.
        assertEquals("小浦", Store.str(SettingTestUser.account(user), "userName"));
    }
}
