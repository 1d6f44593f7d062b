/*
 * Starts CaptureActivity for a result from MainActivity with the extras its callers send, then
 * puts pictures in front of the camera through CameraFeed.show. A QR code finishes the scanner
 * with RESULT_OK and the decoded text under result. A blank picture only changes the message line,
 * and scanning goes on. The torch button switches the camera light, and back cancels.
 * takePictureAway clears the picture after each test.
 */
package com.ixlavik.zxing.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltania.zbar.camera.CameraFeed;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The scanner as its callers start it (extras title, description, textcolor; result "result"):
 * the stand-in camera shows a picture and zxing decodes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * Request code for startActivityForResult; its value is never checked.
     */
    private static final int REQUEST = 0;

    @After
    public void takePictureAway() {
        CameraFeed.show(null);
    }

    /** Starts the scanner from the main screen for a result, with the web host's extras. */
    private static CaptureActivity scanFromMain(AppHost host) {
        Activity main = host.start(new Intent(AppHost.context(), MainActivity.class));
        Intent scan = new Intent(main, CaptureActivity.class);
        scan.putExtra("title", "");
        scan.putExtra("description", "将二维码放框内，即可自动扫描");
        scan.putExtra("textcolor", Color.rgb(0xFF, 0x8F, 0x00));
        // Started for a result from MainActivity, so when the scanner finishes, control returns to
        // the main screen, as the first test checks.
        main.startActivityForResult(scan, REQUEST);
        return host.settleUntil(CaptureActivity.class, 2000);
    }

    private static Bitmap qrPicture(String text) throws Exception {
        // QRCodeWriter yields a 240 by 240 BitMatrix. Each set module becomes a black pixel and
        // each unset one white, stored row by row at y * width + x.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    private static Bitmap blankPicture() {
        // An all-white 200 by 200 picture holds no code to decode.
        int[] pixels = new int[200 * 200];
        java.util.Arrays.fill(pixels, Color.WHITE);
        return Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void aQrCodeInFrontOfTheCameraComesBackAsItsText() throws Exception {
        AppHost host = new AppHost();
        CaptureActivity scanner = scanFromMain(host);
        // The empty title extra leaves 扫一扫 as the title, while the description extra fills the
        // message line.
        assertEquals("扫一扫", ((TextView) scanner.findViewById(com.galtaria.webserver.R.id.title)).getText().toString());
        assertEquals("将二维码放框内，即可自动扫描",
                ((TextView) scanner.findViewById(com.galtaria.webserver.R.id.message)).getText().toString());

        CameraFeed.show(qrPicture("http://www.pukou.gov.cn/qr?id=2015"));
        // A second of settling gives the decoder time to read the frame and finish the activity.
        host.settle(1000);

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("http://www.pukou.gov.cn/qr?id=2015",
                shadowOf(scanner).getResultIntent().getStringExtra("result"));
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void aPictureWithoutACodeSaysSoAndScanningGoesOn() throws Exception {
        AppHost host = new AppHost();
        CaptureActivity scanner = scanFromMain(host);

        CameraFeed.show(blankPicture());
        host.settle(1000);
        // A frame without a code does not finish the scanner: the message line reports the miss
        // and later frames are still read.
        assertFalse(scanner.isFinishing());
        assertEquals("未发现二维码或条码，请对准后重试",
                ((TextView) scanner.findViewById(com.galtaria.webserver.R.id.message)).getText().toString());

        CameraFeed.show(qrPicture("PK-0001"));
        host.settle(1000);
        // The same scanner returns the text of the code once one arrives.
        assertEquals("PK-0001", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void theTorchButtonTogglesAndBackCancels() {
        AppHost host = new AppHost();
        CaptureActivity scanner = scanFromMain(host);
        ImageView torch = (ImageView) scanner.findViewById(com.galtaria.webserver.R.id.camera_openorclose_btn);
        // Resource id of the torch picture before any click, kept to compare with the picture
        // shown once the torch is on.
        int offPicture = shadowOf(torch.getDrawable()).getCreatedFromResId();

        torch.performClick();
        assertTrue(CameraFeed.isTorchOn());
        assertEquals(com.galtaria.webserver.R.drawable.light_enabled_btn,
                shadowOf(torch.getDrawable()).getCreatedFromResId());
        assertNotEquals(offPicture, shadowOf(torch.getDrawable()).getCreatedFromResId());

        torch.performClick();
        assertFalse(CameraFeed.isTorchOn());
        assertEquals(com.galtaria.webserver.R.drawable.light_disabled_btn,
                shadowOf(torch.getDrawable()).getCreatedFromResId());

        // The torch is turned on again before Back so the test can check that leaving switches it
        // off.
        torch.performClick();
        scanner.findViewById(com.galtaria.webserver.R.id.btn_back_tv).performClick();
        host.settle(200);
        // Back ends the scan with RESULT_CANCELED and finishes the activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertTrue(scanner.isFinishing());
        assertFalse(CameraFeed.isTorchOn());
    }
}
