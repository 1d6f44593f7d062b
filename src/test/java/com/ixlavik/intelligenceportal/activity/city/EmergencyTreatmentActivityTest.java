/*
 * Checks the 120 screen: its map gets the location fix, a tapped point replaces it, a call to 120
 * is started, and each fix or pick is uploaded to the test server. uploads filters the store's
 * infoUploads list by moudlekey "cs120", and the counts taken before and after show how many
 * reports each step adds. A second test checks that confirming a typed address only updates the
 * shown text and starts nothing.
 */
package com.ixlavik.intelligenceportal.activity.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.intelligenceportal.AppHost;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

/** 120 (module key cs120): map with the fix, picked point, report 2708, then the call. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyTreatmentActivityTest {

    /**
     * The phone argument is not used. The loop holds the store's monitor while it iterates, which
     * keeps out any other code that locks the same store.
     */
    private static List<JsonObject> uploads(String phone) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        synchronized (AppHost.server().store()) {
            for (JsonElement e : AppHost.server().store().list("infoUploads")) {
                JsonObject o = e.getAsJsonObject();
                if ("cs120".equals(Store.str(o, "moudlekey"))) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    @Test
    public void reportsPickedPointThenCalls120() {
        // A phone number is set on the application before the screen starts.
        IpApplication.getInstance().setTelPhone("13900000000");
        AppHost host = new AppHost();
        int before = uploads(null).size();
        EmergencyTreatmentActivity screen = (EmergencyTreatmentActivity) host.start(
                new Intent(AppHost.context(), EmergencyTreatmentActivity.class));
        host.settle(1500);
        BaiduMap map = ((MapView) screen.findViewById(R.id.mapview)).getMap();
        // Location data on the map means the first fix was applied, and the upload count checked
        // next shows it was also reported.
        assertNotNull(map.getLocationData());
        // the first fix is uploaded
        assertEquals(before + 1, uploads(null).size());

        // tap the map off its centre: that point becomes the one reported
        MapView mapView = (MapView) screen.findViewById(R.id.mapview);
        float x = mapView.getWidth() / 4f;
        float y = mapView.getHeight() / 4f;
        // The point is worked out from the map's projection before the tap, at a quarter of the
        // width and height from the top left. After the tap the map's location data must hold that
        // same latitude to within 1e-9.
        LatLng picked = map.getProjection().fromScreenLocation(new Point((int) x, (int) y));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(picked.latitude, map.getLocationData().latitude, 1e-9);
        screen.findViewById(R.id.emergency_treatment_call).performClick();
        // Robolectric records the started intent instead of placing a call, and the next started
        // activity is the ACTION_CALL for tel:120.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:120", call.getDataString());
        host.settle(1500);
        List<JsonObject> all = uploads(null);
        // The tap leads to a second upload after 1500 ms, and the last entry is the report of the
        // picked point.
        assertEquals(before + 2, all.size());
        JsonObject report = all.get(all.size() - 1);
        // reported in gcj02, a few hundred metres from the bd09ll point
        assertTrue(Math.abs(Double.parseDouble(Store.str(report, "latitude")) - picked.latitude) < 0.01);
        assertTrue(Math.abs(Double.parseDouble(Store.str(report, "longitude")) - picked.longitude) < 0.01);
    }

    @Test
    public void confirmWritesTheEditedFieldWithoutCalling() {
        AppHost host = new AppHost();
        EmergencyTreatmentActivity screen = (EmergencyTreatmentActivity) host.start(
                new Intent(AppHost.context(), EmergencyTreatmentActivity.class));
        host.settle(300);
        // Tapping the address row opens the edit area. Confirming copies the text into
        // emergency_treatment_address, hides the edit area, and starts no activity, so nothing is
        // dialled.
        screen.findViewById(R.id.emergency_treatment_addresslayout).performClick();
        ((EditText) screen.findViewById(R.id.emergency_treatment_edit)).setText("浦口区文德路1号");
        screen.findViewById(R.id.emergency_treatment_confirm).performClick();
        assertEquals("浦口区文德路1号",
                ((TextView) screen.findViewById(R.id.emergency_treatment_address)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.emergency_treatment_editlayout).getVisibility());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
