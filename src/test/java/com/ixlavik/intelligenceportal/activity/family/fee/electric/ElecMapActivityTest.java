package com.ixlavik.intelligenceportal.activity.family.fee.electric;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Pay points: the electricity account's "缴费网点" button shows the points (2940) on the map; a marker tells its address. */
@RunWith(RobolectricTestRunner.class)
public class ElecMapActivityTest {

    /** Taps the map where the given point is drawn (found through the map's projection). */
    private static void tapAt(AppHost host, MapView view, LatLng target) {
        BaiduMap map = view.getMap();
        float bestX = 0;
        float bestY = 0;
        double best = Double.MAX_VALUE;
        for (int x = 0; x < view.getWidth(); x += 2) {
            for (int y = 0; y < view.getHeight(); y += 2) {
                LatLng at = map.getProjection().fromScreenLocation(new Point(x, y));
                double d = Math.abs(at.latitude - target.latitude) + Math.abs(at.longitude - target.longitude);
                if (d < best) {
                    best = d;
                    bestX = x;
                    bestY = y;
                }
            }
        }
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bestX, bestY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, bestX, bestY, 0));
        host.settle(300);
    }

    @Test
    public void payPointsShowOnTheMapAndAMarkerTellsItsAddress() {
        AppHost host = new AppHost();
        IpApplication.getInstance().setUserId("13900000000");
        IpApplication.getInstance().setRealNameState("0");
        host.start(new Intent(AppHost.context(), ElectricActivity.class).putExtra("zhh", "3003001"));
        host.settle(1000);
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
        assertEquals(3, markers.size());

        Marker second = markers.get(1);
        tapAt(host, view, second.getPosition());
        TextView title = (TextView) screen.pointPupView.findViewById(R.id.popup_title);
        assertEquals("顶山供电营业厅", title.getText().toString());
        assertEquals("地址: 浦口区柳州北路66号",
                ((TextView) screen.pointPupView.findViewById(R.id.popup_address)).getText().toString());
    }
}
