package com.ixlavik.intelligenceportal.activity.family.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.utils.tvremote.keycode.KeyCodeMapper;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding a TV account (4099) to the family, then its boxes (4102). */
@RunWith(RobolectricTestRunner.class)
public class TvCtrlerBindActivityTest {

    @Test
    public void anUnboundFamilyBindsAnAccountAndSeesItsBoxes() {
        AppHost host = new AppHost();
        // This state argument signs the user in with no TV account bound. With "2" the register
        // prompt in the last test appears instead of a usable form.
        TvTestFlow.signedInAndUnbound("1");
        TvTestFlow.open(host);
        host.settleUntil(TvCtrlerBindActivity.class, 2000);

        // Account 025001 with password 888888 is accepted. With 000000 the next test is refused.
        TvTestFlow.fillAndBind(host, "025001", "888888");
        TvCtrlerBoxActivity boxes = host.settleUntil(TvCtrlerBoxActivity.class, 2000);
        host.settle(500);
        // Binding sets KeyCodeMapper's static state: the key name becomes the test family, and the
        // bound account's xmpp id is "u" followed by the account number.
        assertEquals(TvTestFlow.FAMILY, KeyCodeMapper.currentKeyName);
        assertEquals("u025001", KeyCodeMapper.currentBind.getXmppId());
        ListView list = (ListView) boxes.findViewById(R.id.tv_box_l_content_listview);
        assertEquals(2, list.getAdapter().getCount());
        // The row is built straight from the adapter. Its tag holds the box's id, and the alias
        // text holds the box's room name.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("客厅", ((TextView) row.findViewById(R.id.tv_b_i_alias_textview)).getText().toString());
        assertEquals("stb8250102030405060", row.getTag());
    }

    @Test
    public void aWrongPasswordOrEmptyFieldsKeepTheForm() {
        AppHost host = new AppHost();
        TvTestFlow.signedInAndUnbound("1");
        TvTestFlow.open(host);

        // The wrong password is refused with a toast, and the bind form stays on top.
        TvTestFlow.fillAndBind(host, "025001", "000000");
        assertTrue(host.current() instanceof TvCtrlerBindActivity);
        assertEquals("电视号或密码错误", ShadowToast.getTextOfLatestToast());

        // Empty fields are refused with a different toast, and the form still stays.
        TvTestFlow.fillAndBind(host, "", "");
        assertTrue(host.current() instanceof TvCtrlerBindActivity);
        assertEquals("请输入家庭号或密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsAskedToRegister() {
        AppHost host = new AppHost();
        TvTestFlow.signedInAndUnbound("2");
        TvTestFlow.open(host);
        host.settleUntil(TvCtrlerBindActivity.class, 2000);
        // The prompt is taken from Robolectric's latest AlertDialog once the bind screen is on
        // top.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("您好！您还没有注册，是否现在去注册？",
                org.robolectric.Shadows.shadowOf(prompt).getMessage().toString());
    }
}
