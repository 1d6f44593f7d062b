/*
 * Draws a walking route on the given BaiduMap through the Baidu WalkingRouteOverlay, adding no
 * behaviour of its own.
 */
package com.ixlavik.intelligenceportal.activity.city;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;

/**
 * 到自行车站点的步行路线图层
 */
class CityWalkOverlay extends WalkingRouteOverlay {

    CityWalkOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }
}
