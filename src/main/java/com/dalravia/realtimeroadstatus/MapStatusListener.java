/*
 * Reacts to map pans and zooms. When a move starts it puts the icon in mode 2 and hides the road
 * highlight; when it finishes it redraws the network, sets mode 1 and, with details on, finds the
 * road under the icon, snaps the map to its anchor, highlights it and fills the panel and
 * MainActivity's current-road fields, which the detail click listeners pass to ShowDetailActivity.
 */
package com.dalravia.realtimeroadstatus;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.dalravia.realtimeroadstatus.element.MyIcon;
import com.dalravia.realtimeroadstatus.element.Road;
import com.dalravia.realtimeroadstatus.element.RoadStatus;

import java.util.List;
import java.util.Map;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    private final MainActivity mainActivity;

    MapStatusListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus arg0) {

        // Nothing is redrawn or selected while road info display is off.
        if (mainActivity.m_isShowRoadInfo) {
            this.mainActivity.redrawMapState();
            mainActivity.mi.setMode(1);
            //对瓦片加载状况进行处理，将地图视野调整到合适的位置
            if (mainActivity.m_isShowRoadDetail) {
                // The screen point at MyIcon.w, MyIcon.h is converted to map coordinates to find
                // the road under the icon.
                Point p = new Point(MyIcon.w, MyIcon.h);
                LatLng latLng = mainActivity.mMapView.getMap().getProjection().fromScreenLocation(p);

                if (!mainActivity.isMoving) {
                    RoadSectionProperty roadProp = new RoadSectionProperty();
                    LatLng anchorPt = mainActivity.getAnchor(latLng, roadProp);
                    // With a null anchor or a non-positive coordinate the method stops, leaving
                    // panel, highlight and current-road fields unchanged.
                    if (anchorPt == null || anchorPt.latitude <= 0 || anchorPt.longitude <= 0) return;

                    //移动到新位置
                    MapStatus mapStatus = new MapStatus.Builder().target(anchorPt).build();
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                    this.mainActivity.mBaiduMap.setMapStatus(mapStatusUpdate);

                    //显示道路属性及状态
                    this.mainActivity.tvRoadName.setText(roadProp.priname);
                    this.mainActivity.tvDirect.setText(roadProp.direct);

                    // The key is primary name + sub-name + direction, the same key looked up in
                    // m_mapRoadStatus and the road net; it is empty only when all three parts are
                    // empty.
                    String road_id = roadProp.priname + roadProp.subname + roadProp.direct;
                    if (!road_id.isEmpty()) {
                        // mCurrZoom holds the road-net index RedrawRunnable chose (13 or 14), so
                        // the highlight uses the same geometry as the drawn network.
                        int road_net_idx = this.mainActivity.mCurrZoom;
                        //获取道路网
                        Map<String, Road> roads = this.mainActivity.getRoadNet(road_net_idx).roads;
                        RoadStatus state = this.mainActivity.m_mapRoadStatus.get(road_id);
                        if (state != null) {
                            int color = this.mainActivity.GetRoadColor(state.nStatus);
                            // Subtracting 0x40000000 lowers the ARGB alpha byte by 0x40, so an
                            // opaque 0xFF alpha becomes 0xBF and the highlight draws partly
                            // transparent.
                            color -= 0x40000000; //绘制透明色
                            int nWidth = 18;
                            List<LatLng> keyPoints = roads.get(road_id).keyPoints;
                            // The highlight polyline is created once, then reused by updating
                            // points, colour and width and showing it again after the move start
                            // hid it.
                            if (this.mainActivity.m_currSelectPolyline == null) {
                                PolylineOptions options = new PolylineOptions().width(nWidth).color(color).points(keyPoints);
                                this.mainActivity.m_currSelectPolyline = (Polyline) this.mainActivity.mBaiduMap.addOverlay(options);
                            } else {
                                this.mainActivity.m_currSelectPolyline.setVisible(true);
                                this.mainActivity.m_currSelectPolyline.setPoints(keyPoints);
                                this.mainActivity.m_currSelectPolyline.setColor(color);
                                this.mainActivity.m_currSelectPolyline.setWidth(nWidth);
                            }

                            //显示
                            int nStatus = state.nStatus;
                            // Status 2 and 3 get their own icons; any other status, including 1,
                            // shows the s1 icon.
                            int drawableRes = R.drawable.dalravia_rr_s1_white;
                            if (nStatus == 2) {
                                drawableRes = R.drawable.dalravia_rr_s2_white;
                            }
                            if (nStatus == 3) {
                                drawableRes = R.drawable.dalravia_rr_s3_white;
                            }
                            this.mainActivity.imgStatus.setImageResource(drawableRes);

                            mainActivity.m_currRoadName = roadProp.priname;
                            mainActivity.m_currSubName = roadProp.subname;
                            mainActivity.m_currDirection = roadProp.direct;
                            mainActivity.m_currStatus = String.valueOf(nStatus);
                            mainActivity.m_currLat = String.valueOf(anchorPt.latitude);
                            mainActivity.m_currLng = String.valueOf(anchorPt.longitude);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onMapStatusChange(MapStatus arg0) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus arg0) {
        // Mode 2 stays on the icon until the finish callback sets mode 1; the highlight stays
        // hidden until a road is matched again.
        mainActivity.mi.setMode(2);
        if (this.mainActivity.m_currSelectPolyline != null) {
            this.mainActivity.m_currSelectPolyline.setVisible(false);
        }
    }
}
