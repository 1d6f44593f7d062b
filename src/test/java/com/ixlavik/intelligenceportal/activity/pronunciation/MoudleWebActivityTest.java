/*
 * Starts the web module screen with the url, title and key extras a module opener passes. It plays
 * the WebView's side by calling the clients the screen installed on it. The tests cover the first
 * load and title, back, sharing from the menu, the location report, the error tip, and stopping
 * location on leave. They also cover a page's image request, through pick, upload and callback.
 * Results are read from the WebView's last loaded URL, the title view, toasts, and counts of
 * records in the server's store.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.StoragePaths;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The web module host as ModuleOpener opens a type-"2" module (url, title, key), with the
 * module's page served by the stand-in. The WebView's own part (loading, title, page callbacks) is
 * played through the clients the host gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class MoudleWebActivityTest {

    /**
     * Builds a module page URL under the server's base URL, such as znmh_FEP/web/jiazwfw.html for
     * jiazwfw.
     */
    private static String page(String name) {
        return AppHost.server().baseUrl() + "znmh_FEP/web/" + name + ".html";
    }

    private static MoudleWebActivity open(AppHost host, String url, String key) {
        Intent intent = new Intent(AppHost.context(), MoudleWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "政务服务");
        intent.putExtra("key", key);
        return (MoudleWebActivity) host.start(intent);
    }

    /**
     * Reads the page body as UTF-8 straight from the server, outside the WebView.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.text_title)).getText().toString();
    }

    /**
     * Counts entries of a store list whose field equals the value. Each entry must carry that
     * field, or get returns null and the call throws.
     */
    private static int count(String list, String field, String value) {
        int n = 0;
        for (JsonElement e : AppHost.server().store().list(list)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void loadsTheModulePageAndTakesItsTitleThenBackCloses() throws Exception {
        AppHost host = new AppHost();
        MoudleWebActivity activity = open(host, page("jiazwfw"), "jiazwfw");
        WebView web = (WebView) activity.findViewById(R.id.voice_webview);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The screen appends a timestamp query to the given URL before loading it; the loaded URL
        // serves as the assertion message.
        assertTrue(loaded, loaded.startsWith(page("jiazwfw") + "?timestamp="));
        // Until the page reports its own title, the title from the intent is shown.
        assertEquals("政务服务", title(activity));

        // Confirms the served page has a title element before a title is handed to the chrome
        // client.
        Matcher m = Pattern.compile("<title>(.*)</title>").matcher(fetch(loaded));
        assertTrue(m.find());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "办事大厅");
        assertEquals("办事大厅", title(activity));

        // Back on this freshly loaded page finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareButtonSharesAndRecordsTheShare() throws Exception {
        AppHost host = new AppHost();
        IpApplication.getInstance().setRealNameState("0");
        MoudleWebActivity activity = open(host, page("jiazwfw"), "jiazwfw");
        WebView web = (WebView) activity.findViewById(R.id.voice_webview);
        String shareLink = null;
        Matcher m = Pattern.compile("href=\"([^\"]*share_title[^\"]*)\"").matcher(fetch(page("jiazwfw")));
        assertTrue(m.find());
        // The link is taken from the page's HTML, so its &amp; entities are turned back into &
        // before loading.
        shareLink = m.group(1).replace("&amp;", "&");
        web.loadUrl(shareLink);
        // Reporting the share link as finished is what prepares the screen for the share menu used
        // below.
        shadowOf(web).getWebViewClient().onPageFinished(web, shareLink);
        // Counted before the share, so the check does not depend on records left by earlier tests.
        int before = count("shareRecords", "shareKey", "jiazwfw");

        // with a menu the button opens it; its first row is the share
        host.click(R.id.btn_refresh);
        PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView list = (android.widget.ListView) menu.getContentView().findViewById(R.id.web_popuplist);
        // Position 0 is the share row; picking it shares and posts one share record.
        list.performItemClick(null, 0, 0);
        host.settle(1500);

        assertEquals(before + 1, count("shareRecords", "shareKey", "jiazwfw"));
    }

    @Test
    public void firstLocationFixIsReportedFor2708() {
        AppHost host = new AppHost();
        // Counted first for the same reason, since opening the jiajsz page must add exactly one
        // upload with its key.
        int before = count("infoUploads", "moudlekey", "jiajsz");
        open(host, page("jiajsz"), "jiajsz");
        host.settle(1500);
        assertEquals(before + 1, count("infoUploads", "moudlekey", "jiajsz"));
    }

    @Test
    public void tappingTheErrorTipAfterAFailedLoadShowsThePageAgain() {
        AppHost host = new AppHost();
        MoudleWebActivity activity = open(host, page("jiazwfw"), "jiazwfw");
        WebView web = (WebView) activity.findViewById(R.id.voice_webview);
        // Reporting a failed load hides the WebView in favour of the error tip.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", page("jiazwfw"));
        assertEquals(View.GONE, web.getVisibility());

        host.click(R.id.no_tip);
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void leavingTheScreenStopsTheLocationUpdates() {
        AppHost host = new AppHost();
        String url = page("jiajsz") + "?znmhlocation=true";
        MoudleWebActivity activity = open(host, url, "jiajsz");
        WebView web = (WebView) activity.findViewById(R.id.voice_webview);
        host.settle(1000);
        activity.onBackPressed();
        host.settle(100);

        // A known URL is loaded after leaving. If updates were still running, a later load during
        // the settle would replace it as the last loaded URL.
        web.loadUrl(url);
        host.settle(6000);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageImageRequestUploadsThePickedPhotoAndCallsThePageBack() throws Exception {
        AppHost host = new AppHost();
        StoragePaths.prepareDirectories(); // as the splash screen does at start
        MoudleWebActivity activity = open(host, page("jiazwfw"), "jiazwfw");
        WebView web = (WebView) activity.findViewById(R.id.voice_webview);
        // The page's upload request carries an image size, a count, and a URL-encoded upload
        // address on the server's upload path.
        String upload = page("jiazwfw") + "?uploadImgByClient?imgSize=200&imgNum=1&serverurl="
                + java.net.URLEncoder.encode(AppHost.server().baseUrl() + "znmh_FEP/web/upload", "utf-8");
        shadowOf(web).getWebViewClient().onPageFinished(web, upload);
        PopupWindow picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing the album starts an ACTION_PICK activity for result, which Robolectric records
        // instead of running.
        picker.getContentView().findViewById(R.id.photo_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A small 40 by 30 JPEG is written to the cache directory and returned as the picked
        // photo.
        File photo = new File(AppHost.context().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the photo back under request code 0x0001, the code this screen handles for the
        // album pick.
        activity.onActivityResult(0x0001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload result arrives later, so the test polls up to sixty short settles for the
        // javascript callback.
        for (int i = 0; i < 60 && !shadowOf(web).getLastLoadedUrl().startsWith("javascript:uploadImgOver"); i++) {
            host.settle(100);
        }
        String callback = shadowOf(web).getLastLoadedUrl();
        // The callback passes the uploaded image's URL, under the server's img path, to the page's
        // uploadImgOver function.
        assertTrue(callback, callback.startsWith("javascript:uploadImgOver('" + AppHost.server().baseUrl()
                + "znmh_FEP/web/img/"));
    }

    @Test
    public void failedUploadTellsTheUserAndLeavesThePageAlone() throws Exception {
        AppHost host = new AppHost();
        StoragePaths.prepareDirectories(); // as the splash screen does at start
        MoudleWebActivity activity = open(host, page("jiazwfw"), "jiazwfw");
        WebView web = (WebView) activity.findViewById(R.id.voice_webview);
        // The upload address points at the nowhere path, so the upload fails.
        String upload = page("jiazwfw") + "?uploadImgByClient?imgSize=200&serverurl="
                + java.net.URLEncoder.encode(AppHost.server().baseUrl() + "znmh_FEP/web/nowhere", "utf-8");
        shadowOf(web).getWebViewClient().onPageFinished(web, upload);
        File photo = new File(AppHost.context().getCacheDir(), "photo2.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.onActivityResult(0x0001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Polls until any toast appears, for up to forty short settles.
        for (int i = 0; i < 40 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
            host.settle(100);
        }
        assertEquals("图片上传失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // On failure the page callback is never loaded.
        assertTrue(!shadowOf(web).getLastLoadedUrl().startsWith("javascript:uploadImgOver"));
    }
}
