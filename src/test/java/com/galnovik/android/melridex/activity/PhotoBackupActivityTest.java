/*
 * Exercises the photo backup screen, with the device's media library held in a FakeProvider
 * registered under the MediaStore authority. photo() writes a real file and adds a media row
 * pointing at it, and open() starts the screen with the My-tab intent. backedUp() polls until the
 * backup state label is filled. The tests check the local and cloud counts, a first backup, a
 * repeat backup that sends nothing, and the refusal when the device has no photos.
 */
package com.galnovik.android.melridex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.TextView;

import com.galnovik.android.melridex.R;
import com.galnovik.android.melridex.adapter.PhotoBackUpImageAdapter;
import com.galnovik.android.melridex.model.Details;
import com.ixlavik.intelligenceportal.AppHost;

import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Photo backup, opened as the My tab's yun_lin_three does; the device's media library is a FakeProvider. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PhotoBackupActivityTest {

    private final AppHost host = new AppHost();
    private final String user = DiskSteps.newUser();
    /**
     * The screen's media queries read this table by path and get back only the DATA and SIZE
     * columns that photo() sets.
     */
    private final FakeProvider media = Robolectric.setupContentProvider(FakeProvider.class, MediaStore.AUTHORITY);

    private void photo(String name, String content) throws Exception {
        // The upload reads the actual file at the DATA path, so real bytes must exist on disk, not
        // just a provider row.
        File file = new File(AppHost.context().getExternalFilesDir(null), "DCIM/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        media.table(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath()).add(row);
    }

    private PhotoBackupActivity open() {
        host.start(DiskSteps.myTab(PhotoBackupActivity.class, user));
        host.settle(1500);
        return (PhotoBackupActivity) host.current();
    }

    /** Settles until the backup reports, for at most 8 s. */
    private void backedUp(PhotoBackupActivity a) {
        // Polls in 250 ms steps, at most 32 times, and stops as soon as the state label is
        // non-empty. A stale message would therefore end the wait at once.
        for (int t = 0; t < 8000 && text(a, R.id.lw_backup_state).isEmpty(); t += 250) {
            host.settle(250);
        }
    }

    private static List<String> album(PhotoBackupActivity a) {
        PhotoBackUpImageAdapter adapter = (PhotoBackUpImageAdapter) ((GridView) a.findViewById(R.id.lw_album_grid)).getAdapter();
        List<String> out = new ArrayList<String>();
        for (Details d : adapter.getList()) {
            out.add(d.getName());
        }
        return out;
    }

    private static String text(PhotoBackupActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void devicePhotos_backUpAndAppearInTheAlbum() throws Exception {
        photo("IMG_0001.jpg", "photo one");
        photo("IMG_0002.jpg", "photo two");
        PhotoBackupActivity a = open();
        assertEquals("本机照片和视频（2）", text(a, R.id.lw_local_title));
        // The cloud album already holds two seeded items before any backup, so two uploads bring
        // it to four.
        assertEquals("云相册（2）", text(a, R.id.lw_album_title));

        host.click(R.id.lw_btn_backup);
        backedUp(a);
        assertEquals("已备份 2 个文件", text(a, R.id.lw_backup_state));
        assertTrue(album(a).toString(), album(a).contains("IMG_0001.jpg") && album(a).contains("IMG_0002.jpg"));
        assertEquals("云相册（4）", text(a, R.id.lw_album_title));
    }

    @Test
    public void backingUpAgain_sendsNothing_andNoPhotosIsRefused() throws Exception {
        photo("IMG_0003.jpg", "photo three");
        PhotoBackupActivity a = open();
        host.click(R.id.lw_btn_backup);
        backedUp(a);
        ((TextView) a.findViewById(R.id.lw_backup_state)).setText("");
        host.click(R.id.lw_btn_backup);
        backedUp(a);
        assertEquals("云相册已是最新，无需备份", text(a, R.id.lw_backup_state));
        // Still three (two seeded items plus the one photo), which confirms the repeat backup
        // uploaded nothing.
        assertEquals("云相册（3）", text(a, R.id.lw_album_title));

        media.clear();
        // A new screen is opened after clearing the provider, so its counts are read from the
        // now-empty media table.
        PhotoBackupActivity empty = open();
        host.click(R.id.lw_btn_backup);
        assertEquals("本机没有照片和视频", ShadowToast.getTextOfLatestToast());
        assertEquals("本机照片和视频（0）", text(empty, R.id.lw_local_title));
    }
}
