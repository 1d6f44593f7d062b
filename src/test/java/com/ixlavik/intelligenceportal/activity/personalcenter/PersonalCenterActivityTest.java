/*
 * Checks the personal centre and two screens reached from it. One test opens the real-name screen
 * and edits the company through its dialog. It expects an empty value to be refused, a new value
 * to show, and that value to remain when the screen is started afresh. The other test opens the
 * scan records and pages once through the list footer, checking row counts and that no scan time
 * repeats. open sets the user and waits for the centre to load, and findEdit digs the dialog's
 * text field out of its view tree.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.personalcenter.ScanRecord;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Personal centre (avatar/name on the My tab, 2929): real-name info (2930) with an edit (2931)
 * that is stored and shown; scan records (2933) paged by record offset.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    private static PersonalCenterActivity open(AppHost host) {
        IpApplication.getInstance().setUserId("13900000000");
        PersonalCenterActivity screen = (PersonalCenterActivity) host.start(
                new Intent(AppHost.context(), PersonalCenterActivity.class));
        host.settle(1500);
        return screen;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void realNameInfoShowsAndCompanyEditIsStored() {
        AppHost host = new AppHost();
        PersonalCenterActivity center = open(host);
        assertEquals("测试用户", text(center, R.id.text_pc_nickname));

        host.click(R.id.relateShiming);
        ShiMingActivity shiming = host.settleUntil(ShiMingActivity.class, 2000);
        host.settle(1500);
        assertEquals("320111199001010011", text(shiming, R.id.textIDNum));
        assertEquals("工程师", text(shiming, R.id.textProfession));

        host.click(R.id.relateCompany);
        // The company row shows its editor as an AlertDialog, taken here as the latest dialog
        // shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = findEdit(dialog);
        assertEquals("南京浦口科技有限公司", edit.getText().toString());
        edit.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty value gets the empty-content toast, and the same dialog is then reused for the
        // valid value.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        edit.setText("南京江北新区管委会");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the save request time to finish before the company field is read.
        host.settle(2500);
        assertEquals("南京江北新区管委会", text(shiming, R.id.textCompany));

        // a fresh screen reads the stored value
        host.start(new Intent(AppHost.context(), ShiMingActivity.class));
        host.settle(1500);
        assertEquals("南京江北新区管委会", text(host.current(), R.id.textCompany));
    }

    private static EditText findEdit(AlertDialog dialog) {
        return (EditText) findEdit(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if the tree holds
     * none.
     */
    private static android.view.View findEdit(android.view.View v) {
        if (v instanceof EditText) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = findEdit(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void scanRecordsPageWithoutRepeats() {
        AppHost host = new AppHost();
        open(host);
        host.click(R.id.relateScanRecord);
        ScanRecordActivity records = host.settleUntil(ScanRecordActivity.class, 2000);
        host.settle(1500);
        assertEquals("QR10001", records.getIntent().getStringExtra("qrId"));
        ListView list = (ListView) records.findViewById(R.id.listViewRecord);
        // A first page of thirty data rows, with footer views not counted.
        assertEquals(30, list.getAdapter().getCount() - list.getFooterViewsCount());

        // Tapping the footer hint loads the next page.
        list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        host.settle(1500);
        int rows = list.getAdapter().getCount() - list.getFooterViewsCount();
        // Fifteen more rows arrive for 45 in all, so the second request continued from offset
        // thirty.
        assertEquals(45, rows);
        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < rows; i++) {
            seen.add(((ScanRecord) list.getAdapter().getItem(i)).getScanTime());
        }
        // Scan times serve as row identities: 45 distinct values means no row from the first page
        // came back again.
        assertEquals(45, seen.size());
        // After the short second page, the footer reports that all data is loaded.
        assertEquals("已加载完全部数据!", ((TextView) list.findViewById(
                R.id.xlistview_footer_hint_textview)).getText().toString());
    }
}
