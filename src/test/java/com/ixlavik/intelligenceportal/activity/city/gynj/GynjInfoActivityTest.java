/*
 * Tests the photo upload form reached from GynjWebActivity's upload button. openForm() sets
 * real-name state "0" before starting the web page, so the button opens GynjInfoActivity; state
 * "2" sends the user to LoginActivity instead. takePhoto() plays each step of the picture flow by
 * hand: popup, camera intent, a JPEG written to StoragePaths.TEMP_IMAGE_PATH, the camera result,
 * then a crop screen built with Robolectric.buildActivity whose result is passed back. After
 * upload, photoTitled() looks for the saved entry by title in the server store's gynjPhotos list.
 */
package com.ixlavik.intelligenceportal.activity.city.gynj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Photo upload: GynjWebActivity's upload button opens the form for real-name users; photo (camera, cropped) then story reach the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GynjInfoActivityTest {

    private static GynjInfoActivity openForm(AppHost host) {
        IpApplication.getInstance().setRealNameState("0");
        host.start(new Intent(AppHost.context(), GynjWebActivity.class));
        host.click(R.id.btn_upload);
        // Returns the form once it is the current screen, waiting up to 1000 ms.
        return host.settleUntil(GynjInfoActivity.class, 1000);
    }

    /**
     * Only the title and location vary and the content is fixed, which lets tests trigger the
     * empty-title refusal and find saved entries by title.
     */
    private static void fill(GynjInfoActivity form, String title, String location) {
        ((EditText) form.findViewById(R.id.edit_title)).setText(title);
        ((EditText) form.findViewById(R.id.edit_content)).setText("雨后的滨江步道");
        ((EditText) form.findViewById(R.id.edit_location)).setText(location);
    }

    /**
     * Takes a photo the way the program does: the picker's camera entry, the camera's result (its
     * picture written to the path the form handed it), then CropImageActivity's "确定".
     */
    private static void takePhoto(AppHost host, GynjInfoActivity form) throws Exception {
        host.click(R.id.imgupload);
        // The picker is a PopupWindow, so it is found through the application's shadow rather than
        // among the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.photo_camera).performClick();
        // the camera is another app: its request is answered here, its picture written where the form asked
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // The camera entry must ask for ACTION_IMAGE_CAPTURE; the request is only recorded, so the
        // test answers it itself.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result intent passed back below is null, so the picture the form gets is the file at
        // this path, which must exist before receiveResult.
        File shot = new File(StoragePaths.TEMP_IMAGE_PATH);
        shot.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(shot);
        // A 40×30 bitmap compressed as JPEG at quality 90 gives the crop screen a decodable image.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // the form hands the shot to CropImageActivity; its "确定" returns the cropped file
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        // The body is empty because getNextStartedActivity removes each entry as it returns it, so
        // the loop just empties the queue.
        while (shadowOf(form).getNextStartedActivity() != null) {
            // taken off the list: the crop screen is run here, not by the host
        }
        // setup() takes the crop activity through create, start and resume, so its crop_ok button
        // is ready to click.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_ok).performClick();
        // The cropper's own result code and intent are delivered under the crop request, as the
        // system would deliver them.
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // img_close shows once a picture is attached, so its visibility confirms the crop result
        // reached the form.
        assertEquals(View.VISIBLE, form.findViewById(R.id.img_close).getVisibility());
    }

    /**
     * Scans gynjPhotos for the first entry whose docTitle equals the title, and returns null when
     * none matches, which assertNotNull in the test turns into a failure.
     */
    private static JsonObject photoTitled(String title) {
        for (JsonElement e : AppHost.server().store().list("gynjPhotos")) {
            if (title.equals(e.getAsJsonObject().get("docTitle").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void anUploadWithPictureAndFormReachesTheStandIn() throws Exception {
        AppHost host = new AppHost();
        GynjInfoActivity form = openForm(host);
        fill(form, "滨江夕照", "浦口滨江");
        takePhoto(host, form);
        host.click(R.id.btn_upload);
        // After a successful upload the form goes back to GynjWebActivity, with up to 5000 ms
        // allowed for the upload and the return.
        host.settleUntil(GynjWebActivity.class, 5000);
        JsonObject photo = photoTitled("滨江夕照");
        assertNotNull(photo);
        // The location field is saved under the key address.
        assertEquals("浦口滨江", photo.get("address").getAsString());
    }

    @Test
    public void theFormRefusesAnEmptyTitleOrNoPicture() throws Exception {
        AppHost host = new AppHost();
        GynjInfoActivity form = openForm(host);
        fill(form, "", "浦口滨江");
        host.click(R.id.btn_upload);
        // The empty title is refused first, with a toast read straight after the click.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        fill(form, "无图作品", "浦口滨江");
        host.click(R.id.btn_upload);
        // With a title but no picture, the refusal moves on to the missing picture.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsSentToSignIn() {
        AppHost host = new AppHost();
        // State "2" is the value that makes the upload button send the user to LoginActivity.
        IpApplication.getInstance().setRealNameState("2");
        host.start(new Intent(AppHost.context(), GynjWebActivity.class));
        host.click(R.id.btn_upload);
        host.settleUntil(LoginActivity.class, 1000);
        assertEquals(LoginActivity.class, host.current().getClass());
    }
}
