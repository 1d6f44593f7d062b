/*
 * Opens the share-users screen the way a user reaches it: from the disk's root list, through a
 * folder's share dialog and its neutral button. The first test shares the preselected folder with
 * two users and checks the toast and the state label. The second checks the two refusals: first
 * with no users entered, then after deselecting the only folder.
 */
package com.galnovik.android.melridex.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.adapter.ShareUsersAdapter;
import com.galnovik.android.melridex.model.Details;
import com.ixlavik.intelligenceportal.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a folder with users, reached from the disk's share dialog ("共享给用户"). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareUsersActivityTest {

    private final AppHost host = new AppHost();
    private final String user = DiskSteps.newUser();

    /**
     * Calls share only for the entry whose name matches, so a folder missing from the root leaves
     * no new dialog to act on.
     */
    private ShareUsersActivity open(String folder) {
        host.start(DiskSteps.myTab(EntryActivity.class, user));
        host.settle(1500);
        EntryActivity entry = (EntryActivity) host.current();
        ListView list = (ListView) entry.findViewById(R.id.lw_cloud_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Details d = (Details) list.getAdapter().getItem(i);
            if (d.getName().equals(folder)) {
                entry.share(d);
            }
        }
        host.settle(1500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button of the link dialog starts ShareUsersActivity; AppHost.settleUntil
        // waits up to 3 s for it to reach the top.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShareUsersActivity a = host.settleUntil(ShareUsersActivity.class, 3000);
        host.settle(1500);
        return a;
    }

    private static String text(ShareUsersActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aFolder_isSharedWithTheNamedUsers() {
        ShareUsersActivity a = open("照片");
        ShareUsersAdapter adapter = (ShareUsersAdapter) ((ListView) a.findViewById(R.id.lw_share_list)).getAdapter();
        // The folder that was shared arrives preselected, identified by its absolute path.
        assertEquals(1, adapter.getSelectedItems().size());
        assertEquals("/照片", adapter.getSelectedItems().get(0).getPath());
        assertEquals("还没有共享的文件夹", text(a, R.id.lw_share_state));

        ((EditText) a.findViewById(R.id.lw_share_users_input)).setText("wangwu, zhaoliu");
        host.click(R.id.lw_btn_share);
        host.settle(1500);
        assertEquals("已共享", ShadowToast.getTextOfLatestToast());
        // The input holds two comma-separated names, so the state line reports the folder path
        // with a count of 2.
        assertEquals("/照片（2 位用户）", text(a, R.id.lw_share_state));
    }

    @Test
    public void noUsersOrNoFolder_isRefused() {
        ShareUsersActivity a = open("我的文档");
        // With the users field empty, the share is refused before the folder selection is checked.
        host.click(R.id.lw_btn_share);
        assertEquals("请输入共享的用户", ShadowToast.getTextOfLatestToast());

        ShareUsersAdapter adapter = (ShareUsersAdapter) ((ListView) a.findViewById(R.id.lw_share_list)).getAdapter();
        ((ListView) a.findViewById(R.id.lw_share_list)).performItemClick(null,
                adapter.getSelectedIndexs().get(0), 0);
        ((EditText) a.findViewById(R.id.lw_share_users_input)).setText("wangwu");
        host.click(R.id.lw_btn_share);
        assertEquals("请选择要共享的文件夹", ShadowToast.getTextOfLatestToast());
        // Neither refusal shares anything, so the state label keeps its empty-state text.
        assertEquals("还没有共享的文件夹", text(a, R.id.lw_share_state));
    }
}
