/*
 * Stand-in for the Baidu map SDK's MyLocationConfiguration: how the my-location layer shows the
 * user's position (mode, heading on/off, custom icon).
 */
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {

    /** Display mode of the my-location layer; the stand-in shows the position without following it. */
    public enum LocationMode {
        NORMAL
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
            BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
