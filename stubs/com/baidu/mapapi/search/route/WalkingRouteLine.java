/*
 * Stand-in for the Baidu search SDK's WalkingRouteLine: one walking route, from its start point to
 * its end point. getWayPoints() is the stand-in's way for WalkingRouteOverlay to read the route.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WalkingRouteLine {

    private final List<LatLng> wayPoints;

    WalkingRouteLine(List<LatLng> wayPoints) {
        this.wayPoints = Collections.unmodifiableList(new ArrayList<LatLng>(wayPoints));
    }

    /** The route's points, start first and end last. */
    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
