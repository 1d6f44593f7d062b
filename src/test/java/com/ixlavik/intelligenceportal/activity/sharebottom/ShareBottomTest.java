/*
 * Exercises the share sheet on the My tab of the main screen, reached by a full login through
 * LoginSteps. myTab stores the AppHost in the host field that view() and the clicks rely on, so
 * every test calls it first. view() looks ids up in whichever screen is current. latestPopup reads
 * the newest popup window recorded for the application, which is how the hotline confirmation is
 * reached. The tests cover the configured title and picture, the QR extras, both answers to the
 * call prompt, the feedback target for each real-name state, and a second main screen building its
 * own sheet.
 */
package com.ixlavik.intelligenceportal.activity.sharebottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginSteps;
import com.ixlavik.intelligenceportal.activity.setting.QRCodeActivity;
import com.ixlavik.intelligenceportal.activity.setting.SettingFeedbackActivity;
import com.ixlavik.intelligenceportal.activity.setting.SettingTestUser;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingFeedbackListActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The share sheet at the foot of the My tab: its title and picture from the server config, the QR
 * code, the hotline (asked before calling) and feedback. (The PuKou build hides the web link.)
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBottomTest {

    /**
     * Assigned by myTab; null until a test calls it.
     */
    private AppHost host;

    @Before
    public void forgetLastTap() {
        // Clears the clicks SettingTestUser has recorded, before each test.
        SettingTestUser.resetClicks();
    }

    /** Signs the seed user in, skips the gesture offer and shows the My tab on the main screen. */
    private MainActivity myTab() {
        host = new AppHost();
        LoginSteps.openLogin(host);
        LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, false, false);
        host.click(R.id.textSkip);
        // Waits up to 2 seconds for the main screen after skipping the gesture offer, then
        // switches to its My tab.
        return showMyTab(host.settleUntil(MainActivity.class, 2000));
    }

    private MainActivity showMyTab(MainActivity main) {
        main.findViewById(R.id.tab_my).performClick();
        // The long settle gives the tab time to fill the sheet, including the title and picture
        // read from the server config.
        host.settle(2500);
        return main;
    }

    private View view(int id) {
        return host.current().findViewById(id);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void theSheetShowsTheConfiguredTitleAndPictureAndOpensTheQrCode() {
        myTab();
        assertEquals("智慧浦口：城市服务一手掌握", ((TextView) view(R.id.share_title)).getText().toString());
        ImageView picture = (ImageView) view(R.id.imgShareActivity);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
        // The PuKou build hides the "我的南京" web link.
        assertEquals(View.GONE, view(R.id.textMyNjWeb).getVisibility());

        host.settle(600);
        host.click(R.id.reservation_share);
        QRCodeActivity qr = host.settleUntil(QRCodeActivity.class, 1500);
        // The sheet's QR button passes key_bottom_value to the QR screen as its key_bottom extra.
        assertEquals("key_bottom_value", qr.getIntent().getStringExtra("key_bottom"));
    }

    @Test
    public void theHotlineAsksBeforeCalling() {
        myTab();
        host.settle(600);
        host.click(R.id.linearService);
        PopupWindow ask = latestPopup();
        assertTrue(ask.isShowing());
        View content = ask.getContentView();
        assertEquals("拨打客服热线 025-12345？",
                ((TextView) content.findViewById(R.id.tip_text)).getText().toString());
        content.findViewById(R.id.tip_cancel).performClick();
        assertFalse(ask.isShowing());
        // After cancel no activity has been started, so the call intent appears only on the second
        // attempt.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        host.settle(600);
        host.click(R.id.linearService);
        ask = latestPopup();
        ask.getContentView().findViewById(R.id.tip_ok).performClick();
        assertFalse(ask.isShowing());
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent's tel: URI carries the hotline digits with the dash removed.
        assertEquals("tel:02512345", call.getDataString());
        // Confirming the call also sets the shared CallFlags.isCalling flag.
        assertTrue(CallFlags.isCalling);
    }

    @Test
    public void feedbackOpensTheListForAVerifiedUserAndTheFormOtherwise() {
        myTab();
        host.settle(600);
        host.click(R.id.textFeedBack);
        // With the real-name state left as login set it, the feedback button opens the feedback
        // list; finishing that list returns to the main screen.
        Activity list = host.settleUntil(SettingFeedbackListActivity.class, 1500);
        list.finish();
        host.settle(600);

        // Once the real-name state is set to 1, the same button opens the feedback form instead.
        IpApplication.getInstance().setRealNameState("1");
        host.click(R.id.textFeedBack);
        host.settleUntil(SettingFeedbackActivity.class, 1500);
    }

    @Test
    public void aNewMainScreenGetsItsOwnSheet() {
        myTab();
        // A second MainActivity is started on the same host and shown on its My tab.
        MainActivity second = showMyTab((MainActivity) host.start(
                new Intent(AppHost.context(), MainActivity.class)));
        host.settle(600);
        host.click(R.id.linearService);
        // The popup from the second screen is built on that screen's context, not on the first
        // main screen's.
        assertSame(second, latestPopup().getContentView().getContext());
    }
}
