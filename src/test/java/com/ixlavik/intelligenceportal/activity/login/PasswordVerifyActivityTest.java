/*
 * Signs in, registers a handler as IpApplication's verify handler, sets CallFlags.needVerify, and
 * starts the password check with a card id and a module key. The right password must finish the
 * screen and clear the flag. It must also send one message whose what is the card id and whose obj
 * map holds verifystate "0" and the key. A wrong or empty password must leave the screen open and
 * send no message.
 */
package com.ixlavik.intelligenceportal.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal_extends.PasswordVerifyActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * PasswordVerifyActivity: a protected card of the My tab asks for the password first; started
 * with the Intent ModuleOpener.openModule(true, key, viewId) builds, and it reports to the verify
 * handler the tab registered.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordVerifyActivityTest {

    /** The view id of the card that asked (ModuleOpener passes it as verifyId). */
    private static final int CARD = 42;

    /**
     * Holds the messages the verify handler received. JUnit makes a new test instance for each
     * test, so each test starts with an empty list.
     */
    private final List<Message> reports = new ArrayList<Message>();

    private PasswordVerifyActivity ask(AppHost host) {
        LoginSteps.openLogin(host);
        LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, false, false);
        host.click(R.id.textSkip);
        host.settleUntil(MainActivity.class, 2000);
        // Uses the main looper, so reports are handled on the same thread as the activity.
        IpApplication.getInstance().setVerifyHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because Android recycles the original message
                // after handleMessage returns.
                reports.add(Message.obtain(msg));
            }
        });
        // Set before the start, as it would be when a protected card asks; the success test
        // expects it to be false afterwards.
        CallFlags.needVerify = true;
        Intent intent = new Intent(host.current(), PasswordVerifyActivity.class);
        intent.putExtra("verifyId", CARD);
        // The key is only expected to come back unchanged in the result map.
        intent.putExtra("key", "wogjj");
        return (PasswordVerifyActivity) host.start(intent);
    }

    @Test
    public void theRightPasswordOpensTheModuleThatAsked() {
        AppHost host = new AppHost();
        PasswordVerifyActivity verify = ask(host);
        ((EditText) verify.findViewById(R.id.edit_password)).setText(LoginSteps.PASSWORD);
        host.click(R.id.btn_login);
        host.settle(1500);

        assertTrue(verify.isFinishing());
        assertFalse(CallFlags.needVerify);
        assertEquals(1, reports.size());
        assertEquals(CARD, reports.get(0).what);
        // The report's obj is read as a map of result fields.
        Map<?, ?> result = (Map<?, ?>) reports.get(0).obj;
        assertEquals("0", result.get("verifystate"));
        assertEquals("wogjj", result.get("key"));
    }

    @Test
    public void aWrongOrEmptyPasswordIsRefused() {
        AppHost host = new AppHost();
        PasswordVerifyActivity verify = ask(host);
        // With the field empty, the toast appears at once, with no settle needed.
        host.click(R.id.btn_login);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) verify.findViewById(R.id.edit_password)).setText("654321");
        host.click(R.id.btn_login);
        host.settle(1500);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        // Neither refusal sends a report to the handler.
        assertTrue(reports.isEmpty());
    }
}
