/*
 * Exercises SMS backup, reached through the contacts backup screen's SMS button, with the device's
 * messages held in a FakeProvider registered under the "sms" authority. message() appends one
 * received message row, and open() walks from the contacts screen to SmsActivity. The tests back
 * up, list the history and restore, expecting only the missing message to be added. They also
 * check the refusal with no messages, and that deleting the only backup clears both the history
 * and the last-backup label.
 */
package com.galnovik.android.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.ixlavik.intelligenceportal.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * SMS backup, reached from the contacts backup screen (the My tab's yun_lin_four); the device's
 * SMS store is a FakeProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SmsActivityTest {

    private final AppHost host = new AppHost();
    private final String user = DiskSteps.newUser();
    /**
     * Every message goes into the single table that message() and the assertions use, so the
     * screen's queries and inserts must hit the same path.
     */
    private final FakeProvider sms = Robolectric.setupContentProvider(FakeProvider.class, "sms");

    private void message(String address, String body, long date) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("body", body);
        v.put("date", date);
        v.put("type", 1);
        sms.table("").add(v);
    }

    private SmsActivity open() {
        host.start(DiskSteps.myTab(ContactsActivity.class, user));
        host.settle(1500);
        host.click(R.id.lw_btn_sms);
        // The SMS screen starts asynchronously after the click; settleUntil waits up to 2 s for it
        // to come to the top.
        return host.settleUntil(SmsActivity.class, 2000);
    }

    private static String text(SmsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void sms_backUp_listTheirHistory_andRestore() {
        message("10086", "您的话费余额为 50 元", 1450000000000L);
        // The body contains angle brackets and an ampersand, and the restore check later confirms
        // these characters come back unchanged.
        message("95588", "验证码 <1234> & 请勿泄露", 1450000100000L);
        SmsActivity a = open();
        assertEquals("本机短信：2 条", text(a, R.id.lw_sms_local));
        assertEquals("还没有备份过短信", text(a, R.id.lw_sms_last));

        host.click(R.id.lw_btn_sms_backup);
        host.settle(1500);
        assertEquals("已备份 2 条短信", ShadowToast.getTextOfLatestToast());
        ListView history = (ListView) a.findViewById(R.id.lw_sms_history);
        assertEquals(1, history.getAdapter().getCount());
        assertTrue(String.valueOf(history.getAdapter().getItem(0)), String.valueOf(history.getAdapter().getItem(0)).endsWith("2 条"));
        assertTrue(text(a, R.id.lw_sms_last).startsWith("上次备份："));

        // The device keeps one of the two backed-up messages, so the restore adds only the other
        // one, appended as the second row.
        sms.clear();
        message("10086", "您的话费余额为 50 元", 1450000000000L);
        host.click(R.id.lw_btn_sms_restore);
        host.settle(1500);
        assertEquals("已恢复 1 条短信", ShadowToast.getTextOfLatestToast());
        assertEquals(2, sms.table("").size());
        assertEquals("验证码 <1234> & 请勿泄露", sms.table("").get(1).getAsString("body"));
    }

    @Test
    public void noSms_isRefused_andADeletedBackupLeavesTheHistory() {
        SmsActivity a = open();
        host.click(R.id.lw_btn_sms_backup);
        assertEquals("本机没有短信", ShadowToast.getTextOfLatestToast());

        message("10086", "余额提醒", 1450000000000L);
        host.click(R.id.lw_btn_sms_backup);
        host.settle(1500);
        ListView history = (ListView) a.findViewById(R.id.lw_sms_history);
        assertEquals(1, history.getAdapter().getCount());
        // Clicking a history entry asks whether to delete that backup; confirming empties the list
        // and resets the last-backup label.
        history.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);
        assertEquals(0, history.getAdapter().getCount());
        assertEquals("还没有备份过短信", text(a, R.id.lw_sms_last));
    }
}
