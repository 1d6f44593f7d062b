/*
 * Exercises SettingPersonalActivity's avatar flow and how it shows account details. An account
 * with realNameState "1" reaches the screen from SettingActivity and picks a gallery image. An
 * account with "0" opens it by class and takes a camera shot, which goes through a crop intent
 * first. Results are fed back through the activity shadow's receiveResult, and each test polls for
 * the upload toast because the upload finishes later.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/** Personal info, from the settings screen's name row: id number shown, avatar picked and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SettingPersonalActivityTest {

    @Test
    public void avatarFromTheGalleryIsUploaded() {
        String user = SettingTestUser.signIn("1");
        // The id number is added to the server account after signIn, so the screen has to load it
        // from the server to show it.
        SettingTestUser.account(user).addProperty("idNumber", "320111199001011234");
        AppHost host = new AppHost();
        host.start(new Intent(AppHost.context(), SettingActivity.class));
        host.settle(1000);
        host.click(R.id.rel_name);
        SettingPersonalActivity screen = host.settleUntil(SettingPersonalActivity.class, 1000);
        host.settle(600);
        assertEquals("320111199001011234",
                ((TextView) screen.findViewById(R.id.text_idnumber)).getText().toString());
        // This account shows the nickname row; the realNameState "0" account in the other test has
        // it hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mod_nickname).getVisibility());

        host.click(R.id.rel_portrait);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.photo_album).performClick();
        // The album button starts a content pick for a result; the test takes that intent instead
        // of running a gallery.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        // The picked picture comes back as a bitmap in the "data" extra.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Polls at most 40 times 100 ms, about four seconds, for the success toast; the assertion
        // after the loop reports a timeout.
        for (int i = 0; i < 40 && !"上传成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.settle(100);
        }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the picture under an id starting with avatar/, and the app keeps a
        // local copy in the user's folder under StoragePaths.rootDir.
        assertTrue(Store.str(SettingTestUser.account(user), "pictureId").startsWith("avatar/"));
        assertTrue(new File(StoragePaths.rootDir + "/" + user + "/user.jpg").exists());
    }

    @Test
    public void cameraShotIsCroppedAndAFailedUploadSaysSo() {
        SettingTestUser.signIn("0");
        AppHost host = new AppHost();
        SettingPersonalActivity screen = (SettingPersonalActivity) host.start(
                new Intent(AppHost.context(), SettingPersonalActivity.class));
        host.settle(1000);
        // For this account the id field shows the my_notrealnameuser text and the nickname row is
        // hidden.
        assertEquals(screen.getString(R.string.my_notrealnameuser),
                ((TextView) screen.findViewById(R.id.text_idnumber)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.mod_nickname).getVisibility());
        host.click(R.id.rel_portrait);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.photo_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // a camera shot goes to the crop screen first; the crop's picture is uploaded under an
        // account the server does not know
        Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The unknown id is set after the camera result and before the crop result, so only the
        // upload uses it.
        com.ixlavik.intelligenceportal.IpApplication.getInstance().setUserId("nobody");
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        for (int i = 0; i < 40 && !"上传失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.settle(100);
        }
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
    }
}
