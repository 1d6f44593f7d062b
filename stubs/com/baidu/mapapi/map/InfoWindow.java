/*
 * Stand-in for the Baidu map SDK's InfoWindow: a view shown over the map at a point, raised by
 * yOffset pixels (negative values move it up). The stand-in MapView places the view as a child.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public final class InfoWindow {

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }
}
