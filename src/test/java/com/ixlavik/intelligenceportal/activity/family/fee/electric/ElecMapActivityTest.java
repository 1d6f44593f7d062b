/*
 * Opens the electricity fee screen from the My tab's card for one bound account and taps its
 * pay-point button. It then checks that the map holds three markers and taps whichever point lies
 * on screen. tapAt scans the map's projection for the pixel nearest a point and sends a down/up
 * touch there. The popup's title and address must match that marker's entry in two parallel
 * arrays.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.electric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.activity.family.FamilyTab;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Pay points: the electricity account's (from the My tab's card) "缴费网点" button shows the points (2940) on the map; a marker tells its address. */
@RunWith(RobolectricTestRunner.class)
public class ElecMapActivityTest {

    /** Taps the map just above where the given point is drawn (its marker stands on it); false when off screen. */
    private static boolean tapAt(AppHost host, MapView view, LatLng target) {
        BaiduMap map = view.getMap();
        float bestX = 0;
        float bestY = 0;
        // Starts at the largest double so that the first pixel scanned always becomes the best.
        double best = Double.MAX_VALUE;
        // Steps two pixels each way, a quarter of the projection calls, which is still fine enough
        // for the 0.001 limit below.
        for (int x = 0; x < view.getWidth(); x += 2) {
            for (int y = 0; y < view.getHeight(); y += 2) {
                LatLng at = map.getProjection().fromScreenLocation(new Point(x, y));
                // The sum of latitude and longitude differences in degrees; a plain ordering is
                // all that is needed to choose the nearest pixel.
                double d = Math.abs(at.latitude - target.latitude) + Math.abs(at.longitude - target.longitude);
                if (d < best) {
                    best = d;
                    bestX = x;
                    bestY = y;
                }
            }
        }
        // If even the nearest pixel is more than 0.001 degrees away, the point lies off the
        // visible map and is not tapped.
        if (best > 0.001) {
            return false;
        }
        // Screen y grows downward, so subtracting 6 moves the tap up onto the marker's icon.
        bestY -= 6;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bestX, bestY, 0));
        // Down and up at the same spot 50 ms apart form a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bestX, bestY, 0));
        host.settle(300);
        return true;
    }

    @Test
    public void payPointsShowOnTheMapAndAMarkerTellsItsAddress() {
        AppHost host = new AppHost();
        FamilyTab.signedIn("0");
        ElectricActivityTest.powerAccounts("3003001");
        ElectricActivityTest.myTab(host);
        assertTrue(ElectricActivityTest.tapCard(host) instanceof ElectricActivity);
        host.click(R.id.fee_more_btn);
        ElecMapActivity screen = host.settleUntil(ElecMapActivity.class, 2000);
        host.settle(1500);

        MapView view = (MapView) screen.findViewById(R.id.bmapsview);
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : view.getMap().getOverlays()) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        // Only Marker overlays are counted, so any other overlay on the map does not change this
        // number.
        assertEquals(3, markers.size());

        // the map has moved to the user (near 江浦): tap the point shown there
        String[] names = {"江浦供电营业厅", "顶山供电营业厅", "泰山缴费点"};
        String[] addresses = {"地址: 浦口区文德路18号", "地址: 浦口区柳州北路66号", "地址: 浦口区大桥北路120号"};
        Marker shown = null;
        for (Marker m : markers) {
            // Stops tapping after the first marker that lies on screen, so only one popup is
            // opened.
            if (shown == null && tapAt(host, view, m.getPosition())) {
                shown = m;
            }
        }
        assertTrue(shown != null);
        TextView title = (TextView) screen.pointPupView.findViewById(R.id.popup_title);
        // Relies on each marker's z-index being its point's index 0 to 2, the same order as names
        // and addresses.
        assertEquals(names[shown.getZIndex()], title.getText().toString());
        assertEquals(addresses[shown.getZIndex()],
                ((TextView) screen.pointPupView.findViewById(R.id.popup_address)).getText().toString());
    }
}
