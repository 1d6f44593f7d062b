/*
 * Stand-in for the Baidu map SDK's MapStatus: the map's centre point and zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    public final LatLng target;
    /** Zoom level; NaN only in a status built without a zoom, meaning "keep the map's zoom". */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** Builds a status for MapStatusUpdateFactory.newMapStatus. */
    public static final class Builder {

        private LatLng target;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, Float.NaN);
        }
    }
}
