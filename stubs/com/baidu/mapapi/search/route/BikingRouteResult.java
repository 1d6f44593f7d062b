/*
 * Stand-in for the Baidu search SDK's BikingRouteResult: named by OnGetRoutePlanResultListener; the
 * stand-in RoutePlanSearch only answers walking searches, so none is ever made.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {

    BikingRouteResult() {
    }
}
