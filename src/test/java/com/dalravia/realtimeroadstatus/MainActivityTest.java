/*
 * These tests drive the road-status module inside a local test host. open() starts the module the
 * way the module opener does and waits for its refresh timer. The tests then read the map's
 * overlays, the screen's labels and toasts, change the host server's road store and fire the timer
 * by hand. The road store is live state behind the server, so the refresh test edits it and resets
 * statuses in a finally block.
 */
package com.dalravia.realtimeroadstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Real-time road status (module key cssslk -> RealtimeRoadstatusLib.start()): roads in their
 * status colours, the minute refresh with its time, the detail panel and page, a failed load.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    /** As ModuleOpener does for "cssslk", from a screen the host started. */
    private MainActivity open() {
        // The module is started from a plain activity the host launched, as it would be from a
        // real screen.
        Activity from = host.start(new Intent(AppHost.context(), Activity.class));
        new RealtimeRoadstatusLib(from).start();
        MainActivity main = host.settleUntil(MainActivity.class, 2000);
        // This waits up to 60 × 100 ms = 6 s of settled time for the first load to arm mTimer. If
        // the timer never appears, main is returned with a null timer and the later assertions
        // fail instead.
        for (int i = 0; i < 60 && main.mTimer == null; i++) {
            host.settle(100);
        }
        return main;
    }

    /**
     * This returns the live JsonObject from the store, so addProperty on it changes what the
     * server hands out next. An unknown name fails the test with the name as message.
     */
    private static JsonObject road(String priname) {
        for (JsonElement e : AppHost.server().store().list("roadNet")) {
            if (priname.equals(e.getAsJsonObject().get("priname").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError(priname);
    }

    /** Colours of the drawn roads (polylines of the road width, not the highlight). */
    private static List<Integer> roadColours(MainActivity main) {
        List<Integer> colours = new ArrayList<Integer>();
        for (Overlay o : main.mBaiduMap.getOverlays()) {
            // A width below 18 separates road lines from the wider highlight line, so the test
            // depends on the widths MainActivity draws with.
            if (o instanceof Polyline && ((Polyline) o).getWidth() < 18) {
                colours.add(((Polyline) o).getColor());
            }
        }
        return colours;
    }

    @Test
    public void roadsShowInTheirStatusColoursAndARefreshShowsAChange() {
        MainActivity main = open();
        List<Integer> colours = roadColours(main);
        // The seeded roads are expected to be three, with one each of status 1, 2 and 3.
        assertEquals(3, colours.size());
        assertTrue(colours.contains(main.GetRoadColor(1)));
        assertTrue(colours.contains(main.GetRoadColor(2)));
        assertTrue(colours.contains(main.GetRoadColor(3)));

        road("江北大道").addProperty("status", 3);
        road("浦口大道").addProperty("status", 3);
        road("浦珠路").addProperty("status", 3);
        try {
            // The timer's task runs on the test thread instead of waiting for the minute;
            // settle(500) lets the reload and redraw finish.
            main.mTimerTask.run();
            host.settle(500);
            for (int c : roadColours(main)) {
                assertEquals(main.GetRoadColor(3), c);
            }
            // Only the prefix is checked because the time itself follows the clock.
            assertTrue(main.tvUpdateTime.getText().toString().startsWith("更新时间:"));
        } finally {
            // Resetting in finally still runs when an assertion above fails.
            road("江北大道").addProperty("status", 1);
            road("浦口大道").addProperty("status", 2);
        }
    }

    @Test
    public void theDetailPanelSnapsToARoadAndOpensTheDetailPage() {
        MainActivity main = open();
        // iv_gain toggles the detail panel: this click shows it and the one at the end hides it
        // again.
        host.click(R.id.iv_gain);
        // the user moves the map a little: the centre icon snaps to the nearest road
        main.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(32.0613, 118.6302)));
        // Settling lets the snap find the nearest road and fill in the panel's name and direction.
        host.settle(500);
        assertEquals(View.VISIBLE, main.linearLayout.getVisibility());
        assertEquals("浦口大道", main.tvRoadName.getText().toString());
        assertEquals("由西向东", main.tvDirect.getText().toString());

        // btnShowMore opens ShowDetailActivity for the road shown; its url2 is expected to name
        // the detail endpoint.
        host.click(R.id.btnShowMore);
        ShowDetailActivity detail = host.settleUntil(ShowDetailActivity.class, 1000);
        assertEquals("浦口大道", ((TextView) detail.findViewById(R.id.tvRoadName)).getText().toString());
        assertTrue(detail.url2.contains("RoadDetail"));

        // btn_left returns to the map screen, where the same main instance is checked again.
        host.click(R.id.btn_left);
        host.settleUntil(MainActivity.class, 1000);
        host.click(R.id.iv_gain);
        assertEquals(View.INVISIBLE, main.linearLayout.getVisibility());
    }

    @Test
    public void anUnreachableRoadServiceShowsAFailureAndDrawsNothing() {
        // The module is pointed at a closed local port so the first load fails quickly; finally
        // restores the saved property.
        String saved = System.getProperty("road.server.url");
        System.setProperty("road.server.url", "http://127.0.0.1:1/rtt/DataInterface/");
        try {
            Activity from = host.start(new Intent(AppHost.context(), Activity.class));
            new RealtimeRoadstatusLib(from).start();
            MainActivity main = host.settleUntil(MainActivity.class, 2000);
            // This polls up to 50 × 100 ms for the failure toast.
            for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
                host.settle(100);
            }
            assertEquals("道路数据读取失败", ShadowToast.getTextOfLatestToast());
            // After a failed load the refresh timer is never armed and no road lines are drawn.
            assertNull(main.mTimer);
            assertEquals(0, roadColours(main).size());
        } finally {
            System.setProperty("road.server.url", saved);
        }
    }
}
