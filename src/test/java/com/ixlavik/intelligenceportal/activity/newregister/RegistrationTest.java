/*
 * Checks each registration way that the login screen's register button reaches, against the
 * server's store. openWays opens the list of ways, and pick taps one by its label. fill completes
 * the online form, including the SMS code read back from the store. freeName picks a login name
 * that no stored user has yet. Tests that change shared store data put it back or use fresh names,
 * since later tests read the same store through AppHost.server().
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginSteps;
import com.ixlavik.intelligenceportal.activity.newregister.chinaunicon.RegisterChinaUniconFirst;
import com.ixlavik.intelligenceportal.activity.newregister.chinaunicon.RegisterChinaUniconSecond;
import com.ixlavik.intelligenceportal.activity.newregister.chinaunicon.RegisterChinaUniconThird;
import com.ixlavik.intelligenceportal.activity.newregister.entity.TypeItem;
import com.ixlavik.intelligenceportal.utils.ModuleOpener;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Registration from the login screen's register button: the ways and each way's screens. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /** A bound card (the seed account's) and the card of a holder with no account yet. */
    private static final String BOUND_CARD = "3201000012345678";
    private static final String HOLDER_CARD = "3201000034567890";

    /**
     * Counter for freeName; static, so names keep advancing across the tests in one run.
     */
    private static int next;

    @Test
    public void registerButtonAndModuleKeyOpenTheWaysTheConfigLeaves() {
        AppHost host = new AppHost();
        // With the default config the list holds eleven ways.
        assertEquals(11, list(openWays(host)).getAdapter().getCount());

        // Setting this config value to 1 is expected to drop the Alipay way. The finally block
        // sets it back and removes the key from the application's config map, so later screens see
        // the default again.
        JsonObject alipay = config("is_alipay_good");
        alipay.addProperty("value", "1");
        try {
            LoginSteps.guideSeen();
            AppHost start = new AppHost();
            start.launch();
            MainActivity main = start.settleUntil(MainActivity.class, 4000);
            // Polls in short steps, up to forty times, until the module map holds the register
            // key, so that key is known before it is opened.
            for (int i = 0; i < 40 && !IpApplication.moduleMap.containsKey("regist"); i++) {
                start.settle(50);
            }
            ModuleOpener.getInstance(main).openVerifiedModule(false, "regist");
            ListView ways = list(start.settleUntil(RegisterTypeNewActivity.class, 1000));
            // One fewer than the eleven shown from the login button, with the Alipay row absent.
            assertEquals(10, ways.getAdapter().getCount());
            assertEquals(-1, position(ways, "支付宝认证"));
        } finally {
            alipay.addProperty("value", "0");
            IpApplication.configMap.remove("is_alipay_good");
        }
    }

    @Test
    public void onlineRegistrationStoresTheAccountAndItSignsIn() {
        AppHost host = new AppHost();
        pick(host, openWays(host), "公积金帐号认证");
        ListView steps = (ListView) host.settleUntil(RegisterOnLineFirstActivity.class, 1000)
                .findViewById(R.id.registertype);
        // Taps the second row of the steps list, which leads to the form screen.
        steps.performItemClick(null, 1, 1);
        RegisterOnLineSecondActivity form = host.settleUntil(RegisterOnLineSecondActivity.class, 1000);

        String name = freeName();
        fill(host, form, name, "654321");
        host.click(R.id.btn_register);
        assertTrue(host.settleUntil(LoginActivity.class, 2000) != null);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
        // The store keeps the password as its MD5 hash, so the test hashes the same text to
        // compare.
        assertEquals(Store.md5("654321"), Store.str(AppHost.server().store().findUser(name), "passwordMd5"));

        // Signing in with the new account reaches the verify-type screen, and the session takes
        // the new name with real-name state 1.
        assertTrue(LoginSteps.submit(host, name, "654321", false, false) instanceof VerifyTypeActivity);
        assertEquals(name, IpApplication.getInstance().getSessionLoginName());
        assertEquals("1", IpApplication.getInstance().getRealNameState());
    }

    @Test
    public void takenNameAndEmptyFieldGetTheAppsMessages() {
        AppHost host = new AppHost();
        pick(host, openWays(host), "公积金帐号认证");
        ((ListView) host.settleUntil(RegisterOnLineFirstActivity.class, 1000)
                .findViewById(R.id.registertype)).performItemClick(null, 1, 1);
        RegisterOnLineSecondActivity form = host.settleUntil(RegisterOnLineSecondActivity.class, 1000);

        host.click(R.id.btn_register);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // LoginSteps.NAME is the seed account's name, so registering it again must be refused and
        // the form must stay current.
        fill(host, form, LoginSteps.NAME, "654321");
        host.click(R.id.btn_register);
        host.settle(1000);
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() == form);
    }

    @Test
    public void nfcWithABoundCardSignsIn() {
        AppHost host = new AppHost();
        pick(host, openWays(host), "市民卡NFC认证");
        RegisterNfcActivity nfc = host.settleUntil(RegisterNfcActivity.class, 1000);
        // Calls the card callback directly with the seed account's card number, so no NFC hardware
        // is involved.
        nfc.onCardRead(BOUND_CARD); // what the card read hands on

        assertTrue(host.settleUntil(VerifyTypeActivity.class, 2000) instanceof VerifyTypeActivity);
        assertEquals(LoginSteps.NAME, IpApplication.getInstance().getSessionLoginName());
        assertEquals("测试用户", IpApplication.getInstance().getUserName());
    }

    @Test
    public void nfcCardNotYetBoundAsksTheHoldersPasswordThenBindsAndSignsIn() {
        String name = freeName();
        // The holder gets a free name, a password hash and real-name data but no citizen card, so
        // reading its card counts as not yet bound.
        JsonObject holder = new JsonObject();
        holder.addProperty("loginName", name);
        holder.addProperty("userId", name);
        holder.addProperty("passwordMd5", Store.md5("123456"));
        holder.addProperty("userName", "王芳");
        holder.addProperty("realNameState", "1");
        holder.addProperty("idNumber", "320111199212120033");
        synchronized (AppHost.server().store()) {
            AppHost.server().store().list("users").add(holder);
        }
        AppHost host = new AppHost();
        pick(host, openWays(host), "市民卡NFC认证");
        host.settleUntil(RegisterNfcActivity.class, 1000).onCardRead(HOLDER_CARD);

        RegisterNFCPassActivity pass = host.settleUntil(RegisterNFCPassActivity.class, 2000);
        assertTrue(((TextView) pass.findViewById(R.id.text_nfc_name)).getText().toString().startsWith("王芳"));
        ((EditText) pass.findViewById(R.id.edit_password)).setText("123456");
        host.click(R.id.btn_ok);

        assertTrue(host.settleUntil(VerifyTypeActivity.class, 2000) instanceof VerifyTypeActivity);
        assertEquals(name, IpApplication.getInstance().getSessionLoginName());
        // Reads the very JsonObject added to the store, which shows that binding wrote the card
        // number into that stored entry.
        assertEquals(HOLDER_CARD, Store.str(holder, "citizenCard"));
    }

    @Test
    public void carrierWayGoesThroughItsThreeStepsToSignIn() {
        AppHost host = new AppHost();
        pick(host, openWays(host), "联通实名认证");
        host.settleUntil(RegisterChinaUniconFirst.class, 1000);
        // Each step's button moves to the next screen, and finishing the third ends back on login.
        host.click(R.id.btn_next);
        host.settleUntil(RegisterChinaUniconSecond.class, 1000);
        host.click(R.id.btn_next);
        host.settleUntil(RegisterChinaUniconThird.class, 1000);
        host.click(R.id.btn_finish);

        assertTrue(host.settleUntil(LoginActivity.class, 1000) instanceof LoginActivity);
    }

    @Test
    public void alipayWayReportsNotAuthorised() {
        AppHost host = new AppHost();
        RegisterTypeNewActivity ways = openWays(host);
        pick(host, ways, "支付宝认证");
        // The Alipay answer comes back later, so the latest toast is polled for up to forty short
        // settles before the check.
        for (int i = 0; i < 40 && !"支付宝未授权".equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.settle(50);
        }
        assertEquals("支付宝未授权", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() == ways);
    }

    /** The login screen as its starters open it, then its register button. */
    private static RegisterTypeNewActivity openWays(AppHost host) {
        LoginSteps.openLogin(host);
        host.click(R.id.text_register);
        // Returns the ways screen once it is current, so callers can read its list.
        return host.settleUntil(RegisterTypeNewActivity.class, 1000);
    }

    private static ListView list(RegisterTypeNewActivity ways) {
        return (ListView) ways.findViewById(R.id.register_type_list);
    }

    private static int position(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on the item's type text, so labels must be exact strings; no match gives -1.
            if (label.equals(((TypeItem) list.getAdapter().getItem(i)).getType())) {
                return i;
            }
        }
        return -1;
    }

    private static void pick(AppHost host, RegisterTypeNewActivity ways, String label) {
        int i = position(list(ways), label);
        // Fails with the label as the message when the way is missing from the list.
        assertFalse(label, i < 0);
        list(ways).performItemClick(null, i, i);
        host.settle(300);
    }

    /** Fills the online form and asks for the SMS code, which the stand-in keeps per phone. */
    private static void fill(AppHost host, RegisterOnLineSecondActivity form, String name, String password) {
        // The phone number ends with the name's last four characters, so each free name gets its
        // own phone; for reg0007 this gives 13777770007.
        String phone = "1377777" + name.substring(name.length() - 4);
        ((EditText) form.findViewById(R.id.edit_login_name)).setText(name);
        ((EditText) form.findViewById(R.id.edit_phone)).setText(phone);
        host.click(R.id.btn_send_code);
        host.settle(1000);
        // The sent code is read from the store's smsCodes object under the phone number, and an
        // empty value means no code was sent.
        String code = Store.str(AppHost.server().store().object("smsCodes"), phone);
        assertFalse(code.isEmpty());
        ((EditText) form.findViewById(R.id.edit_code)).setText(code);
        ((EditText) form.findViewById(R.id.edit_password)).setText(password);
        ((EditText) form.findViewById(R.id.edit_password_again)).setText(password);
    }

    /**
     * Synchronized, so two callers cannot take the same counter value.
     */
    private static synchronized String freeName() {
        String name;
        do {
            // Zero-padded to four digits: next 7 gives reg0007. Any name already in the store is
            // skipped and the counter moves on.
            name = "reg" + String.format("%04d", next++);
        } while (AppHost.server().store().findUser(name) != null);
        return name;
    }

    /**
     * Finds a config entry in the store's configs list by its key field and returns that object
     * itself, so changes to it reach the store.
     */
    private static JsonObject config(String key) {
        for (JsonElement e : AppHost.server().store().list("configs")) {
            if (key.equals(Store.str(e.getAsJsonObject(), "key"))) {
                return e.getAsJsonObject();
            }
        }
        // A missing key fails the test with the key as the message.
        throw new AssertionError(key);
    }
}
