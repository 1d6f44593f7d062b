/*
 * Drives the app's JPush receiver by sending the SDK's broadcast actions to the app's own package.
 * Most tests first sign in through the login screen and skip the verify step. One test sends a
 * custom message, then fires the notification's content intent to reach the message screen and its
 * dialog. Another test sends a tap on a page message and checks the web screen's extras. Two more
 * send registration ids and check the store's pushBindings, once with the seed user signed in and
 * once with no one signed in.
 */
package com.ixlavik.intelligenceportal.activity.jpushmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginSteps;
import com.ixlavik.intelligenceportal.activity.message.PushMsgActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Store;

/** JpushReceiver: the broadcasts the JPush SDK sends (registration id, custom message, tap). */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    /**
     * setPackage makes the broadcast explicit to the app's package, so it is delivered to the
     * app's receiver.
     */
    private static void broadcast(Intent intent) {
        AppHost.context().sendBroadcast(intent.setPackage(AppHost.context().getPackageName()));
    }

    /**
     * The shadow NotificationManager keeps every notification that has been posted, so the test
     * can read back the title and text.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) AppHost.context()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Signs in with the seed account and skips from the verify screen to the main screen, so a
     * current user exists before any broadcast.
     */
    private static void signIn(AppHost host) {
        LoginSteps.openLogin(host);
        LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, false, false);
        host.click(R.id.textSkip);
        host.settleUntil(MainActivity.class, 2000);
    }

    @Test
    public void aCustomMessageIsNotifiedAndItsTapOpensTheMessage() throws Exception {
        AppHost host = new AppHost();
        signIn(host);
        // The message extra is a JSON string with messageType "1", plus the title and content that
        // the notification is expected to carry.
        broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"messageType\":\"1\",\"title\":\"停水通知\",\"content\":\"明日9时至17时江浦街道停水\","
                        + "\"createTime\":\"2024-03-01 10:00\"}"));
        host.settle(200);

        // Exactly one notification, so the message was posted once.
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("停水通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明日9时至17时江浦街道停水", n.extras.getString(Notification.EXTRA_TEXT));

        // Sending the content PendingIntent plays the user's tap on the notification.
        n.contentIntent.send();
        PushMsgActivity message = host.settleUntil(PushMsgActivity.class, 1000);
        assertTrue(message instanceof PushMsgActivity);
        // The message screen shows the pushed text in a dialog, read back here through its title
        // and message views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("明日9时至17时江浦街道停水",
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals("停水通知", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void aTapOnAPageMessageOpensTheWebModule() {
        AppHost host = new AppHost();
        signIn(host);
        String url = AppHost.server().baseUrl() + "znmh_FEP/web/bmts.html";
        // The extras hold JSON whose "m" member is itself a JSON string, hence the doubled
        // escaping. That inner object carries messageType "3", the page title and the URL.
        broadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"m\":\"{\\\"messageType\\\":\\\"3\\\","
                        + "\\\"htmlTitle\\\":\\\"便民提示\\\",\\\"htmlUrl\\\":\\\"" + url + "\\\"}\"}")
                .putExtra(JPushInterface.EXTRA_ALERT, "便民提示"));
        MoudleWebActivity web = host.settleUntil(MoudleWebActivity.class, 1000);
        // The web screen receives the URL unchanged and takes its title from htmlTitle.
        assertEquals(url, web.getIntent().getStringExtra("url"));
        assertEquals("便民提示", web.getIntent().getStringExtra("title"));
    }

    @Test
    public void theRegistrationIdReachesTheStandInUnderTheSignedInUser() {
        AppHost host = new AppHost();
        signIn(host);
        broadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a8f3e2b"));
        host.settle(1000);
        // pushBindings maps the signed-in login name to the registration id that was sent.
        assertEquals("1a0018970a8f3e2b",
                Store.str(AppHost.server().store().object("pushBindings"), LoginSteps.NAME));
    }

    @Test
    public void withNoOneSignedInTheRegistrationIdIsNotBound() {
        AppHost host = new AppHost();
        // Launches the app without signing in, so there is no user to bind the id to.
        host.launch();
        host.settle(500);
        broadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a8f3e2c"));
        host.settle(1000);
        // Searching the whole serialized object finds the id under any key, not only under the
        // seed user's name.
        assertFalse(AppHost.server().store().object("pushBindings").toString().contains("1a0018970a8f3e2c"));
    }
}
