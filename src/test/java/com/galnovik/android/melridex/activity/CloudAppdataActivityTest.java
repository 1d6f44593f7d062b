/*
 * These tests open CloudAppdataActivity the way the My tab's shortcuts do, for a user made by
 * DiskSteps. They check which of the screen's two lists is shown and what it holds. They upload a
 * file by answering the screen's picker request with a file Uri, then download it again by tapping
 * its row. Finally they empty a folder through the client API to see the empty state.
 */
package com.galnovik.android.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.common.MelridexSession;
import com.galnovik.android.melridex.model.Details;
import com.ixlavik.intelligenceportal.AppHost;
import com.melridex.client.MelridexAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** App data (credit archives / medical reports), opened as the My tab's yun_lin_one and yun_lin_two do. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CloudAppdataActivityTest {

    private final AppHost host = new AppHost();
    /**
     * JUnit builds one instance per test, so each test gets its own user.
     */
    private final String user = DiskSteps.newUser();

    /**
     * infokey picks which list the screen fills and isAppdata picks the folder; these tests pair 0
     * with the archives list and 1 with the reports list. settle(1500) gives the listing time to
     * load.
     */
    private CloudAppdataActivity open(int infokey, int isAppdata) {
        Intent intent = DiskSteps.myTab(CloudAppdataActivity.class, user);
        intent.putExtra("infokey", infokey);
        intent.putExtra("isAppdata", isAppdata);
        host.start(intent);
        host.settle(1500);
        // The opened screen is taken from the host and cast, not taken from start().
        return (CloudAppdataActivity) host.current();
    }

    /**
     * The adapter's items are Details; their names make a plain list to compare, e.g.
     * "[个人信用报告2015.txt]".
     */
    private static List<String> names(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((Details) list.getAdapter().getItem(i)).getName());
        }
        return out;
    }

    @Test
    public void eachShortcut_listsWhatItsFolderHolds() {
        CloudAppdataActivity archives = open(R.id.lw_archives_content, 0);
        assertEquals("信用档案", ((TextView) archives.findViewById(R.id.text_title)).getText().toString());
        assertEquals(View.VISIBLE, archives.findViewById(R.id.lw_archives_content).getVisibility());
        assertEquals(View.GONE, archives.findViewById(R.id.lw_report_contener).getVisibility());
        // The archives folder is expected to hold exactly this one file when the test starts.
        assertEquals("[个人信用报告2015.txt]", names(archives, R.id.lw_archives_content).toString());

        CloudAppdataActivity reports = open(R.id.lw_report_contener, 1);
        assertEquals(View.VISIBLE, reports.findViewById(R.id.lw_report_contener).getVisibility());
        assertEquals("[年度体检2015.txt]", names(reports, R.id.lw_report_contener).toString());
    }

    @Test
    public void upload_appearsInTheFolder_andDownloadLandsOnTheDevice() throws Exception {
        CloudAppdataActivity a = open(R.id.lw_report_contener, 1);
        // The file is written to the cache dir and handed back as a file Uri, as a picker result
        // would be.
        File picked = new File(AppHost.context().getCacheDir(), "体检2016.txt");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write("血糖偏高。".getBytes(StandardCharsets.UTF_8));
        }
        a.findViewById(R.id.lw_btn_upload).performClick();
        // The upload click starts a picker for a result; the test takes that intent, answers it
        // with RESULT_OK and the file's Uri, then waits 2 s for the upload and the refreshed list.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        host.settle(2000);
        // The current names serve as the failure message.
        assertTrue(names(a, R.id.lw_report_contener).toString(),
                names(a, R.id.lw_report_contener).contains("体检2016.txt"));

        ListView list = (ListView) a.findViewById(R.id.lw_report_contener);
        int at = names(a, R.id.lw_report_contener).indexOf("体检2016.txt");
        // Clicking the row starts the download; the row index is used as both position and id.
        list.performItemClick(null, at, at);
        host.settle(1500);
        Details d = (Details) list.getAdapter().getItem(at);
        // The cloud path is the reports folder under the app data root plus the file name.
        assertEquals("/应用数据/体检报告/体检2016.txt", d.getPath());
        // The download lands at getObjectPath with the same UTF-8 bytes that were uploaded.
        assertEquals("血糖偏高。", new String(Files.readAllBytes(new File(d.getObjectPath()).toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void anEmptyFolder_saysSo() throws Exception {
        // The delete goes through the client API with a session for the same user, not through the
        // screen, so the screen opens on an empty folder.
        new MelridexAPI<MelridexSession>(new MelridexSession(user, "dev-1", "1", "token-" + user, "r1"))
                .delete("/应用数据/信用档案/个人信用报告2015.txt");
        CloudAppdataActivity a = open(R.id.lw_archives_content, 0);
        assertEquals(0, names(a, R.id.lw_archives_content).size());
        // With no rows, the empty-text view is shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lw_empty_text).getVisibility());
    }
}
