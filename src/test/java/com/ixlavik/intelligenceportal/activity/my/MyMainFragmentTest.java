/*
 * Exercises the My tab of the main screen against the test server's JSON store. One helper signs
 * the seed user in, skips the gesture offer and switches to the tab. Others read a view's text or
 * visibility on the activity on top, tap a card after a pause, or finish the top screen to return
 * to the main screen. Tests that change the store remove or edit rows and restore them in finally
 * blocks, and an @After hook resets the account, so each test sees the same data.
 */
package com.ixlavik.intelligenceportal.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.family.HelpActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.electric.ElectricActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.gas.NewGasListActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginSteps;
import com.ixlavik.intelligenceportal.activity.my.calendar.CalendarActivity;
import com.ixlavik.intelligenceportal.activity.my.fund.NewFundMainActivity;
import com.ixlavik.intelligenceportal.activity.my.license.LicenseListActivity;
import com.ixlavik.intelligenceportal.activity.my.mobile.MobileBillActivity;
import com.ixlavik.intelligenceportal.activity.my.socialInsurance.NewSocialMainActivity;
import com.ixlavik.intelligenceportal.activity.my.wallet.MyWalletActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.activity.setting.SettingTestUser;
import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.view.RefreshableScrollContent;
import com.ixlavik.intelligenceportal_extends.PasswordVerifyActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import com.galnovik.android.melridex.activity.CloudAppdataActivity;
import com.galnovik.android.melridex.activity.ContactsActivity;
import com.galnovik.android.melridex.activity.EntryActivity;
import com.galnovik.android.melridex.activity.FakeProvider;
import com.galnovik.android.melridex.activity.PhotoBackupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The My tab (MyMainFragment) in the main screen, as the main screen shows it: the signed-in
 * user's figures per card, the "add" states, pull-to-refresh, cards opening their screens (with
 * the password asked first where the card is protected), the fee cards' arrears once their bills
 * were seen, the video card, the loan card's open-then-estimate rule, the score page, and the
 * guest's help pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMainFragmentTest {

    /**
     * Set by signedIn or by the guest test; the helpers below read it, so they work only after one
     * of these has run.
     */
    private AppHost host;

    @Before
    public void forgetLastTap() {
        // Clears SettingTestUser's click record before each test, so taps from an earlier test do
        // not carry over.
        SettingTestUser.resetClicks();
    }

    @After
    public void restoreStore() {
        // Puts the sign-in account back through LoginSteps, since some tests change the user id or
        // the store.
        LoginSteps.resetAccount();
    }

    /** Signs the seed user in, skips the gesture offer, and shows the My tab on the main screen. */
    private MainActivity signedIn() {
        // Each call replaces the host field with a fresh AppHost.
        host = new AppHost();
        LoginSteps.openLogin(host);
        LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, false, false);
        // textSkip passes over the gesture offer shown after the first sign-in.
        host.click(R.id.textSkip);
        return showMyTab(host.settleUntil(MainActivity.class, 2000));
    }

    private MainActivity showMyTab(MainActivity main) {
        // The tab is switched by clicking its view; the 2500 ms settle gives the cards' requests
        // time to answer before any figure is read.
        main.findViewById(R.id.tab_my).performClick();
        host.settle(2500);
        return main;
    }

    private String text(int id) {
        // Reads from whichever activity is on top, so it fails with a cast or null error if a
        // card's screen is still open.
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return host.current().findViewById(id).getVisibility();
    }

    /** Taps a card after the click guard's interval. */
    private Activity tap(int id) {
        // The 600 ms wait before clicking keeps taps apart beyond the click guard's interval; the
        // 1500 ms after lets the opened screen start, and the returned value is the activity then
        // on top.
        host.settle(600);
        host.click(id);
        return host.settle(1500);
    }

    /** Closes the screen on top and returns to the main screen. */
    private void back() {
        // Finishing the top activity and then waiting up to 1000 ms for MainActivity returns to
        // the tab without pressing any view.
        host.current().finish();
        host.settleUntil(MainActivity.class, 1000);
    }

    private static JsonArray list(String name) {
        // Returns the array held in the server's store, so changes made through it are what the
        // server answers with.
        return AppHost.server().store().list(name);
    }

    /** Removes the rows of a stand-in list whose field equals value; returns them. */
    private static JsonArray removeRows(String name, String field, String value) {
        JsonArray removed = new JsonArray();
        JsonArray rows = list(name);
        // Walks from the end so removing row i does not shift rows still to be checked; for rows
        // [A, B, A] matching A, index 2 then index 0 are removed and returned in that order.
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i).getAsJsonObject();
            // Rows without the field are kept, and values are compared as strings.
            if (row.has(field) && value.equals(row.get(field).getAsString())) {
                removed.add(rows.remove(i));
            }
        }
        return removed;
    }

    private static void putBack(String name, JsonArray rows) {
        // Appends at the end, so the list's order may change but its contents are restored.
        for (JsonElement row : rows) {
            list(name).add(row);
        }
    }

    @Test
    public void aSignedInUserSeesEachCardsFigure() {
        signedIn();
        // The figures below come from the server store's data for the seed user, as each card
        // formats them.
        assertEquals("测试用户", text(R.id.text_name));
        assertEquals("积分: 115", text(R.id.text_jifen));
        assertEquals("余额 12,580.50元", text(R.id.my_fundinfo));
        assertEquals("累计缴费86个月", text(R.id.my_insuranceinfo));
        assertEquals("剩余分值 12分", text(R.id.my_licenseinfo));
        assertEquals("未处理违章 1次", text(R.id.my_breakinfo));
        // With a car on record, the violation count shows and the add prompt is hidden.
        assertEquals(View.GONE, visibility(R.id.my_breakadd));
        assertEquals("余额86.40元", text(R.id.my_mobileinfo));
        // the seed disk (disk.json): two pictures in the album, one file in each app-data folder
        assertEquals("0.7KB/2GB", text(R.id.my_networkdiskusedinfo));
        assertEquals("2", text(R.id.my_photocount));
        assertEquals("1", text(R.id.my_infocount));
        assertEquals("0", text(R.id.my_communicatecount));
        assertEquals("2", text(R.id.text_schedule_num));
        assertEquals("您有 2 件事项正在办理", text(R.id.my_govserviceinfo));
        assertEquals("在借图书 1 本", text(R.id.my_librarycardinfo));
        assertEquals("累计收益", text(R.id.financeProductsInfoPre));
        assertEquals("86.40", text(R.id.financeProductsInfo));
        assertEquals("到期日：2024-05-20", text(R.id.financeProductsInfoDate));
        // For this user the credit card's add prompt and the loan card's assess label are both
        // shown.
        assertEquals(View.VISIBLE, visibility(R.id.myCreditSesameadd));
        assertEquals(View.VISIBLE, visibility(R.id.finduciaryLoanAssess));
        assertEquals(View.VISIBLE, visibility(R.id.family_healthlayout));
    }

    @Test
    public void aUserWithoutAccountsSeesTheAddStates() {
        // Takes out the user's cars, and the fund accounts and finance holdings of the user's id
        // number, so the cards fall back to their add or default states.
        JsonArray cars = removeRows("myCars", "userId", LoginSteps.NAME);
        JsonArray funds = removeRows("myFunds", "ownerIdNumber", "320111199001010011");
        JsonArray holdings = removeRows("myFinanceHoldings", "idNumber", "320111199001010011");
        try {
            signedIn();
            assertEquals(View.VISIBLE, visibility(R.id.my_breakadd));
            assertEquals(View.GONE, visibility(R.id.my_breakinfo));
            assertEquals(View.GONE, visibility(R.id.my_fundinfo));
            // Without holdings the finance card shows the highest yield in place of accumulated
            // earnings, and hides the date.
            assertEquals("最高收益", text(R.id.financeProductsInfoPre));
            assertEquals("3.85%", text(R.id.financeProductsInfo));
            assertEquals(View.GONE, visibility(R.id.financeProductsInfoDate));
        } finally {
            putBack("myCars", cars);
            putBack("myFunds", funds);
            putBack("myFinanceHoldings", holdings);
        }
    }

    /** Drags the tab's content down far enough to refresh. */
    private void pullDown() {
        RefreshableScrollContent content =
                (RefreshableScrollContent) host.current().findViewById(R.id.refreshable_view);
        // All events share the down time t; each move's event time is t plus its y value.
        long t = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves run from y 120 to 480 in steps of 40 (ten moves), then the up event lands at 500,
        // a 400-pixel drag from the down point at 100.
        for (int y = 120; y <= 500; y += 40) {
            content.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
        // Checked right after the up event: the drag must have been long enough to start a
        // refresh.
        assertTrue(content.isRefreshing());
    }

    @Test
    public void pullToRefreshReloadsAndReportsAFailedRound() {
        signedIn();
        // Kept so that the finally block can restore the account's userId.
        JsonObject user = LoginSteps.account();
        JsonObject unicom = list("myUnicom").get(0).getAsJsonObject();
        // Changing the unicom balance in the store shows whether the refresh fetched fresh data.
        unicom.addProperty("balance", "50.00");
        try {
            pullDown();
            host.settle(600);
            assertEquals("余额50.00元", text(R.id.my_mobileinfo));
            // After a successful round the refresh indicator has stopped.
            assertTrue(!((RefreshableScrollContent) host.current().findViewById(R.id.refreshable_view))
                    .isRefreshing());

            // A session the server no longer knows fails the round: the refresh ends as failed.
            IpApplication.getInstance().setUserId("nobody");
            pullDown();
            host.settle(600);
            RefreshableScrollContent content =
                    (RefreshableScrollContent) host.current().findViewById(R.id.refreshable_view);
            assertTrue(!content.isRefreshing());
            // describe is also the failure message, so a failure shows the screen's contents; the
            // refresh-failed text must appear in it.
            assertTrue(host.describe(), host.describe().contains("刷新失败"));
        } finally {
            // Restores the balance and the user id, so later tests and the @After reset see the
            // original values.
            unicom.addProperty("balance", "86.40");
            IpApplication.getInstance().setUserId(user.get("userId").getAsString());
        }
    }

    @Test
    public void cardsOpenTheirScreens() {
        signedIn();
        assertTrue(tap(R.id.my_license) instanceof LicenseListActivity);
        back();
        assertTrue(tap(R.id.my_mobile) instanceof MobileBillActivity);
        back();
        assertTrue(tap(R.id.relateschedule) instanceof CalendarActivity);
        back();
        WebViewLoadActivity zhima = (WebViewLoadActivity) tap(R.id.myCreditSesame);
        // The credit card opens the web screen with a WEBVIEW_URL extra naming the jia_zmxy page.
        assertTrue(zhima.getIntent().getStringExtra("WEBVIEW_URL").contains("web/jia_zmxy.html"));
        back();
        // Cards of web modules open the module's page.
        int[] cards = {R.id.my_govservice, R.id.my_librarycard, R.id.relateFinanceProducts,
                R.id.family_healthlayout};
        // Module keys in the same order as the cards array: index i of one matches index i of the
        // other.
        String[] keys = {"jiazwfw", "jiajsz", "jia_jpt", "jiajk"};
        for (int i = 0; i < cards.length; i++) {
            MoudleWebActivity web = (MoudleWebActivity) tap(cards[i]);
            assertEquals(keys[i], web.getIntent().getStringExtra("key"));
            back();
        }
        // The car list (its one car opens at once, with its violations).
        tap(R.id.my_break);
        // Only a text check is made here: the screen on top must mention the plate of the one car.
        assertTrue(host.describe(), host.describe().contains("苏A12345"));
    }

    /** Water, gas and electricity show their arrears once their bills have been looked up. */
    @Test
    public void feeCardsOpenTheirBillsAndThenShowTheArrears() {
        signedIn();
        assertTrue(tap(R.id.family_waterlayout) instanceof NewWaterActivity);
        back();
        assertTrue(tap(R.id.family_gaslayout) instanceof NewGasListActivity);
        back();
        ElectricActivity power = (ElectricActivity) tap(R.id.family_eleclayout);
        // The electric screen receives the account number in the zhh extra.
        assertEquals("3003001", power.getIntent().getStringExtra("zhh"));
        back();
        // The extra wait after returning lets the tab reload, so that the arrears from the bills
        // just seen appear.
        host.settle(1000);
        assertEquals("35.6", text(R.id.family_watercount));
        assertEquals("48", text(R.id.family_gascount));
        assertEquals("86.2", text(R.id.family_eleccount));
    }

    /** A protected card asks for the password; the right one opens the card's own screen. */
    private Activity verify(Activity asked) {
        // This must be the password screen; the card's own screen only opens once the password is
        // entered and the login button tapped.
        assertTrue(asked instanceof PasswordVerifyActivity);
        ((EditText) asked.findViewById(R.id.edit_password)).setText(LoginSteps.PASSWORD);
        host.click(R.id.btn_login);
        return host.settle(1500);
    }

    @Test
    public void protectedCardsAskForThePasswordFirst() {
        signedIn();
        // Cards and expected screens are matched by index; from index 4 on are the disk card and
        // its four shortcuts.
        int[] cards = {R.id.my_fund, R.id.my_insurance, R.id.relateWallet, R.id.my_cityreferra,
                R.id.my_networkdisk, R.id.yun_lin_one, R.id.yun_lin_two, R.id.yun_lin_three,
                R.id.yun_lin_four};
        Class<?>[] screens = {NewFundMainActivity.class, NewSocialMainActivity.class,
                MyWalletActivity.class, MoudleWebActivity.class, EntryActivity.class,
                CloudAppdataActivity.class, CloudAppdataActivity.class, PhotoBackupActivity.class,
                ContactsActivity.class};
        for (int i = 0; i < cards.length; i++) {
            Activity screen = verify(tap(cards[i]));
            assertTrue(host.describe(), screens[i].isInstance(screen));
            // Indices 4 to 8 are the disk screens, which must carry the signed-in user's name in
            // the userid extra.
            if (i >= 4) {
                // The disk screens get the signed-in session.
                assertEquals(LoginSteps.NAME, screen.getIntent().getStringExtra("userid"));
            }
            if (i == 5 || i == 6) {
                // The two app-data shortcuts are told apart by isAppdata: index 5 gets 0 and index
                // 6 gets 1; the -1 default makes a missing extra fail.
                assertEquals(i - 5, screen.getIntent().getIntExtra("isAppdata", -1));
            }
            back();
        }
    }

    /** With the smart-home module, the video card counts the home's devices; its plugin is not in the tree. */
    @Test
    public void theVideoCardCountsTheDevicesAndLeavesTheUserSignedIn() {
        signedIn();
        assertEquals(View.VISIBLE, visibility(R.id.videomonitor_layout));
        assertEquals("已绑定1个设备", text(R.id.family_videoadded));
        // The tap leaves the main screen on top and shows a toast, and it must not sign the user
        // out: loginFlag stays true.
        assertTrue(tap(R.id.videomonitor_layout) instanceof MainActivity);
        assertEquals("插件暂不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(CallFlags.loginFlag);
    }

    /** A photo backup from the 云相册 card shows on the disk card once the tab is back. */
    @Test
    public void theDiskCardCountsWhatAPhotoBackupAdded() throws Exception {
        // Registers FakeProvider under the media store authority, so the photo backup screen reads
        // the image row added here.
        FakeProvider media = Robolectric.setupContentProvider(FakeProvider.class, MediaStore.AUTHORITY);
        File photo = new File(AppHost.context().getExternalFilesDir(null), "DCIM/IMG_0100.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 3072-byte file of zeros; its length goes into the media row as the picture's size.
            out.write(new byte[3072]);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, photo.getAbsolutePath());
        row.put(MediaStore.MediaColumns.SIZE, photo.length());
        // The row goes into the table keyed by the path of the external images URI.
        media.table(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath()).add(row);
        // The photo is in place before sign-in, so the provider already holds it when the backup
        // screen queries it.
        signedIn();
        try {
            String used = text(R.id.my_networkdiskusedinfo);
            int album = Integer.parseInt(text(R.id.my_photocount));
            verify(tap(R.id.yun_lin_three));
            host.click(R.id.lw_btn_backup);
            // Polls every 250 ms, for up to 8000 ms, until the backup state text is non-empty,
            // which the test takes as the backup having reported.
            for (int t = 0; t < 8000 && ((TextView) host.current().findViewById(R.id.lw_backup_state))
                    .getText().length() == 0; t += 250) {
                host.settle(250);
            }
            back();
            // The long settle after returning lets the tab reload the disk figures.
            host.settle(2500);
            assertEquals(String.valueOf(album + 1), text(R.id.my_photocount));
            // The album count must rise by exactly one, while the used size only has to change.
            assertNotEquals(used, text(R.id.my_networkdiskusedinfo));
        } finally {
            // Removes the user's entry from diskUsers so the backed-up photo does not carry into
            // other tests.
            AppHost.server().store().object("diskUsers").remove(LoginSteps.NAME);
        }
    }

    @Test
    public void theLoanCardOpensTheCreditThenShowsTheEstimate() {
        signedIn();
        try {
            tap(R.id.relateFinduciaryLoan);
            // The first tap does not leave the main screen: it opens the credit record, adding one
            // row to myCredit, and the card then shows an estimate of 7.5.
            assertTrue(host.current() instanceof MainActivity);
            assertEquals(1, list("myCredit").size());
            assertEquals("预估", text(R.id.finduciaryLoanInfoPre));
            assertEquals("7.5", text(R.id.finduciaryLoanInfo));
            assertEquals(View.GONE, visibility(R.id.finduciaryLoanAssess));
            // Once open, the card opens the loan module's page.
            MoudleWebActivity loan = (MoudleWebActivity) tap(R.id.relateFinduciaryLoan);
            // With credit open, a second tap opens the loan module's web screen, keyed jia_xydk.
            assertEquals("jia_xydk", loan.getIntent().getStringExtra("key"));
        } finally {
            // The list held one row after the tap; removing index 0 empties it again for later
            // tests.
            list("myCredit").remove(0);
        }
    }

    @Test
    public void theScoreTextOpensTheScorePage() {
        signedIn();
        // The score text is enabled for a signed-in user, so tapping it works.
        assertTrue(host.current().findViewById(R.id.text_jifen).isEnabled());
        assertTrue(tap(R.id.text_jifen) instanceof GainGoalActivity);
        back();
        host.settle(1000);
        // After returning, the tab shows the same score again.
        assertEquals("积分: 115", text(R.id.text_jifen));
    }

    @Test
    public void aGuestTappingACardGetsItsHelpPage() {
        host = new AppHost();
        // Marks the guide as seen, so the launch reaches the main screen with no one signed in.
        LoginSteps.guideSeen();
        host.launch();
        showMyTab(host.settleUntil(MainActivity.class, 4000));
        // A guest sees a sign-in label in place of a name, and the register link is visible.
        assertEquals("登录", text(R.id.text_name));
        assertEquals(View.VISIBLE, visibility(R.id.text_regist));
        HelpActivity help = (HelpActivity) tap(R.id.my_fund);
        // A guest's tap on the fund card opens a help page with module id 1 and the fund title.
        assertEquals("1", help.getIntent().getStringExtra("moduleid"));
        assertEquals("公积金", help.getIntent().getStringExtra("title"));
    }
}
