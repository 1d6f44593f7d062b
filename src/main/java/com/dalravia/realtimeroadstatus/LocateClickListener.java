/*
 * Turns on the map's my-location layer and, when it already has a position, animates the map to
 * centre on it.
 */
package com.dalravia.realtimeroadstatus;

import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

class LocateClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    LocateClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        //实现定位
        this.mainActivity.mBaiduMap.setMyLocationEnabled(true);
        MyLocationData locData = this.mainActivity.mBaiduMap.getLocationData();
        // Zeros are the fallback when there is no location data, so a null locData ends at the
        // return below.
        double locLat = 0;
        double locLng = 0;
        if (locData != null) {
            locLat = locData.latitude;
            locLng = locData.longitude;
        }
        // Only positive latitude and longitude pass; a zero or negative value returns without
        // moving the map.
        if (locLat <= 0 || locLng <= 0) return;
        LatLng locPt = new LatLng(locLat, locLng);
        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(locPt);
        this.mainActivity.mBaiduMap.animateMapStatus(status);
    }
}
