/*
 * Exercises the contacts backup screen through AppHost, with the device's contacts held in a
 * FakeProvider registered under the contacts authority. contact() seeds rows and open() starts the
 * screen with the My-tab intent. text() and deviceNames() read back the labels and the provider's
 * name rows, and confirm() accepts the latest dialog. The first test backs up two contacts, wipes
 * the device, reseeds one and restores, expecting only the missing contact to be added. The second
 * test checks the refusals when there are no contacts and no backup. Each test uses a fresh user,
 * so cloud backups from one test never show up in another.
 */
package com.galnovik.android.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.ixlavik.intelligenceportal.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts backup, opened as the My tab's yun_lin_four does; the device's contacts are a FakeProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ContactsActivityTest {

    /**
     * FakeProvider keys its tables by URI path, so the helpers must use the same path that the
     * screen queries, or the screen would see no rows.
     */
    private static final String DATA = ContactsContract.Data.CONTENT_URI.getPath();

    private final AppHost host = new AppHost();
    private final String user = DiskSteps.newUser();
    /**
     * Built per test instance and installed for the contacts authority, so the screen's
     * ContentResolver queries and inserts land in these in-memory tables.
     */
    private final FakeProvider contacts = Robolectric.setupContentProvider(FakeProvider.class, ContactsContract.AUTHORITY);

    private void contact(String name, String phone) {
        List<ContentValues> raw = contacts.table(ContactsContract.RawContacts.CONTENT_URI.getPath());
        raw.add(new ContentValues());
        // The raw contact id is the table size after the add, so ids run 1, 2, and so on; the
        // second contact gets id 2. After contacts.clear() the numbering starts again at 1.
        long id = raw.size();
        ContentValues n = new ContentValues();
        n.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        n.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        n.put(ContactsContract.Data.DATA1, name);
        // The name row and the phone row share the same raw contact id, which is how the screen
        // can pair a name with its number.
        contacts.table(DATA).add(n);
        ContentValues p = new ContentValues();
        p.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        p.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        p.put(ContactsContract.Data.DATA1, phone);
        contacts.table(DATA).add(p);
    }

    private ContactsActivity open() {
        host.start(DiskSteps.myTab(ContactsActivity.class, user));
        // Loading is asynchronous, so the looper must run before the labels hold counts instead of
        // their initial text.
        host.settle(1500);
        return (ContactsActivity) host.current();
    }

    private static String text(ContactsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private List<String> deviceNames() {
        List<String> out = new ArrayList<String>();
        for (ContentValues row : contacts.table(DATA)) {
            // Only structured-name rows are kept, so each contact appears once however many phone
            // rows it has, in insertion order.
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                out.add(row.getAsString(ContactsContract.Data.DATA1));
            }
        }
        return out;
    }

    private void confirm() {
        // This acts on whichever dialog opened last, so it must be called straight after the click
        // that raised the confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);
    }

    @Test
    public void contacts_backUp_andRestoreBringsThemBack() {
        contact("张三", "13800000001");
        contact("李四", "13900000002");
        ContactsActivity a = open();
        assertEquals("本机联系人：2 个", text(a, R.id.lw_contacts_local));
        assertEquals("云端还没有备份", text(a, R.id.lw_contacts_cloud));

        host.click(R.id.lw_btn_contacts_backup);
        host.settle(1500);
        assertEquals("已备份 2 个联系人", ShadowToast.getTextOfLatestToast());
        assertTrue(text(a, R.id.lw_contacts_cloud), text(a, R.id.lw_contacts_cloud).startsWith("云端联系人：2 个"));
        ListView history = (ListView) a.findViewById(R.id.lw_contacts_history);
        assertEquals(1, history.getAdapter().getCount());
        assertTrue(String.valueOf(history.getAdapter().getItem(0)).contains("2个联系人"));

        // The backup held two contacts and the device now holds one of them, so the restore should
        // add exactly one. The restored name is appended after the reseeded one, and the local
        // count goes back to 2.
        contacts.clear();
        contact("张三", "13800000001");
        host.click(R.id.lw_btn_contacts_restore);
        confirm();
        assertEquals("已恢复 1 个联系人", ShadowToast.getTextOfLatestToast());
        assertEquals("[张三, 李四]", deviceNames().toString());
        assertEquals("本机联系人：2 个", text(a, R.id.lw_contacts_local));
    }

    @Test
    public void noContacts_isRefused_andRestoreWithoutABackupSaysSo() {
        ContactsActivity a = open();
        host.click(R.id.lw_btn_contacts_backup);
        // No extra settle is needed because the refusal toast appears within the 200 ms that
        // host.click already runs.
        assertEquals("本机没有联系人", ShadowToast.getTextOfLatestToast());
        host.click(R.id.lw_btn_contacts_restore);
        confirm();
        assertEquals("没有备份", ShadowToast.getTextOfLatestToast());
        assertEquals("本机联系人：0 个", text(a, R.id.lw_contacts_local));
    }
}
