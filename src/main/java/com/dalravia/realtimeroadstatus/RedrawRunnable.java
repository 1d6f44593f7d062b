/*
 * Redraws the whole road network as coloured polylines for the current zoom, skipping the work
 * when the zoom level is unchanged unless a clear-and-redraw was requested. The zoom picks line
 * width and which road net to draw, and the selected-road highlight is recreated because clearing
 * the map removes every overlay.
 */
package com.dalravia.realtimeroadstatus;

import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.dalravia.realtimeroadstatus.element.Road;
import com.dalravia.realtimeroadstatus.element.RoadStatus;

import java.util.List;
import java.util.Map;

class RedrawRunnable implements Runnable {
    final MainActivity mainActivity;

    RedrawRunnable(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        // 14 is the fallback when the map is not yet available.
        int zoom = 14;
        if (this.mainActivity.mBaiduMap != null) {
            zoom = (int) this.mainActivity.mBaiduMap.getMapStatus().zoom;
        }
        // The m_isClearReDraw flag forces one redraw and is reset here so later calls compare zoom
        // levels again.
        if (this.mainActivity.m_isClearReDraw == 1) { //清除重绘
            this.mainActivity.m_isClearReDraw = 0;
        } else if (zoom == this.mainActivity.mOldZoom) {
            return; //缩放级别不变则不重绘
        }
        // mOldZoom keeps the unclamped level, so zooms 17 and 18 each trigger a redraw even though
        // both draw like 16.
        this.mainActivity.mOldZoom = zoom;

        //限制缩放级别范围
        if (zoom < 12) zoom = 12;
        if (zoom > 16) zoom = 16;
        int width = 4;
        //道路网索引：12、13级使用13，其余使用14
        int roadNetIdx = 14;
        // Example: zoom 12.7 truncates to 12, giving width 2 and net 13; zoom 17.2 becomes 17,
        // clamps to 16, giving width 6 and net 14. After clamping the default case is never
        // reached.
        switch (zoom) {
            case 12:
                width = 2;
                roadNetIdx = 13;
                break;
            case 13:
                width = 3;
                roadNetIdx = 13;
                break;
            case 14:
                width = 4;
                break;
            case 15:
                width = 5;
                break;
            case 16:
                width = 6;
                break;
            default:
                roadNetIdx = zoom;
                break;
        }
        this.mainActivity.mCurrZoom = roadNetIdx;

        this.mainActivity.mBaiduMap.clear(); //清除现有绘制对象
        if (this.mainActivity.m_currSelectPolyline != null) {
            int visible = 0;
            if (this.mainActivity.m_currSelectPolyline.isVisible()) {
                visible = 1;
            }
            PolylineOptions options = new PolylineOptions().visible(visible > 0).width(this.mainActivity.m_currSelectPolyline.getWidth())
                    .color(this.mainActivity.m_currSelectPolyline.getColor())
                    .points(this.mainActivity.m_currSelectPolyline.getPoints());
            this.mainActivity.m_currSelectPolyline = (Polyline) this.mainActivity.mBaiduMap.addOverlay(options);
        }

        //获取道路
        Map<String, Road> roads = this.mainActivity.getRoadNet(roadNetIdx).roads;
        if (roads.size() == 0) return;
        //添加道路
        for (String key : roads.keySet()) {
            // Drawing stops part-way once running is cleared.
            if (!this.mainActivity.running) return;
            Road road = roads.get(key);
            if (road == null) return;

            RoadStatus state = this.mainActivity.m_mapRoadStatus.get(key);
            int nStatus = state.nStatus;
            int color = this.mainActivity.GetRoadColor(nStatus);

            List<LatLng> keyPoints = road.keyPoints;
            PolylineOptions options = new PolylineOptions().width(width).color(color).points(keyPoints);
            this.mainActivity.mBaiduMap.addOverlay(options);
        }
    }
}
