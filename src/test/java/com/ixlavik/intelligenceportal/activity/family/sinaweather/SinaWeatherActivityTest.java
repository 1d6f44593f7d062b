package com.ixlavik.intelligenceportal.activity.family.sinaweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltania.zbar.camera.CameraFeed;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.activity.family.FamilyDeviceAdActivity;
import com.ixlavik.intelligenceportal.activity.login.LoginSteps;
import com.ixlavik.intelligenceportal.activity.message.PushMsgActivity;
import com.ixlavik.intelligenceportal_pukou.R;
import com.ixlavik.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import standin.Store;

/**
 * Home weather station (SinaWeatherActivity): the family's stations (288), bind by a scanned code
 * (65), readings (289) and chart (290), unbind by a swipe (293). The app opens the list through
 * module "jiaqxz" (here from a module push message); the other tests start it with the extra it
 * reads ("familyId").
 */
@RunWith(RobolectricTestRunner.class)
public class SinaWeatherActivityTest {

    /**
     * A code built from this prefix plus a device number is accepted, and the part after the
     * prefix fills the account field. A code from another address is refused.
     */
    private static final String SINA_CODE = "http://cdapp.sina.cn/weatherstation/web/down?board_id=";

    private AppHost host;

    /** Leaves the test family (F1001) with exactly the given stations: pairs of device number, name. */
    private static void stations(String... accountAndName) {
        // The loop empties every binding of every family, not only F1001, by removing index 0
        // until the list is empty.
        Store store = AppHost.server().store();
        synchronized (store) {
            while (store.list("weatherBindings").size() > 0) {
                store.list("weatherBindings").remove(0);
            }
            // Arguments are read in pairs of device number and name. stations("SW201501", "客厅")
            // adds one entry with id WB1, familyId F1001, blogAccount SW201501 and homeName 客厅. An
            // odd argument count would throw on accountAndName[i + 1].
            for (int i = 0; i < accountAndName.length; i += 2) {
                JsonElement b = JsonParser.parseString("{\"id\":\"WB" + (i / 2 + 1)
                        + "\",\"familyId\":\"F1001\",\"blogAccount\":\"" + accountAndName[i]
                        + "\",\"homeName\":\"" + accountAndName[i + 1] + "\"}");
                store.list("weatherBindings").add(b);
            }
        }
    }

    @Before
    public void setUp() {
        host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
        // Each test starts with one station, so the list shows one row unless a test rewrites the
        // bindings.
        stations("SW201501", "客厅");
    }

    @After
    public void takePictureAway() {
        // Without this, the last shown QR picture would stay in CameraFeed for the next test's
        // scanner.
        CameraFeed.show(null);
    }

    @Test
    public void aModulePushOpensTheFamilysStations() {
        // The push is only acted on once the user has signed in, skipped the intro and reached the
        // main screen.
        LoginSteps.openLogin(host);
        LoginSteps.submit(host, LoginSteps.NAME, LoginSteps.PASSWORD, false, false);
        host.click(R.id.textSkip);
        host.settleUntil(MainActivity.class, 2000);
        // The broadcast is limited to this app's package. The "m" value is itself a JSON string,
        // hence the double escaping, carrying messageType "0" and moduleId "jiaqxz".
        AppHost.context().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(AppHost.context().getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"m\":\"{\\\"messageType\\\":\\\"0\\\","
                        + "\\\"moduleId\\\":\\\"jiaqxz\\\",\\\"content\\\":\\\"气象站上线\\\"}\"}"));
        host.settleUntil(PushMsgActivity.class, 1000);
        // btn_left on the push dialog opens the module the message names.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        Activity list = host.settleUntil(SinaWeatherActivity.class, 2000);
        assertEquals("F1001", list.getIntent().getStringExtra("familyId"));
        host.settle(1000);
        assertEquals(1, list(list).getAdapter().getCount());
    }

    private Activity open() {
        Intent intent = new Intent(AppHost.context(), SinaWeatherActivity.class);
        intent.putExtra("familyId", "F1001");
        host.start(intent);
        // settle returns the top activity, which is the list once its stations have loaded.
        return host.settle(1500);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.sina_list);
    }

    private static Bitmap qr(String text) throws Exception {
        // The 240 by 240 matrix is copied row by row into an ARGB pixel array, with pixel (x, y)
        // at index y * width + x. Set modules become black and the rest white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** From the list, "+" and then the scanner in front of the code; returns the bind screen. */
    private Activity bindScreenWithScan(String code) throws Exception {
        host.click(R.id.btn_add);
        Activity bind = host.settleUntil(SinaWeatherBindActivity.class, 1000);
        bind.findViewById(R.id.erweima).performClick();
        // The scanner opens from the bind screen's erweima button. Showing the bitmap lets it
        // decode and finish with a result.
        Activity scanner = host.settleUntil(CaptureActivity.class, 1000);
        CameraFeed.show(qr(code));
        // This waits up to 2000 for the scanner to finish and the bind screen to be on top again.
        host.settleUntil(SinaWeatherBindActivity.class, 2000);
        // AppHost hands a result to the bottom screen (Robolectric's started-intent list is shared
        // by all activities), so the bind screen that asked for the scan gets it here.
        shadowOf(bind).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        return bind;
    }

    /** A leftward swipe across the row, as a finger does it. */
    private static void swipeLeft(ListView list, int position) {
        // getChildAt indexes only the visible rows, so the adapter position is shifted by the
        // first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // All three events are at the row's vertical centre. The finger goes down at x 250, moves
        // to 150 and lifts at 100, 100 and 200 ms after t, a 150 px leftward drag.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y, 0));
    }

    @Test
    public void aStationBindsByScanShowsReadingsAndChartAndUnbinds() throws Exception {
        Activity a = open();
        // The title comes from another module's R class, so its id is taken from there.
        assertEquals("家庭气象站", text(a, com.dalravia.realtimeroadstatus.R.id.text_title));
        assertEquals(1, list(a).getAdapter().getCount());

        // bind: name typed, device number scanned from the station's code
        Activity bind = bindScreenWithScan(SINA_CODE + "SW201502");
        // The scan filled the account with the device number after the prefix.
        assertEquals("SW201502", text(bind, R.id.bind_sina_account));
        ((EditText) bind.findViewById(R.id.bind_sina_nickname)).setText("卧室");
        host.click(R.id.sinaweather_bind);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // After binding, the list comes back and reloads. The new station is appended, making two
        // rows.
        a = host.settleUntil(SinaWeatherActivity.class, 1500);
        host.settle(1000);
        assertEquals(2, list(a).getAdapter().getCount());

        // readings of the new station, then its outdoor chart
        list(a).performItemClick(null, 1, 1);
        Activity view = host.settleUntil(SinaWeatherViewActivity.class, 1000);
        host.settle(1000);
        assertEquals("卧室", text(view, R.id.text_title));
        assertEquals("25.0℃", text(view, R.id.inside_temperature));
        assertEquals("小雨", text(view, R.id.outside_weather_text));
        assertEquals("1004hPa", text(view, R.id.outside_pressure_count));
        host.click(R.id.rel_outside);
        Activity chart = host.settleUntil(SinaWeatherChartActivity.class, 1000);
        host.settle(1000);
        assertEquals("25.0℃", text(chart, R.id.temperature_text));
        assertEquals("72%", text(chart, R.id.dampness_text));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.pressure_graphics).getVisibility());
        // Switching to indoor changes the humidity from the outdoor 72% to the indoor 61% and
        // hides the pressure chart.
        host.click(R.id.myswitch_off_button); // indoor: no pressure chart
        assertEquals("61%", text(chart, R.id.dampness_text));
        assertEquals(View.GONE, chart.findViewById(R.id.pressure_graphics).getVisibility());
        // The chart and readings screens are finished in turn. The final settle returns the list.
        chart.finish();
        host.settle(200);
        view.finish();
        a = host.settle(500);

        // unbind: swipe the row left, tap 解绑
        swipeLeft(list(a), 1);
        host.settle(200);
        // The swipe reveals sina_item_swipe on row 1. Its delete button unbinds that station.
        View row = list(a).getChildAt(1 - list(a).getFirstVisiblePosition());
        assertEquals(View.VISIBLE, row.findViewById(R.id.sina_item_swipe).getVisibility());
        row.findViewById(R.id.sina_item_delete).performClick();
        host.settle(1500);
        assertEquals("取消绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(a).getAdapter().getCount());
        // No entry left in the store, for any family, mentions the unbound device number.
        for (JsonElement b : AppHost.server().store().list("weatherBindings")) {
            assertFalse(b.toString(), b.toString().contains("SW201502"));
        }
    }

    @Test
    public void aFamilyWithoutStationsIsShownTheDeviceIntroductionToBind() {
        // With no stations, the list hands over to the device introduction screen instead of
        // showing an empty list.
        stations();
        open();
        Activity ad = host.settleUntil(FamilyDeviceAdActivity.class, 1500);
        assertTrue(text(ad, R.id.device_ad_intro).contains("还没有绑定气象站"));
        host.click(R.id.device_ad_bind);
        Activity bind = host.settleUntil(SinaWeatherBindActivity.class, 1000);
        assertEquals("绑定气象站", text(bind, com.dalravia.realtimeroadstatus.R.id.text_title));
    }

    @Test
    public void bindingRefusesMissingNameKnownOrUnknownStationsAndForeignCodes() throws Exception {
        open();
        // The foreign code is refused at once, and the account field stays empty.
        Activity bind = bindScreenWithScan("http://example.com/qr?board_id=SW201502");
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
        EditText account = (EditText) bind.findViewById(R.id.bind_sina_account);
        EditText name = (EditText) bind.findViewById(R.id.bind_sina_nickname);
        assertEquals("", account.getText().toString());

        // An account without a name is refused before anything else is checked.
        account.setText("SW201503");
        host.click(R.id.sinaweather_bind);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        // The name is filled first, so the only remaining reason to refuse is the duplicate
        // account.
        name.setText("书房");
        account.setText("SW201501"); // already in the list
        host.click(R.id.sinaweather_bind);
        assertEquals("该设备已添加", ShadowToast.getTextOfLatestToast());

        account.setText("SW999999"); // no such station: status 10003
        host.click(R.id.sinaweather_bind);
        // The two earlier refusals are asserted right after their clicks. This one is asserted
        // only after settling, once the server's 10003 answer has arrived.
        host.settle(1000);
        assertEquals("此设备号不存在，请重新输入", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof SinaWeatherBindActivity);
        // The screen stays on binding, and its progress dialog is closed after the failed answer.
        assertFalse(((SinaWeatherBindActivity) bind).mPopupDialog.isShowing());
    }

    @Test
    public void aStationUnboundElsewhereShowsNoReadingsButItsChartStillOpens() {
        Activity a = open();
        stations(); // unbound from another phone after the list loaded
        // Row 0 still shows 客厅 from the list loaded before the bindings were cleared.
        list(a).performItemClick(null, 0, 0);
        Activity view = host.settleUntil(SinaWeatherViewActivity.class, 1000);
        host.settle(1000);
        // The readings request fails for the unbound station, so the inside temperature stays
        // empty.
        assertEquals("", text(view, R.id.inside_temperature));
        host.click(R.id.rel_inside); // opens with the list's account while 289 has failed
        Activity chart = host.settleUntil(SinaWeatherChartActivity.class, 1000);
        host.settle(1000);
        // The chart's title still comes from the name the list passed along.
        assertEquals("客厅", text(chart, com.dalravia.realtimeroadstatus.R.id.text_title));
        assertFalse(((SinaWeatherChartActivity) chart).mPopupDialog.isShowing()); // 290 failed too
    }
}
