/*
 * Stand-in for the Baidu map SDK's PolylineOptions: points, width, colour and visibility of a
 * line to add to the map.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private boolean visible = true;
    private int width = 5;
    private int color = 0xFF000000;
    private List<LatLng> points;

    public PolylineOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * Keeps the list as given, even null or short, while the SDK's PolylineOptions.points rejects
     * those with IllegalArgumentException.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        Polyline line = new Polyline(map);
        line.visible = visible;
        line.setWidthQuietly(width);
        line.setColorQuietly(color);
        line.setPointsQuietly(points);
        return line;
    }
}
