/*
 * Stand-in for the Baidu map SDK's MapPoi: a labelled place of the base map. The stand-in map has
 * no base-map places, so none is ever passed to onMapPoiClick.
 */
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
