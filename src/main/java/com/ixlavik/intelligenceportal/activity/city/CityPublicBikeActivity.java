/*
 * Map screen that shows public bike stations as coloured markers, tracks the user's position and
 * plans a walking route to a tapped station. onCreate starts a location client with five-second
 * fixes and requests the station list (id 8000). It requests the list again every minute through
 * RefreshTimerTask, and onPostHandle stores each reply in bikeStations and redraws it with
 * drawScope. Tapping a marker fills one shared popup view with that station, whose go button
 * routes on foot from curLoc, the latest fix. isFirstLoc is shared by drawScope and
 * MyLocationListener, so the camera is recentred on the user only once.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.statistics.EventRecorder;
import com.ixlavik.intelligenceportal.model.city.bike.BikeStationEntity;
import com.ixlavik.intelligenceportal.model.city.bike.BikeStationList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class CityPublicBikeActivity extends BaseActivity {

    private LinearLayout btn_banka_shuoming;
    private RelativeLayout butLeft;
    private TextView textTitle;
    HttpRequester http;
    BaiduMap mBaiduMap;
    private TextView go_to_place;
    View bike_pop_view;
    TextView station_name;
    TextView station_loc;
    TextView useable_num;
    TextView kongwei_num;
    InfoWindow mInfoWindow;
    private Marker mTapMarker;
    private LatLng llInit;
    private LatLng llError;
    private Timer timer;
    // 对地图的基本操作
    private MapView mMapView;
    /**
     * Icons chosen by area id in drawScope. These and mMarker are recycled in onDestroy.
     */
    private BitmapDescriptor mMarkerOrange = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_bike_ora);
    private BitmapDescriptor mMarkerGreen = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_bike_green);
    private BitmapDescriptor mMarkerRed=BitmapDescriptorFactory
            .fromResource(R.drawable.ico_bike_red);
    // 定位相关
    private LocationClient mLocClient;

    // 定位图层显示方式
    private MyLocationConfiguration.LocationMode mLocationMode;

    /**
     * Used both as the my-location icon and as the highlight marker placed on a tapped station.
     */
    private BitmapDescriptor mMarker = BitmapDescriptorFactory
            .fromResource(R.drawable.map_my_loc);
    private MyLocationListener myListener;

    // 重置地图的缩放级别，显示到我的当前位置
    boolean isFirstLoc = true;

    private boolean isUpdate = false;

    // 首次定位结果是否已上报
    private boolean isInfoUploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_public_bike);

        // The popup layout is inflated once and reused for every tap. Only its texts and the go
        // button's listener change from one station to the next.
        bike_pop_view=(getLayoutInflater().inflate(
                R.layout.bike_pop_view, null));
        station_name=(TextView)bike_pop_view.findViewById(
                R.id.station_name_text);
        station_loc=(TextView)bike_pop_view.findViewById(
                R.id.station_loc);
        useable_num=(TextView)bike_pop_view.findViewById(
                R.id.useable_num);
        kongwei_num=(TextView)bike_pop_view.findViewById(
                R.id.kongwei_num);
        go_to_place=(TextView)bike_pop_view.findViewById(
                R.id.go_to_place);
        // Starting camera centre, shown at zoom 12 before any fix arrives.
        llInit = new LatLng(32.079022, 118.803945);
        llError = new LatLng(32.079022, 118.803945);

        textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setTextColor(
                getResources().getColor(R.color.color_new_city));
        textTitle.setText("公共自行车");
        butLeft = (RelativeLayout) findViewById(R.id.btn_left);
        btn_banka_shuoming=(LinearLayout) findViewById(
                R.id.btn_banka_shuoming);
        butLeft.setOnClickListener(new BackClickListener(this));
        btn_banka_shuoming.setOnClickListener(new BikeCardClickListener(this));
        http = new HttpRequester(this, mHandler, this);

        mMapView = (MapView) findViewById(R.id.bmapsview);
        mBaiduMap = mMapView.getMap();


        mLocClient = new LocationClient(this);
        // 初始化定位
        myListener = new MyLocationListener();

        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // A scan span of 5000 ms makes the client deliver a fix to MyLocationListener about every
        // five seconds.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        // 默认普通的地图
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;

        mLocClient.setLocOption(option);

        mLocClient.start();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mLocationMode, true, mMarker));


        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(
                llInit.latitude, llInit.longitude),12.0f));

        Map<String, Object> requesmap = new HashMap<String, Object>();
        http.sendRequest(8000, requesmap, true);
        timer =new Timer();
        // With a delay of 0, the first tick requests stations at once, on top of the request just
        // above. After that it repeats every 60 s. RefreshTimerTask runs on the timer's thread and
        // hands the work to the UI thread.
        timer.schedule(new RefreshTimerTask(this),0,60000 );
        mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes the station popup. This listener is replaced once a
                // walking route has been drawn.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {

                // drawScope sets each marker's z-index to the station's position in bikeStations.
                // The index is read back here to find the tapped station; other markers are not
                // stations.
                if (marker.getZIndex() < 0 || marker.getZIndex() >= bikeStations.size()) {
                    // False leaves the tap to the map. This also covers the highlight marker,
                    // whose z-index is -1.
                    return false;
                }
                BikeStationEntity bse=bikeStations.get(marker.getZIndex());
                station_name.setText(bse.getName());
                station_loc.setText(bse.getLoct());
                useable_num.setText(bse.getUsablephone());
                kongwei_num.setText(bse.getUsableempty());
                // Station coordinates are kept as strings and parsed on every tap.
                LatLng llInfo = new LatLng(Double.parseDouble(
                        bse.getLatitude()), Double.parseDouble(bse
                        .getLongitude()));
                final LatLng curDest=llInfo;
                // The listener is replaced on every tap, so the go button always routes to the
                // station tapped last.
                go_to_place.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
                        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {



                            @Override
                            public void onGetWalkingRouteResult(WalkingRouteResult result) {

                                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                    Toast.makeText(CityPublicBikeActivity.this, "路线规划失败，请重试"
                                            , Toast.LENGTH_SHORT).show();
                                }else {
                                    // Clearing removes all station markers so that only the route
                                    // shows. The stations come back through the map click listener
                                    // set below, or with the next one-minute refresh, because
                                    // drawScope clears the route too.
                                    mBaiduMap.clear();
                                    List<WalkingRouteLine> wrl=result.getRouteLines();
                                    final WalkingRouteOverlay overlay = new CityWalkOverlay(mBaiduMap);
                                    // Only the first of the returned route lines is drawn.
                                    overlay.setData(wrl.get(0));
                                    // This replaces the popup-closing listener for the rest of the
                                    // activity's life. From then on, any map tap clears the map
                                    // and redraws the current bikeStations.
                                    mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

                                        @Override
                                        public void onMapClick(LatLng point) {
                                            mBaiduMap.clear();
                                            drawScope(bikeStations);
                                        }

                                        @Override
                                        public boolean onMapPoiClick(MapPoi poi) {
                                            return false;
                                        }
                                    });
                                    overlay.addToMap();
                                    overlay.zoomToSpan();
                                }
                            }
                            @Override
                            public void onGetTransitRouteResult(TransitRouteResult result) {
                            }
                            @Override
                            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                            }
                            @Override
                            public void onGetBikingRouteResult(BikingRouteResult result) {
                            }
                        });
                        WalkingRoutePlanOption option = new WalkingRoutePlanOption();
                        // The start is curLoc, the raw coordinates of the last fix received by
                        // MyLocationListener.
                        option.from(PlanNode.withLocation(curLoc));
                        option.to(PlanNode.withLocation(curDest));
                        mSearch.walkingSearch(option);
                        mBaiduMap.hideInfoWindow();
                    }
                });
                // The highlight marker gets z-index -1, so tapping it fails the range check above.
                // The previous highlight is removed first, so at most one is tracked.
                MarkerOptions option =
                        new MarkerOptions().position(llInfo).icon(mMarker).zIndex(-1).title("aa");
                if (mTapMarker != null) {
                    mTapMarker.remove();
                }
                mTapMarker = (Marker) mBaiduMap.addOverlay(option);

                // The third argument is the popup's y offset from the station point.
                mInfoWindow = new InfoWindow(bike_pop_view, llInfo, -47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // True marks the tap as handled, so the map does nothing more with it.
                return true;
            }
        });

        EventRecorder.getInstance().recordModuleVisit(this, "cszxc");
    }
    @SuppressLint("ShowToast")
    @Override
    protected void onPostHandle(int msgid, Object bodyobj, boolean isSuccess,
                                int errorCode) {
        super.onPostHandle(msgid, bodyobj, isSuccess, errorCode);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (isSuccess) {
            switch (msgid) {
                case 8000:
                    // mMapView is null after onDestroy, so a station reply arriving late is
                    // dropped.
                    if (mMapView != null) {
                        BikeStationList resultmesg =(BikeStationList)bodyobj;
                        // The list is replaced wholesale and redrawn at once. This keeps the
                        // marker z-indices in step with the list that onMarkerClick reads.
                        bikeStations =resultmesg.getBicycleEntities();
                        drawScope(bikeStations);
                    }

                    break;
            }
        } else {
            if (mPopupDialog != null && mPopupDialog.isShowing()) {
                mPopupDialog.dismiss();
            }
        }
    }

    /**
     * Starts empty, so the marker range check rejects every tap and MyLocationListener only
     * records curLoc until the first reply arrives.
     */
    List<BikeStationEntity> bikeStations =new ArrayList<BikeStationEntity>();
    /**
     * Removes every overlay, including a drawn route and the highlight marker. It then adds one
     * marker per station whose area id is one of the three listed codes, with z-index set to the
     * station's list index. A station with another area id gets no marker but keeps its index, so
     * a marker at index 3 still maps to bikeStations.get(3).
     */
    public void drawScope(List<BikeStationEntity> bikeStations) {
        try {
            mBaiduMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i=0;i <bikeStations.size(); i++){
            BikeStationEntity bikestation =bikeStations.get(i);
            LatLng llPosition = new LatLng(Double.parseDouble(
                    bikestation.getLatitude()), Double.parseDouble(
                    bikestation.getLongitude()));
            OverlayOptions oo=null;
            if(bikestation.getAreaid().equals("320105")){
                oo = new MarkerOptions().position(llPosition).icon(
                        mMarkerGreen).zIndex(i);
            } else if(bikestation.getAreaid().equals("320113")){
                oo = new MarkerOptions().position(llPosition).icon(
                        mMarkerRed).zIndex(i);
            } else if(bikestation.getAreaid().equals("320115")){
                oo = new MarkerOptions().position(llPosition).icon(
                        mMarkerOrange).zIndex(i);
            }
            if (oo != null) {
                mBaiduMap.addOverlay(oo);
            }
        }
        // A fix can arrive while the list is still empty; MyLocationListener then leaves
        // isFirstLoc set, so the first draw pans to curLoc without changing the zoom.
        if (isFirstLoc&&curLoc!=null) {
            isFirstLoc = false;
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(curLoc);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * The refresh timer is cancelled, and mMapView is set to null last, which makes the location
     * listener and onPostHandle skip any late callbacks.
     */
    @Override
    protected void onDestroy() {
        // Cancelling first stops refresh ticks from posting new requests while the map is torn
        // down.
        timer.cancel();
        mMapView.onDestroy();
        super.onDestroy();
        mLocClient.stop();
        // 回收 bitmap 资源
        mMarker.recycle();
        mMarkerGreen.recycle();
        mMarkerOrange.recycle();
        mMarkerRed.recycle();

        mMapView = null;
    }

    @Override
    protected void onResume() {
        // The MapView needs these lifecycle calls forwarded to pause and resume its rendering.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * Null until the first fix. It holds the raw fix coordinates and is used as the route start
     * and the camera target.
     */
    LatLng curLoc;
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            try {
                curLoc = new LatLng(
                        location.getLatitude(), location.getLongitude());
                LatLng llb;
                // Until stations are loaded, a fix only updates curLoc. The upload, the
                // my-location dot and the first recentring wait for a non-empty list.
                if(bikeStations.size()!=0){
                    // drawScope may already have used isFirstLoc, so the upload has its own flag.
                    if (!isInfoUploaded) {
                        isInfoUploaded = true;
                        // The coordinates are sent as decimal strings built by concatenation.
                        sendCreateInfoUpload(location.getLatitude() + "",
                                location.getLongitude() + "");
                    }
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        // The dot is placed at the coordinates from LocationConverter, while the
                        // camera moves to the raw curLoc.
                        llb = LocationConverter.toLatLng(location);
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(location.getRadius())
                                .latitude(llb.latitude)
                                .longitude(llb.longitude).build();
                        mBaiduMap.setMyLocationData(locData);

                        // The first handled fix moves the camera to the user at zoom 18.
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLngZoom(curLoc, 18.0f);
                        mBaiduMap.animateMapStatus(u);
                    } else {

                        // Later fixes only move the dot and leave the camera where the user put
                        // it.
                        llb = LocationConverter
                                .toLatLng(location);

                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(location.getRadius())
                                .latitude(llb.latitude)
                                .longitude(llb.longitude).build();
                        mBaiduMap.setMyLocationData(locData);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Reports the user's position for module key cszxc as encrypted request 2708. It is called at
     * most once, guarded by isInfoUploaded.
     */
    private void sendCreateInfoUpload(String latitude,
                                      String longitude) {
        Map<String, Object> requesmap = new HashMap<String, Object>();
        requesmap.put("latitude", latitude);
        requesmap.put("longitude", longitude);
        requesmap.put("moudlekey", "cszxc");
        http.sendEncryptedRequest(2708, requesmap);
    }
}
