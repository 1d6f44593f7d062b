/*
 * Tests the gas tile on the Family tab: the card list with arrears, a card's fee, binding with a
 * company and password, rebinding a card whose stored password fails, and deleting. gasCards
 * rewrites family F1001's type "3" bindings in the server's store from card and password pairs.
 * open taps the tile and returns whichever screen the bindings lead to.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.gas;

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

/** Gas fees from the Family tab's gas tile: the card list with arrears, a card's fee, bind with password, delete. */
@RunWith(RobolectricTestRunner.class)
public class NewGasListActivityTest {

    private AppHost host;

    /**
     * Takes card and password in pairs; an odd count makes the last password index run past the
     * array and throw.
     */
    static void gasCards(String... cardAndPassword) {
        Store store = AppHost.server().store();
        synchronized (store) {
            for (Iterator<JsonElement> it = store.list("feeBindings").iterator(); it.hasNext();) {
                JsonObject b = it.next().getAsJsonObject();
                // Only type "3" entries of F1001 are removed, leaving water and electricity
                // bindings as they were.
                if ("F1001".equals(Store.str(b, "familyId")) && "3".equals(Store.str(b, "type"))) {
                    it.remove();
                }
            }
            // Steps by two so that i is the card and i + 1 its password.
            for (int i = 0; i < cardAndPassword.length; i += 2) {
                store.list("feeBindings").add(JsonParser.parseString("{\"id\":\"G" + cardAndPassword[i]
                        + "\",\"familyId\":\"F1001\",\"type\":\"3\",\"account\":\"" + cardAndPassword[i]
                        + "\",\"orgCode\":\"NJGH\",\"orgName\":\"南京港华燃气\",\"password\":\""
                        + cardAndPassword[i + 1] + "\"}"));
            }
        }
    }

    @Before
    public void setUp() {
        host = new AppHost();
        FamilyTab.signedIn("0");
    }

    /** Taps the Family tab's gas tile. */
    private Activity open() {
        // Reaches into the Family fragment's view for the tile and clicks it there.
        FamilyTab.open(host).getView().findViewById(R.id.family_gaslayout).performClick();
        return host.settle(1500);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsListWithArrearsAndACardShowsItsFee() {
        gasCards("4004001", "123456", "4004002", "654321");
        Activity screen = open();
        ListView list = (ListView) screen.findViewById(R.id.fee_listview);
        // Both cards are listed; the first card's arrears appear in its row.
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("欠费48.00元", ((TextView) row.findViewById(R.id.gas_arrearage)).getText().toString());
        // The click is made on the row's inner gas_list view, which is what opens the card.
        row.findViewById(R.id.gas_list).performClick();
        NewGasActivity fee = host.settleUntil(NewGasActivity.class, 1500);
        assertEquals("卡号：4004001", text(fee, R.id.fee_account_text));
        assertEquals("欠费48.00元", text(fee, R.id.fee_arrearage_text));
    }

    @Test
    public void noCardBindsWithCompanyAndPasswordWrongPasswordRefused() {
        gasCards();
        Activity screen = open();
        // host.describe() is the failure message, so a wrong screen is reported by what is shown.
        assertTrue(host.describe(), screen instanceof NewGasBindActivity);
        host.click(R.id.fee_company_layout);
        FeeChooseCompanyActivity chooser = host.settleUntil(FeeChooseCompanyActivity.class, 1500);
        host.settle(1000);
        ((ListView) chooser.findViewById(R.id.fee_list)).performItemClick(null, 0, 0);
        host.settle(300);
        ((EditText) screen.findViewById(R.id.fee_account_edit)).setText("4004001");
        host.click(R.id.fee_bind_btn);
        // No settle is needed: an empty password is refused on the phone before any request is
        // sent.
        assertEquals("请输入卡号和密码", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.fee_password_edit)).setText("000000");
        host.click(R.id.fee_bind_btn);
        host.settle(1500);
        // A wrong password for a known card is refused by the server after the request.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.fee_password_edit)).setText("123456");
        host.click(R.id.fee_bind_btn);
        // A successful bind goes on to the list screen, waited for up to 3 s.
        NewGasListActivity list = host.settleUntil(NewGasListActivity.class, 3000);
        host.settle(1500);
        ListView rows = (ListView) list.findViewById(R.id.fee_listview);
        assertEquals(1, rows.getAdapter().getCount());
        // The fee is also cached in the application under the card number, read back as the string
        // 48.00.
        assertEquals("48.00", IpApplication.getInstance().getGasFee("4004001"));
    }

    @Test
    public void aCardWhosePasswordChangedOpensRebinding() {
        // The card is stored with 000000, which the server refuses as a wrong password when
        // binding above.
        gasCards("4004002", "000000");
        ListView list = (ListView) open().findViewById(R.id.fee_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.gas_list).performClick();
        NewGasBindActivity rebind = host.settleUntil(NewGasBindActivity.class, 1500);
        // Opened for an existing card, the bind screen shows its edit title and the card number
        // already filled.
        assertEquals("修改燃气卡", text(rebind, R.id.text_title));
        assertEquals("4004002", text(rebind, R.id.fee_account_edit));
    }

    @Test
    public void deleteRemovesTheCard() {
        gasCards("4004001", "123456", "4004002", "654321");
        NewGasListActivity screen = (NewGasListActivity) open();
        // The delete button switches the rows into delete mode so each row's delete control acts.
        host.click(R.id.fee_delete_btn);
        ListView list = (ListView) screen.findViewById(R.id.fee_listview);
        // Row 1 is the second card; its delete control asks for confirmation first.
        android.view.View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.gas_delete).performClick();
        host.settle(300);
        // The confirmation is a support DialogFragment looked up by the tag the screen shows it
        // under.
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                screen.getSupportFragmentManager().findFragmentByTag("");
        ((android.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // Lets the unbind request and the list reload finish before the toast and the count are
        // read.
        host.settle(2500);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) screen.findViewById(R.id.fee_listview)).getAdapter().getCount());
    }
}
