/*
 * Stand-in for the Baidu map SDK's WalkingRouteOverlay util: draws a walking route on a BaiduMap
 * as a line with a marker at each end, and moves the map so the route fits the screen. Screens
 * subclass it (so it is not final).
 */
package com.baidu.mapapi.overlayutil;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.List;

public class WalkingRouteOverlay {

    private static final int ROUTE_COLOR = 0xAA3377FF;
    private static final int ROUTE_WIDTH = 10;

    private final BaiduMap map;
    private WalkingRouteLine line;

    public WalkingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(WalkingRouteLine line) {
        this.line = line;
    }

    public void addToMap() {
        if (map == null || line == null) {
            return;
        }
        List<LatLng> points = line.getWayPoints();
        if (points.isEmpty()) {
            return;
        }
        if (points.size() >= 2) {
            map.addOverlay(new PolylineOptions().points(points).color(ROUTE_COLOR).width(ROUTE_WIDTH));
        }
        map.addOverlay(new MarkerOptions().position(points.get(0)).zIndex(10));
        map.addOverlay(new MarkerOptions().position(points.get(points.size() - 1)).zIndex(10));
    }

    /** Centres the map on the route with the largest zoom at which it fits the screen. */
    public void zoomToSpan() {
        if (map == null || line == null || line.getWayPoints().isEmpty()) {
            return;
        }
        double north = -90;
        double south = 90;
        double east = -180;
        double west = 180;
        for (LatLng p : line.getWayPoints()) {
            north = Math.max(north, p.latitude);
            south = Math.min(south, p.latitude);
            east = Math.max(east, p.longitude);
            west = Math.min(west, p.longitude);
        }
        LatLng centre = new LatLng((north + south) / 2.0, (east + west) / 2.0);
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        double spanX = (east - west) / 360.0;
        double spanY = Math.abs(mercatorY(south) - mercatorY(north));
        double zoom = 18.0;
        if (spanX > 0) {
            zoom = Math.min(zoom, log2(metrics.widthPixels * 0.8 / (256.0 * spanX)));
        }
        if (spanY > 0) {
            zoom = Math.min(zoom, log2(metrics.heightPixels * 0.6 / (256.0 * spanY)));
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(centre, (float) zoom));
    }

    private static double mercatorY(double latitude) {
        double rad = Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude)));
        return (1.0 - Math.log(Math.tan(rad) + 1.0 / Math.cos(rad)) / Math.PI) / 2.0;
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }
}
