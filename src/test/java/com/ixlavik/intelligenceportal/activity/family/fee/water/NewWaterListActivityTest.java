/*
 * Tests the water tile on the Family tab: one account opens its fee directly, none opens binding,
 * and several open a list where an account can be deleted. waterAccounts rewrites family F1001's
 * type "1" bindings in the server's store. Each test sets bindings first, then taps the tile
 * through open.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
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

/** Water fees from the Family tab's water tile: one, none or several accounts; bind with a company; delete. */
@RunWith(RobolectricTestRunner.class)
public class NewWaterListActivityTest {

    private AppHost host;

    /** Leaves the test family with exactly the given water accounts bound. */
    static void waterAccounts(String... accounts) {
        // The in-process server answers from this store, so the next request sees only these
        // accounts.
        Store store = AppHost.server().store();
        synchronized (store) {
            for (Iterator<JsonElement> it = store.list("feeBindings").iterator(); it.hasNext();) {
                JsonObject b = it.next().getAsJsonObject();
                // Only type "1" entries of F1001 are removed, leaving other fee types as they
                // were.
                if ("F1001".equals(Store.str(b, "familyId")) && "1".equals(Store.str(b, "type"))) {
                    it.remove();
                }
            }
            for (String a : accounts) {
                // Each entry's id is "W" plus the account; the password is empty.
                store.list("feeBindings").add(JsonParser.parseString("{\"id\":\"W" + a
                        + "\",\"familyId\":\"F1001\",\"type\":\"1\",\"account\":\"" + a
                        + "\",\"orgCode\":\"NJSW\",\"orgName\":\"南京水务集团\",\"password\":\"\"}"));
            }
        }
    }

    @Before
    public void setUp() {
        host = new AppHost();
        FamilyTab.signedIn("0");
    }

    /** Taps the Family tab's water tile. */
    private Activity open() {
        // Clicks the tile inside the Family fragment and returns whichever screen it leads to
        // after 1.5 s.
        FamilyTab.open(host).getView().findViewById(R.id.family_waterlayout).performClick();
        return host.settle(1500);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void oneAccountOpensItsFee() {
        waterAccounts("1001001");
        Activity screen = open();
        // With exactly one account, the tile skips the list and shows that account's fee screen.
        assertTrue(screen instanceof NewWaterActivity);
        assertEquals("户号：1001001", text(screen, R.id.fee_account_text));
        assertEquals("欠费35.60元", text(screen, R.id.fee_arrearage_text));
        // Opening the fee also caches the arrears in the application under the account, as 35.60.
        assertEquals("35.60", IpApplication.getInstance().getWaterFee("1001001"));
    }

    @Test
    public void noAccountBindsOneWithCompanyAndItShowsWithItsFee() {
        waterAccounts();
        Activity screen = open();
        // host.describe() is the failure message, showing what is on screen if binding did not
        // open.
        assertTrue(host.describe(), screen instanceof NewWaterBindActivity);

        // no company picked: refused before sending
        ((EditText) screen.findViewById(R.id.fee_account_edit)).setText("1001002");
        host.click(R.id.fee_bind_btn);
        // Read without settling, because the company check fails before any request.
        assertEquals("请选择自来水公司", ShadowToast.getTextOfLatestToast());

        host.click(R.id.fee_company_layout);
        FeeChooseCompanyActivity chooser = host.settleUntil(FeeChooseCompanyActivity.class, 1500);
        host.settle(1000);
        ListView companies = (ListView) chooser.findViewById(R.id.fee_list);
        // Two companies are offered; position 0 is picked with a null view.
        assertEquals(2, companies.getAdapter().getCount());
        companies.performItemClick(null, 0, 0);
        host.settle(300);
        // the chooser's result reaches the bind screen
        assertEquals("南京水务集团", text(screen, R.id.fee_company_text));

        // an account not in the company's books is refused by the server
        ((EditText) screen.findViewById(R.id.fee_account_edit)).setText("9999999");
        host.click(R.id.fee_bind_btn);
        host.settle(1500);
        // The server's refusal is shown as a toast, and the bind screen stays for another try.
        assertEquals("户号不存在，请核对缴费单位和户号", ShadowToast.getTextOfLatestToast());

        // bound: the list (509) now holds one account and hands over to its bill (2944)
        ((EditText) screen.findViewById(R.id.fee_account_edit)).setText("1001001");
        host.click(R.id.fee_bind_btn);
        // A good account opens its fee screen, waited for up to 3 s while binding and loading run.
        Activity account = host.settleUntil(NewWaterActivity.class, 3000);
        host.settle(1500);
        assertEquals("户号：1001001", text(account, R.id.fee_account_text));
        assertEquals("欠费35.60元", text(account, R.id.fee_arrearage_text));
    }

    @Test
    public void severalAccountsListWithArrearsAndDeleteRemovesOne() {
        waterAccounts("1001001", "1001002");
        // Seeds the application's fee cache for "water_accounts" so that the first row shows
        // arrears of 35.60.
        IpApplication.getInstance().setFee("water_accounts", "1001001", "35.60");
        Activity screen = open();
        assertTrue(screen instanceof NewWaterListActivity);
        ListView list = (ListView) screen.findViewById(R.id.water_accountlist);
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // Row 0 is built straight from the adapter and reads its arrears from its own
        // water_arrearage view.
        assertEquals("欠费35.60元", ((TextView) row.findViewById(R.id.water_arrearage)).getText().toString());

        // the title's sheet turns on deleting; the row's delete sends 67; the list reloads without it
        host.click(com.dalravia.realtimeroadstatus.R.id.btn_right);
        // The title button opens a dialog, and that dialog's delete entry switches the list into
        // delete mode.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.water_delete).performClick();
        // Row 1 is the second account; its delete control asks for confirmation.
        android.view.View row2 = list.getAdapter().getView(1, null, list);
        row2.findViewById(R.id.water_delete).performClick();
        host.settle(300);
        // The confirmation fragment is found by the tag "tag"; its positive button sends the
        // unbind.
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                ((NewWaterListActivity) screen).getSupportFragmentManager().findFragmentByTag("tag");
        ((android.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // After the unbind and the reload only one account is left, so the list opens that
        // account's fee screen.
        Activity after = host.settle(2500);
        // one account left: the list hands over to that account's screen
        assertTrue(after instanceof NewWaterActivity);
        // The remaining account is the first one, whose row was not deleted.
        assertEquals("户号：1001001", text(after, R.id.fee_account_text));
    }
}
