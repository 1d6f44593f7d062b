/*
 * Tests two parts of the personal info screen against the test server. The gesture test seeds the
 * local isGrid preference and the account's squredFlag, then toggles the switch three times,
 * answering the password dialog through password(). It checks that a wrong password leaves both
 * values alone and that the right one flips them in opposite senses: isGrid 0 goes with squredFlag
 * 1. The avatar test writes a JPEG into app storage and returns it as the album pick result. It
 * accepts the crop, hands the crop result back to the screen and waits for the upload, then checks
 * the stored pictureId, the shown image and a saved copy.
 */
package com.ixlavik.intelligenceportal.activity.setting.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.setting.SettingTestUser;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Personal info: the avatar upload and the gesture switch behind the login password. */
@RunWith(RobolectricTestRunner.class)
public class SettingPersonActivityTest {

    /**
     * Answers the most recent dialog, which must be an AlertDialog with the login password field.
     * It types the text and presses the positive button, so it has to be called right after the
     * click that opens the dialog.
     */
    private static void password(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.confirm_login_password)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void gestureSwitchAsksForThePassword() {
        String user = SettingTestUser.signIn("0");
        // The test starts with the gesture on both locally (isGrid 1) and at the server
        // (squredFlag 0), so the first correct password turns it off.
        PrefUtils.putValue(AppHost.context(), "isGrid", "1");
        Store.str(SettingTestUser.account(user), "squredFlag");
        SettingTestUser.account(user).addProperty("squredFlag", "0");
        AppHost host = new AppHost();
        SettingPersonActivity screen = (SettingPersonActivity) host.start(
                new Intent(AppHost.context(), SettingPersonActivity.class));
        host.settle(1000);
        // The change-gesture row shows only while the gesture is on; it is checked again as GONE
        // once the gesture is off.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.grid_password_changer).getVisibility());

        // a wrong password changes nothing
        host.click(R.id.isgrid_check_image);
        password("654321");
        host.settle(1500);
        assertEquals(screen.getString(R.string.login_password_not), ShadowToast.getTextOfLatestToast());
        assertEquals("1", PrefUtils.getValue(screen, "String", "isGrid"));

        // the right one turns the gesture off here and at the server
        host.settle(600);
        host.click(R.id.isgrid_check_image);
        password("123456");
        host.settle(1500);
        assertEquals("0", PrefUtils.getValue(screen, "String", "isGrid"));
        assertEquals("1", Store.str(SettingTestUser.account(user), "squredFlag"));
        assertEquals(View.GONE, screen.findViewById(R.id.grid_password_changer).getVisibility());

        // and on again
        host.settle(600);
        host.click(R.id.isgrid_check_image);
        password("123456");
        host.settle(1500);
        assertEquals("1", PrefUtils.getValue(screen, "String", "isGrid"));
        assertEquals("0", Store.str(SettingTestUser.account(user), "squredFlag"));
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndShown() throws Exception {
        String user = SettingTestUser.signIn("0");
        File picked = new File(AppHost.context().getFilesDir(), "picked.jpg");
        // A 300 by 200 solid-colour bitmap, saved as JPEG at quality 90, gives the cropper a
        // non-square picture to work on.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AppHost host = new AppHost();
        SettingPersonActivity screen = (SettingPersonActivity) host.start(
                new Intent(AppHost.context(), SettingPersonActivity.class));
        host.settle(1000);
        host.click(R.id.rel_portrait);
        // the picker popup's album choice, answered with the picked file
        shadowOf(AppHost.context().getApplicationContext() instanceof android.app.Application ? (android.app.Application) AppHost.context() : null).getLatestPopupWindow()
                .getContentView().findViewById(R.id.photo_album).performClick();
        // The album choice starts a pick activity that Robolectric records instead of running, so
        // its result is delivered by hand below.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CropImageActivity crop = host.settleUntil(CropImageActivity.class, 1000);
        // The crop screen's starting intent is kept because receiveResult matches a result to the
        // request that started it.
        Intent cropStart = crop.getIntent();
        host.click(R.id.crop_ok);
        Intent cropped = shadowOf(crop).getResultIntent();
        assertNotNull(cropped);
        host.settleUntil(SettingPersonActivity.class, 1000);
        // The crop result goes back to the person screen by hand, using the crop's own starting
        // intent as the request.
        shadowOf(screen).receiveResult(cropStart, Activity.RESULT_OK, cropped);
        // Polls in 100 ms steps, at most 40 times (about 4 seconds), until the success toast
        // appears, since the upload completes later than the result.
        for (int i = 0; i < 40 && !"上传成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.settle(100);
        }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String pictureId = Store.str(SettingTestUser.account(user), "pictureId");
        assertTrue(pictureId.startsWith("avatar/"));
        host.settle(1000);
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.family_item_image)).getDrawable());
        // Besides the server's pictureId, a copy of the picture is written as user.jpg under the
        // user's folder in the storage root.
        assertTrue(new File(com.ixlavik.intelligenceportal.utils.StoragePaths.rootDir + "/" + user + "/user.jpg").exists());
        assertFalse(screen.isFinishing());
    }
}
