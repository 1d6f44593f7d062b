/*
 * Tests the electricity card on the My tab: with no account it opens binding, with one it opens
 * that account's fee, and with several it opens a list. The static helpers rewrite family F1001's
 * type "2" bindings straight in the server's store, put the main screen on the My tab and tap the
 * card. The gas and map tests reuse them. The single test binds an account, adds a second, opens
 * it and unbinds it, checking the list drop to one row.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.electric;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.family.FamilyTab;
import com.ixlavik.intelligenceportal.activity.family.fee.FeeChooseCompanyActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;

import standin.Store;

/** Electricity from the My tab's card (2927): none binds, one opens its fee, several list; unbind. */
@RunWith(RobolectricTestRunner.class)
public class ElectricActivityTest {

    private AppHost host;

    /** Leaves the test family with exactly the given electricity accounts bound. */
    static void powerAccounts(String... accounts) {
        // Edits the store the in-process server answers from, so the next request sees exactly
        // these bindings.
        Store store = AppHost.server().store();
        // Holds the store's lock so the removal and the additions happen as one step for any other
        // code that locks it.
        synchronized (store) {
            // Removes through the iterator so that deleting while walking the list does not throw
            // ConcurrentModificationException.
            for (Iterator<JsonElement> it = store.list("feeBindings").iterator(); it.hasNext();) {
                JsonObject b = it.next().getAsJsonObject();
                // Only this family's type "2" entries are dropped; other families and other fee
                // types stay untouched.
                if ("F1001".equals(Store.str(b, "familyId")) && "2".equals(Store.str(b, "type"))) {
                    it.remove();
                }
            }
            for (String a : accounts) {
                // Each binding's id is "P" plus the account, so passing the same account twice
                // stores two entries with one id.
                store.list("feeBindings").add(JsonParser.parseString("{\"id\":\"P" + a
                        + "\",\"familyId\":\"F1001\",\"type\":\"2\",\"account\":\"" + a
                        + "\",\"orgCode\":\"NJGD\",\"orgName\":\"国网南京供电公司\",\"password\":\"\"}"));
            }
        }
    }

    /** Taps the My tab's electricity card once its figures (2927) have loaded. */
    static Activity tapCard(AppHost host) {
        // Waits for the card's figures to load first, since the tap is made only after they have
        // arrived.
        host.settle(2500);
        host.click(R.id.family_eleclayout);
        // Returns whichever screen the card opened, so the caller can check which kind it was.
        return host.settle(1500);
    }

    /** The main screen with the My tab shown. */
    static void myTab(AppHost host) {
        FamilyTab.main(host);
        host.click(R.id.tab_my);
    }

    @Before
    public void setUp() {
        host = new AppHost();
        FamilyTab.signedIn("0");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bindShowsTheFeeThenSeveralListAndUnbindRemoves() {
        // With no arguments every electricity binding is cleared, so the card must open the bind
        // screen.
        powerAccounts();
        myTab(host);
        ElectricBindActivity bind = (ElectricBindActivity) tapCard(host);
        host.click(R.id.fee_company_layout);
        FeeChooseCompanyActivity chooser = host.settleUntil(FeeChooseCompanyActivity.class, 1500);
        host.settle(1000);
        ((ListView) chooser.findViewById(R.id.fee_list)).performItemClick(null, 0, 0);
        host.settle(300);
        assertEquals("国网南京供电公司", text(bind, R.id.fee_company_text));

        ((EditText) bind.findViewById(R.id.fee_account_edit)).setText("1234");
        host.click(R.id.fee_bind_btn);
        host.settle(1500);
        // The server refuses 1234, and the bind screen stays open so the same EditText can be
        // reused.
        assertEquals("户号不存在，请核对后重新输入", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.fee_account_edit)).setText("3003001");
        host.click(R.id.fee_bind_btn);
        // A valid account opens its fee screen, waited for up to 3 s because the bind request runs
        // first.
        ElectricActivity fee = host.settleUntil(ElectricActivity.class, 3000);
        host.settle(1500);
        assertEquals("户号：3003001", text(fee, R.id.fee_account_text));
        assertEquals("欠费86.20元", text(fee, R.id.fee_arrearage_text));
        fee.finish();
        // Finishing the fee screen returns to the main screen, where the card can be tapped again.
        host.settleUntil(MainActivity.class, 1000);

        // a second account, as an earlier bind would have left it: the card opens the list
        powerAccounts("3003001", "3003002");
        ElectricListActivity list = (ElectricListActivity) tapCard(host);
        ListView rows = (ListView) list.findViewById(R.id.fee_listview);
        assertEquals(2, rows.getAdapter().getCount());
        // Each list item is a single string: account and arrears separated by four spaces.
        assertEquals("户号：3003001    欠费86.20元", rows.getAdapter().getItem(0));

        // Position 1 opens the second account, which owes nothing.
        rows.performItemClick(null, 1, 0);
        ElectricActivity two = host.settleUntil(ElectricActivity.class, 1500);
        host.settle(1000);
        assertEquals("暂无欠费", text(two, R.id.fee_arrearage_text));
        host.click(R.id.fee_unbind_btn);
        // Unbinding closes the fee screen and returns to the list, which reloads from the server.
        host.settleUntil(ElectricListActivity.class, 1500);
        host.settle(1000);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // The list screen is the same object as before, and its adapter now holds one account.
        assertEquals(1, ((ListView) list.findViewById(R.id.fee_listview)).getAdapter().getCount());
    }
}
