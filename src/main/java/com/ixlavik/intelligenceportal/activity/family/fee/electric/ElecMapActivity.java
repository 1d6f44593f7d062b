package com.ixlavik.intelligenceportal.activity.family.fee.electric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.city.newreservation.ReservationUtil;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerFeePlaceItem;
import com.ixlavik.intelligenceportal.model.family.fee.electric.PowerFeePlaceList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows electricity payment places as markers on a Baidu map and centres the map on the user.
 * initView starts a location client that reports every 5000 ms and sends request 2940 for the
 * places. The place list and the first location fix arrive in either order. Whichever comes second
 * zooms to the user at level 14, and isFirstLoc makes that happen once. Tapping a marker fills the
 * shared popup view and shows it in an InfoWindow; tapping the map hides it. The map view follows
 * the activity's resume, pause and destroy calls.
 */
public class ElecMapActivity extends BaseActivity implements OnClickListener {

	/**
	 * Stays true until the map has zoomed to the user once. Both setDataPlaceList and the location
	 * listener check it and clear it.
	 */
	private boolean isFirstLoc = true;
	private MapView mMapView;
	BaiduMap mBaiduMap;
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private RelativeLayout btnLeft;
	private TextView textTitle;
	TextView textPupTit;
	TextView textPupAdd;
	TextView textPupTel;
	private TextView textPupGoto;
	private BitmapDescriptor mMarkerPoint = BitmapDescriptorFactory
			.fromResource(R.drawable.electric_payplaceicon);
	private BitmapDescriptor mMarkerMyLocation = BitmapDescriptorFactory
			.fromResource(R.drawable.map_my_loc);
	/**
	 * Non-null once request 2940 has succeeded. The location listener uses this to tell whether
	 * the places have loaded.
	 */
	private PowerFeePlaceList placeList = null;
	private HttpRequester http;

	InfoWindow mInfoWindow;

	List<PowerFeePlaceItem> feePlaceList = null;
	/**
	 * Set from the first location fix while isFirstLoc is true. setDataPlaceList zooms here when
	 * the places arrive after the fix.
	 */
	private LatLng curLoc = null;
	LatLng llInit;
	View pointPupView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.electric_map);

		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates are stopped before the map is destroyed, so the listener cannot call
		// setMyLocationData on a destroyed map.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}

	private void initView() {
		// Inflated once and reused by every InfoWindow. A marker tap only rewrites its three
		// texts.
		pointPupView = LayoutInflater.from(this).inflate(
				R.layout.electric_map_popup, null);
		textPupTit = (TextView) pointPupView.findViewById(R.id.popup_title);
		textPupAdd = (TextView) pointPupView.findViewById(R.id.popup_address);
		textPupTel = (TextView) pointPupView.findViewById(R.id.popup_phone);
		textPupGoto = (TextView) pointPupView.findViewById(R.id.popup_goto);
		http = new HttpRequester(this, mHandler);
		llInit = new LatLng(32.079022, 118.803945);
		mMapView = (MapView) findViewById(R.id.bmapsview);
		textTitle = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		textTitle.setText("电费查询");
		btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		mBaiduMap = mMapView.getMap();

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// "bd09ll" makes fixes come in the map's own coordinate system, so they can be drawn
		// without conversion. The scan span asks for a new fix every 5000 ms.
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// My-location display must be on for setMyLocationData in the listener to draw the
		// indicator.
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, true, mMarkerMyLocation));
		// Before any fix or place data arrives, the map shows llInit at zoom 12.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(
				llInit.latitude, llInit.longitude), 12));

		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			// the marker's z-index is its position in feePlaceList
			@Override
			public boolean onMarkerClick(Marker arg0) {
				String strTitle = feePlaceList.get(arg0.getZIndex()).getName();
				String strAddress = feePlaceList.get(arg0.getZIndex())
						.getAddress();
				String strTel = feePlaceList.get(arg0.getZIndex()).getPhone();
				textPupTit.setText(strTitle);
				textPupAdd.setText("地址: " + strAddress);
				textPupTel.setText("电话: " + strTel);
				// Coordinates are stored as strings, and a non-numeric value throws
				// NumberFormatException here. The -70 offset draws the popup above the marker
				// icon.
				LatLng ll = new LatLng(Double.parseDouble(feePlaceList
						.get(arg0.getZIndex()).getLatitude()), Double
						.parseDouble(feePlaceList.get(arg0.getZIndex())
								.getLongitude()));
				mInfoWindow = new InfoWindow(pointPupView, ll, -70);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});

		sendMapPointRequest();
	}

	private void sendMapPointRequest() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The place request carries no parameters.
		http.sendEncryptedRequest(2940, map);
	}

	@Override
	protected void onPostHandle(int msgWhat, Object obj, boolean success,
			int arg1) {
		super.onPostHandle(msgWhat, obj, success, arg1);
		if (success) {
			switch (msgWhat) {
			case 2940:
				setDataPlaceList(obj);
				break;

			default:
				break;
			}
		} else {
			// Any failed request, including 2708, shows a network error with the code in arg1.
			ReservationUtil.showNetWorkError(this, arg1);
		}
	}

	private void setDataPlaceList(Object obj) {
		// A null result leaves the map and the lists unchanged.
		if (obj != null) {
			placeList = (PowerFeePlaceList) obj;
			feePlaceList = placeList.getPowerFeePlaceList();
			try {
				// Removes markers from an earlier response so they do not stack. An exception here
				// is only logged, and the markers are still added.
				mBaiduMap.clear();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each marker's z-index is its list position. For example, the third place gets zIndex
			// 2, and tapping it reads feePlaceList.get(2).
			for (int i = 0; i < feePlaceList.size(); i++) {
				PowerFeePlaceItem item = feePlaceList.get(i);
				LatLng ll = new LatLng(Double.parseDouble(item.getLatitude()),
						Double.parseDouble(item.getLongitude()));
				MarkerOptions options = new MarkerOptions().position(ll)
						.icon(mMarkerPoint).zIndex(i);
				mBaiduMap.addOverlay(options);
			}

			// Handles the case where the fix arrived first. If curLoc is still null, the listener
			// does the zoom when the fix arrives.
			if (isFirstLoc) {
				if (curLoc != null) {
					isFirstLoc = false;
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLngZoom(curLoc, 14f));
				}
			}

		}

	}

	/**
	 * Sends the position with a fixed module key as request 2708. onPostHandle has no case for the
	 * reply, so a success is ignored.
	 */
	private void sendCreateInfoUpload(String lat, String lon) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("latitude", lat);
		map.put("longitude", lon);
		map.put("moudlekey", "jiadfcx");
		http.sendEncryptedRequest(2708, map);
	}

	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// isFirstLoc stays true until the places have loaded. Every fix in that window repeats
			// the 2708 upload and overwrites curLoc.
			if (isFirstLoc) {
				// Appending "" turns each double into its decimal string.
				sendCreateInfoUpload(location.getLatitude() + "",
						location.getLongitude() + "");
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				curLoc = new LatLng(location.getLatitude(),
						location.getLongitude());
				if (placeList != null) {
					isFirstLoc = false;
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLngZoom(curLoc, 14f));
				}
			} else {
				// Later fixes only move the my-location indicator; the camera stays where the user
				// left it.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);

			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}

	}

}
