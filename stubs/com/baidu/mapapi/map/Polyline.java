/*
 * Stand-in for the Baidu map SDK's Polyline: a line through map points, as added by
 * BaiduMap.addOverlay(PolylineOptions). Changes are redrawn by the stand-in MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {

    private int width;
    private int color;
    private List<LatLng> points = new ArrayList<LatLng>();

    Polyline(BaiduMap map) {
        super(map);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        setWidthQuietly(width);
        map.overlaysChanged();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        setColorQuietly(color);
        map.overlaysChanged();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        setPointsQuietly(points);
        map.overlaysChanged();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.overlaysChanged();
    }

    void setWidthQuietly(int width) {
        this.width = width;
    }

    void setColorQuietly(int color) {
        this.color = color;
    }

    /**
     * A null list gives an empty line, unlike the SDK's Polyline.setPoints, which throws
     * IllegalArgumentException for null or fewer than two points.
     */
    void setPointsQuietly(List<LatLng> points) {
        this.points = points == null ? new ArrayList<LatLng>() : new ArrayList<LatLng>(points);
    }
}
