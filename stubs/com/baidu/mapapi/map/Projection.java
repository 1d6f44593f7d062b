/*
 * Stand-in for the Baidu map SDK's Projection: converts between screen pixels of the MapView and
 * map points, for the map's status and view size at the time it was taken. The stand-in uses a
 * plain Web Mercator plane of 256 * 2^zoom pixels, with the map's target at the view centre.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

    private final double centreX;
    private final double centreY;
    private final double worldSize;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.worldSize = 256.0 * Math.pow(2.0, status.zoom);
        this.centreX = mercatorX(status.target.longitude);
        this.centreY = mercatorY(status.target.latitude);
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (centreX * worldSize + (point.x - width / 2.0)) / worldSize;
        double y = (centreY * worldSize + (point.y - height / 2.0)) / worldSize;
        double longitude = x * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y))));
        return new LatLng(latitude, longitude);
    }

    /** Screen position of a map point, used by the stand-in MapView to draw and hit-test. */
    float[] toScreen(LatLng latLng) {
        float sx = (float) ((mercatorX(latLng.longitude) - centreX) * worldSize + width / 2.0);
        float sy = (float) ((mercatorY(latLng.latitude) - centreY) * worldSize + height / 2.0);
        return new float[] {sx, sy};
    }

    /** Longitude to the Mercator plane's x, from 0 to 1. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to the Mercator plane's y, from 0 (north) to 1 (south). */
    static double mercatorY(double latitude) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        double rad = Math.toRadians(lat);
        return (1.0 - Math.log(Math.tan(rad) + 1.0 / Math.cos(rad)) / Math.PI) / 2.0;
    }
}
