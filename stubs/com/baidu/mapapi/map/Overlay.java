/*
 * Stand-in for the Baidu map SDK's Overlay: something drawn on a BaiduMap (a Marker or a
 * Polyline), as BaiduMap.addOverlay returns it.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    final BaiduMap map;
    int zIndex;
    boolean visible = true;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    /** Takes this overlay off its map; nothing happens if the map was cleared since. */
    public void remove() {
        map.remove(this);
    }
}
