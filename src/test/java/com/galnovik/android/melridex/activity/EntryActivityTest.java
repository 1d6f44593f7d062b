/*
 * Drives the cloud disk's entry screen against the backend that AppHost starts, with a fresh user
 * per test so that each test begins from the same seeded tree. open() sends the session extras,
 * and names() and item() read the file list through its CloudFileAdapter. answer() fills and
 * confirms the input dialog that the screen raises. The tests call the screen's public actions
 * (openFolder, download, delete, share, moveOrCopy, remark) directly, and then settle the looper
 * before reading the list, toasts or dialogs. One test builds a MelridexAPI client with no user or
 * token to show that it refuses before any request is made.
 */
package com.galnovik.android.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.adapter.CloudFileAdapter;
import com.galnovik.android.melridex.common.MelridexSession;
import com.galnovik.android.melridex.model.Details;
import com.ixlavik.intelligenceportal.AppHost;
import com.melridex.client.MelridexAPI;
import com.melridex.client.exception.MelridexUnlinkedException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cloud disk's entry screen against the storage stand-in, started with the Intent and extras
 * that ModuleOpener's "wosmyx" builds (ModuleOpener is not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class EntryActivityTest {

    /**
     * Constructing AppHost starts the backend once, points the app's server setting at it, and
     * clears DataManager's cached instance so no state carries over from an earlier test.
     */
    private final AppHost host = new AppHost();
    /** A fresh user per test: the stand-in gives each user a copy of the seed tree. */
    private final String user = "u" + UUID.randomUUID().toString().substring(0, 8);

    /**
     * Carries the same extras as DiskSteps.myTab, so the screen gets a user id and session token
     * that the backend accepts for this user.
     */
    private EntryActivity open() {
        Intent intent = new Intent(AppHost.context(), EntryActivity.class);
        intent.putExtra("userid", user);
        intent.putExtra("deviceid", "dev-1");
        intent.putExtra("userType", "1");
        intent.putExtra("sessionToken", "token-" + user);
        intent.putExtra("sessionRandom", "r1");
        host.start(intent);
        host.settle(1500);
        return (EntryActivity) host.current();
    }

    private static List<String> names(Activity a) {
        // Names are read in adapter order, so assertions that compare whole lists depend on the
        // order the screen presents.
        CloudFileAdapter adapter = (CloudFileAdapter) ((ListView) a.findViewById(R.id.lw_cloud_list)).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i).getName());
        }
        return out;
    }

    private static Details item(Activity a, String name) {
        CloudFileAdapter adapter = (CloudFileAdapter) ((ListView) a.findViewById(R.id.lw_cloud_list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getName().equals(name)) {
                return adapter.getItem(i);
            }
        }
        // Failing with the current names makes a missing entry easy to diagnose, instead of
        // surfacing later as a null.
        throw new AssertionError("no " + name + " in " + names(a));
    }

    /**
     * Shared by new-folder, move/copy, remark and e-mail prompts; it always targets the latest
     * dialog, so it must follow the action that raised it.
     */
    private void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = findEdit(dialog.getWindow().getDecorView());
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the view
     * tree holds none.
     */
    private static EditText findEdit(android.view.View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEdit(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void browse_opensRootThenAFolder() {
        EntryActivity a = open();
        assertEquals("/", ((TextView) a.findViewById(R.id.lw_path_text)).getText().toString());
        assertTrue(names(a).toString(), names(a).contains("我的文档") && names(a).contains("照片"));
        a.openFolder(item(a, "我的文档"));
        host.settle(1500);
        assertEquals("/我的文档", ((TextView) a.findViewById(R.id.lw_path_text)).getText().toString());
        assertTrue(names(a).toString(), names(a).contains("办事指南.txt"));
        // Back returns to the parent folder rather than closing the screen, which is why the root
        // entry is listed again afterwards.
        a.onBackPressed();
        host.settle(1500);
        assertTrue(names(a).contains("照片"));
    }

    @Test
    public void download_landsOnTheDevice() throws Exception {
        EntryActivity a = open();
        a.openFolder(item(a, "我的文档"));
        host.settle(1500);
        Details d = item(a, "办事指南.txt");
        a.download(d);
        host.settle(1500);
        // The download records its local destination in the Details object, so the file is read
        // from the path the screen chose.
        File local = new File(d.getObjectPath());
        assertTrue(d.hasSuccess());
        assertEquals("市民中心办事指南：请携带身份证原件。",
                new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void upload_newFolder_delete_showInTheList() throws Exception {
        EntryActivity a = open();
        File picked = new File(AppHost.context().getCacheDir(), "申请表.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("姓名：张三".getBytes(StandardCharsets.UTF_8));
        }
        a.findViewById(R.id.lw_btn_upload).performClick();
        // Upload starts a content picker for a result. receiveResult then hands back the cached
        // file's Uri as if the user had picked it.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // This wait is longer than the others to give the upload time to finish and refresh the
        // list.
        host.settle(2000);
        assertTrue(names(a).toString(), names(a).contains("申请表.txt"));

        host.click(R.id.lw_btn_new_folder);
        answer("社保材料");
        assertTrue(names(a).toString(), names(a).contains("社保材料"));

        a.delete(item(a, "社保材料"));
        // Delete only asks for confirmation; nothing is removed until the positive button is
        // pressed and the looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(1500);
        assertTrue(!names(a).contains("社保材料"));
    }

    @Test
    public void share_givesALink() {
        EntryActivity a = open();
        a.share(item(a, "照片"));
        host.settle(1500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String url = shadowOf(dialog).getMessage().toString();
        // The share link must point at the local backend's address, which shows the URL comes from
        // the server setting AppHost installs.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/znmh_FEP/disk/s/"));
    }

    @Test
    public void emptyFolderName_getsTheAppsMessage() {
        EntryActivity a = open();
        int before = names(a).size();
        host.click(R.id.lw_btn_new_folder);
        // A blank name counts as empty, so the screen shows its own message and the list size
        // stays the same.
        answer("   ");
        assertEquals("文件夹名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, names(a).size());
    }

    @Test
    public void search_findsByName_andAnEmptyQueryShowsTheFolderAgain() {
        EntryActivity a = open();
        ((EditText) a.findViewById(R.id.lw_search_input)).setText("指南");
        host.click(R.id.lw_search_btn);
        host.settle(1500);
        assertEquals("[办事指南.txt]", names(a).toString());
        ((EditText) a.findViewById(R.id.lw_search_input)).setText("  ");
        host.click(R.id.lw_search_btn);
        host.settle(1500);
        assertTrue(names(a).toString(), names(a).contains("我的文档") && names(a).contains("照片"));
    }

    @Test
    public void moveAndCopy_placeTheFileInTheTargetFolder_aTakenNameFails() {
        EntryActivity a = open();
        a.openFolder(item(a, "我的文档"));
        host.settle(1500);
        // The flag selects move: after moving the guide into the relative target and copying the
        // minutes to an absolute path, only the minutes remain here.
        a.moveOrCopy(item(a, "办事指南.txt"), true);
        answer("照片");
        a.moveOrCopy(item(a, "会议纪要.txt"), false);
        answer("/共享资料");
        assertEquals("[会议纪要.txt]", names(a).toString());

        // A second copy to the same folder collides with the name already there, and the screen
        // reports a generic failure.
        a.moveOrCopy(item(a, "会议纪要.txt"), false);
        answer("/共享资料");
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());

        a.onBackPressed();
        host.settle(1500);
        a.openFolder(item(a, "照片"));
        host.settle(1500);
        assertTrue(names(a).toString(), names(a).contains("办事指南.txt"));
        a.onBackPressed();
        host.settle(1500);
        a.openFolder(item(a, "共享资料"));
        host.settle(1500);
        assertEquals("[会议纪要.txt]", names(a).toString());
    }

    @Test
    public void remark_isKeptOnTheFile() {
        EntryActivity a = open();
        a.openFolder(item(a, "我的文档"));
        host.settle(1500);
        a.remark(item(a, "办事指南.txt"));
        answer("已核对");
        // The item is looked up again after answering, so this checks the refreshed list and not
        // the old Details object.
        assertEquals("已核对", item(a, "办事指南.txt").getRemark());
    }

    @Test
    public void shareByEmail_sendsTheLink() {
        EntryActivity a = open();
        a.share(item(a, "照片"));
        host.settle(1500);
        AlertDialog link = ShadowAlertDialog.getLatestAlertDialog();
        String url = shadowOf(link).getMessage().toString();
        // The link dialog's positive button opens a second prompt for recipients; a short settle
        // is enough for it to appear.
        link.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(200);
        // Two comma-separated addresses are recorded as a two-element JSON array with the spaces
        // trimmed, as the assertion on "to" shows.
        answer("zhang@example.cn, li@example.cn");
        assertEquals("邮件已发送", ShadowToast.getTextOfLatestToast());
        // The backend keeps sent mails per user, so the first mail of this test's fresh user is
        // the one just sent.
        com.google.gson.JsonObject mail = AppHost.server().store().object("diskUsers").getAsJsonObject(user)
                .getAsJsonArray("mails").get(0).getAsJsonObject();
        assertEquals("[\"zhang@example.cn\",\"li@example.cn\"]", mail.get("to").toString());
        assertEquals(url, mail.get("content").getAsString());
    }

    @Test
    public void withoutASession_theClientRefusesAndTheScreenSaysSo() throws Exception {
        // A session with no user id and no token counts as unlinked, so metadata() throws before
        // reaching the service.
        MelridexAPI<MelridexSession> api = new MelridexAPI<MelridexSession>(
                new MelridexSession(null, "dev-1", "1", null, null));
        try {
            api.metadata("/", 0, null, true, null);
            fail("an unlinked session must not reach the service");
        } catch (MelridexUnlinkedException expected) {
            // the unlinked error
        }
        // An intent with no session extras makes the screen ask the user to log in rather than
        // load the list.
        Intent intent = new Intent(AppHost.context(), EntryActivity.class);
        host.start(intent);
        host.settle(1000);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
