/*
 * Stand-in for the Baidu search SDK's RoutePlanSearch. There is no route service here:
 * walkingSearch answers its listener (posted on the main looper) with one walking line straight
 * from the start point to the end point, or with RESULT_NOT_FOUND when either point is missing.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void walkingSearch(WalkingRoutePlanOption option) {
        LatLng from = option == null || option.from == null ? null : option.from.location;
        LatLng to = option == null || option.to == null ? null : option.to.location;
        final WalkingRouteResult result;
        if (from == null || to == null) {
            result = new WalkingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            List<LatLng> points = new ArrayList<LatLng>();
            points.add(from);
            points.add(to);
            result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR,
                    new ArrayList<WalkingRouteLine>(Collections.singletonList(new WalkingRouteLine(points))));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGetRoutePlanResultListener current = listener;
                if (current != null) {
                    current.onGetWalkingRouteResult(result);
                }
            }
        });
    }
}
