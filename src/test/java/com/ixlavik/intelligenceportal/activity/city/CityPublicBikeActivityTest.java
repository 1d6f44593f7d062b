/*
 * Opens the public bike screen directly and checks it against the test server's store lists
 * bikeStations and infoUploads. open starts the activity and waits 1500 ms, and tapAt centres the
 * map on a point and taps a marker there. Some tests edit the store's entries in place, through
 * station or the list itself, and put the values back afterwards. Other tests reach private state:
 * the refresh timer through reflection, and the refresh itself by running RefreshTimerTask
 * directly instead of waiting for the timer.
 */
package com.ixlavik.intelligenceportal.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Public bikes (module key cszxc): stations from 8000 on the map, a station's info window and
 * route, the first fix reported (2708), the minute refresh and its end, the card guide pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPublicBikeActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own AppHost.
     */
    private final AppHost host = new AppHost();

    /** As ModuleOpener opens key "cszxc". */
    private CityPublicBikeActivity open() {
        host.start(new Intent(AppHost.context(), CityPublicBikeActivity.class));
        host.settle(1500);
        return (CityPublicBikeActivity) host.current();
    }

    /**
     * Looks a station up by its "id" in the store. If the id is missing it throws AssertionError
     * with that id, so a wrong fixture fails with a clear message.
     */
    private static JsonObject station(String id) {
        for (JsonElement e : AppHost.server().store().list("bikeStations")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Counts only Marker overlays; a route Polyline or other overlays are not counted.
     */
    private static int markers(BaiduMap map) {
        int n = 0;
        for (Overlay o : map.getOverlays()) {
            n += o instanceof Marker ? 1 : 0;
        }
        return n;
    }

    /** Centres the map on a point and taps just above it, where a marker's icon stands. */
    private void tapAt(CityPublicBikeActivity activity, LatLng point) {
        MapView view = (MapView) activity.findViewById(R.id.bmapsview);
        // At zoom 18 the station's point sits at the view's centre. The tap lands 10 px above the
        // centre, and its DOWN and UP 50 ms apart make a plain tap; 200 ms then lets the info
        // window show.
        activity.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 18f));
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f - 10;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle(200);
    }

    @Test
    public void stationsShowWithCountsAndARefreshChangesThem() {
        CityPublicBikeActivity activity = open();
        int count = AppHost.server().store().list("bikeStations").size();
        // Each store entry yields one station object and one marker.
        assertEquals(count, activity.bikeStations.size());
        assertEquals(count, markers(activity.mBaiduMap));

        // These coordinates are station hx001's, which shows 20 usable bikes before the refresh.
        tapAt(activity, new LatLng(32.0068, 118.7363));
        assertEquals("奥体中心站", activity.station_name.getText().toString());
        assertEquals("20", activity.useable_num.getText().toString());
        assertNotNull(activity.mBaiduMap.getInfoWindow());

        station("hx001").addProperty("usablephone", "3");
        station("hx001").addProperty("usableempty", "21");
        // Runs the refresh once right away instead of waiting for the timer. After 1000 ms a new
        // tap shows usablephone in useable_num and usableempty in kongwei_num.
        new RefreshTimerTask(activity).run();
        host.settle(1000);
        tapAt(activity, new LatLng(32.0068, 118.7363));
        assertEquals("3", activity.useable_num.getText().toString());
        assertEquals("21", activity.kongwei_num.getText().toString());
        // Puts hx001 back to 20 usable and 4 empty, so later reads of the store see the counts
        // from before this test.
        station("hx001").addProperty("usablephone", "20");
        station("hx001").addProperty("usableempty", "4");
    }

    @Test
    public void aStationGivesAWalkingRouteAndTheFirstFixIsReported() {
        int before = AppHost.server().store().list("infoUploads").size();
        CityPublicBikeActivity activity = open();
        // 6000 ms gives the first location fix time to be posted. Exactly one new upload must
        // follow, and it is the last entry, with moudlekey "cszxc".
        host.settle(6000);
        JsonArray uploads = AppHost.server().store().list("infoUploads");
        assertEquals(before + 1, uploads.size());
        assertEquals("cszxc", uploads.get(uploads.size() - 1).getAsJsonObject().get("moudlekey").getAsString());

        tapAt(activity, new LatLng(32.1036, 118.9150));
        // Asking for the route from this station's pop-up draws a walking Polyline. The station
        // markers give way to just the route's start and end markers.
        activity.bike_pop_view.findViewById(R.id.go_to_place).performClick();
        host.settle(300);
        boolean route = false;
        for (Overlay o : activity.mBaiduMap.getOverlays()) {
            route |= o instanceof Polyline;
        }
        assertTrue("walking route drawn", route);
        assertEquals("only the route's two end markers", 2, markers(activity.mBaiduMap));
    }

    @Test
    public void anEmptyStationListDrawsNothingAndReportsNoFix() {
        JsonArray stations = AppHost.server().store().list("bikeStations");
        // The list is emptied in place and a deep copy is kept. The finally block puts the
        // stations back even when an assertion fails, so other tests still find them.
        JsonArray saved = stations.deepCopy();
        while (stations.size() > 0) {
            stations.remove(0);
        }
        int before = AppHost.server().store().list("infoUploads").size();
        try {
            CityPublicBikeActivity activity = open();
            host.settle(6000);
            assertEquals(0, markers(activity.mBaiduMap));
            assertEquals(before, AppHost.server().store().list("infoUploads").size());
        } finally {
            stations.addAll(saved);
        }
    }

    @Test
    public void theRefreshStopsWhenTheScreenCloses() throws Exception {
        CityPublicBikeActivity activity = open();
        // timer is private, so it is read by reflection before the screen closes.
        Field field = CityPublicBikeActivity.class.getDeclaredField("timer");
        field.setAccessible(true);
        Timer timer = (Timer) field.get(activity);
        activity.findViewById(R.id.btn_left).performClick();
        host.settle(300);
        assertTrue(activity.isDestroyed());
        try {
            // java.util.Timer.schedule throws IllegalStateException once the timer has been
            // cancelled, so a schedule call that succeeds means the refresh was never stopped.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the refresh timer is still running");
        } catch (IllegalStateException expected) {
            // cancelled
        }
    }

    @Test
    public void theCardGuideOpensEachCardPage() {
        open();
        host.click(R.id.btn_banka_shuoming);
        PublicBikeCardSelect select = host.settleUntil(PublicBikeCardSelect.class, 1000);
        ListView list = (ListView) select.findViewById(R.id.card_select_list);
        assertEquals(3, list.getAdapter().getCount());
        String[] pages = {"public_card_x.html", "public_card_h.html", "public_card_j.html"};
        for (int i = 0; i < 3; i++) {
            // A null view is enough here. The pages array follows the list order, and btn_left
            // returns to the card list before the next item is tapped.
            list.performItemClick(null, i, i);
            GetCardIntroduceActivity page = host.settleUntil(GetCardIntroduceActivity.class, 1000);
            WebView web = (WebView) page.findViewById(R.id.protocol_map);
            // Robolectric's WebView loads nothing, but its shadow records the last URL asked for,
            // and that URL names the page for the tapped card.
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
            assertEquals("查看办卡说明", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
            host.click(R.id.btn_left);
            host.settleUntil(PublicBikeCardSelect.class, 1000);
        }
    }
}
