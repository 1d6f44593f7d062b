/*
 * Tests the subway map screen and holds helpers that the line and station tests reuse. open starts
 * the screen and waits. tapStation turns a station's hot area into a touch on the map view. search
 * switches to the search box and submits text. Each outcome leads somewhere different: a tap shows
 * a card popup that opens the station, one search match opens the station directly, several
 * matches are listed in a popup, and no match gives a toast.
 */
package com.ixlavik.intelligenceportal.activity.city.subway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.model.city.subway.HotArea;
import com.ixlavik.intelligenceportal.view.city.HotClickView;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The subway map (module key csdt): a tapped station's card (277) and the search (280). */
@RunWith(RobolectricTestRunner.class)
public class SubwayActivityTest {

    /**
     * Package-private so the line and station tests can start from the same map screen. The 1000
     * ms settle lets the map load before its areas or buttons are used.
     */
    static SubwayActivity open(AppHost host) {
        SubwayActivity screen = (SubwayActivity) host.start(
                new Intent(AppHost.context(), SubwayActivity.class));
        host.settle(1000);
        return screen;
    }

    /** Taps the map where the station's hot area is drawn. */
    static void tapStation(AppHost host, HotClickView map, String name) {
        // If several areas share the title, the last one wins. If none matches, area stays null
        // and the coordinate lines below throw a NullPointerException.
        HotArea area = null;
        for (HotArea a : map.getAreas()) {
            if (a.getTitle().equals(name)) {
                area = a;
            }
        }
        // Hot areas are placed in a 720 by 960 image that is fitted into the view with its aspect
        // kept, so the smaller of the two ratios is the scale. For a 1080 by 1920 view, 1080/720 =
        // 1.5 and 1920/960 = 2, so the scale is 1.5.
        float scale = Math.min(map.getWidth() / 720f, map.getHeight() / 960f);
        // The fitted image is centred, so half of the unused width is added before the scaled area
        // centre. In the 1080 by 1920 example the image fills the width, so the offset is (1080 -
        // 1080) / 2 = 0.
        float x = (map.getWidth() - 720 * scale) / 2 + (area.getLeft() + area.getRight()) / 2f * scale;
        // In the same example the unused height is 1920 - 1440 = 480, so 240 is added to the
        // scaled centre.
        float y = (map.getHeight() - 960 * scale) / 2 + (area.getTop() + area.getBottom()) / 2f * scale;
        // A down and an up at the same point, 50 ms apart and sharing the down time t, form a tap.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle(1000);
    }

    /** Switches to the search box and searches; the screen ignores clicks less than 1 s apart. */
    static void search(AppHost host, String text) throws InterruptedException {
        host.click(R.id.sub_point);
        // Without this pause the search click would fall within 1 s of the switch click and be
        // dropped.
        Thread.sleep(1100);
        ((EditText) host.current().findViewById(R.id.edit_search)).setText(text);
        host.click(R.id.btn_search);
        host.settle(1000);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void tappedStationShowsItsCardWhichOpensTheStation() {
        AppHost host = new AppHost();
        SubwayActivity screen = open(host);
        tapStation(host, (HotClickView) screen.findViewById(R.id.subway_map), "新街口");

        PopupWindow card = latestPopup();
        assertTrue(card.isShowing());
        View content = card.getContentView();
        assertEquals("新街口站", ((TextView) content.findViewById(R.id.line_site_name)).getText().toString());
        assertEquals("秦淮区新街口广场地下", ((TextView) content.findViewById(R.id.line_address)).getText().toString());
        assertEquals(View.VISIBLE, content.findViewById(R.id.ico_wc).getVisibility());

        // Clicking the card's content view opens the station screen for the tapped station.
        content.performClick();
        SubwayPointActivity station = host.settleUntil(SubwayPointActivity.class, 2000);
        assertEquals("新街口站", ((TextView) station.findViewById(R.id.line_site_name)).getText().toString());
    }

    @Test
    public void searchWithOneMatchOpensTheStation() throws Exception {
        AppHost host = new AppHost();
        open(host);
        search(host, "新街口");
        SubwayPointActivity station = host.settleUntil(SubwayPointActivity.class, 2000);
        assertEquals("秦淮区新街口广场地下", ((TextView) station.findViewById(R.id.line_address)).getText().toString());
    }

    @Test
    public void enterInTheSearchBoxSearchesOnce() {
        AppHost host = new AppHost();
        open(host);
        host.click(R.id.sub_point);
        EditText box = (EditText) host.current().findViewById(R.id.edit_search);
        box.setText("新街口");
        // Both the down and the up of Enter are sent. The rest of the test then checks that only
        // one station screen was opened.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        host.settleUntil(SubwayPointActivity.class, 2000);
        host.settle(1000);
        // Finishing the single station screen must reveal the map; a second, stacked station
        // screen would leave a SubwayPointActivity current instead.
        host.current().finish();
        host.settle(300);
        assertTrue(host.current() instanceof SubwayActivity);
    }

    @Test
    public void searchWithSeveralMatchesListsThemAndNoneSaysSo() throws Exception {
        AppHost host = new AppHost();
        open(host);
        search(host, "南京");
        ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.search_point_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is built from the adapter to read its name, and the same row is then passed to
        // performItemClick.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("南京南站", ((TextView) row.findViewById(R.id.site_name)).getText().toString());
        list.performItemClick(row, 1, 0);
        SubwayPointActivity station = host.settleUntil(SubwayPointActivity.class, 2000);
        // The station screen appends 站 to the station name, so 南京南站 is shown as 南京南站站.
        assertEquals("南京南站站", ((TextView) station.findViewById(R.id.line_site_name)).getText().toString());

        // A fresh AppHost starts a new map screen, because the first one is now under a station
        // screen.
        AppHost other = new AppHost();
        open(other);
        search(other, "火星");
        assertEquals("没有搜索到相关站点", ShadowToast.getTextOfLatestToast());
        assertTrue(other.current() instanceof SubwayActivity);
    }
}
