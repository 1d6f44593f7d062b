/*
 * Flips whether road details are shown. Turning them on shows the detail panel and centre icon and
 * animates the map to the point under the icon's centre; turning them off hides both and the road
 * highlight.
 */
package com.dalravia.realtimeroadstatus;

import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;

class ToggleDetailClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    ToggleDetailClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        //显示/隐藏道路详细信息
        this.mainActivity.m_isShowRoadDetail = !this.mainActivity.m_isShowRoadDetail;
        if (this.mainActivity.m_isShowRoadDetail) {
            this.mainActivity.linearLayout.setVisibility(View.VISIBLE);
            this.mainActivity.mi.setVisibility(View.VISIBLE);
            // ViewWidth and ViewHeight were taken from the map view size when the map loaded, so
            // this is the map view's centre in screen pixels.
            Point p = new Point(this.mainActivity.mi.ViewWidth / 2, this.mainActivity.mi.ViewHeight / 2);
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(this.mainActivity.mMapView.getMap().getProjection().fromScreenLocation(p));
            this.mainActivity.mMapView.getMap().animateMapStatus(status);
        } else {
            this.mainActivity.linearLayout.setVisibility(View.INVISIBLE);
            this.mainActivity.mi.setVisibility(View.INVISIBLE);
            // The highlight is only hidden, not removed, so the status listener can reuse it.
            if (this.mainActivity.m_currSelectPolyline != null) {
                this.mainActivity.m_currSelectPolyline.setVisible(false);
            }
        }
    }
}
