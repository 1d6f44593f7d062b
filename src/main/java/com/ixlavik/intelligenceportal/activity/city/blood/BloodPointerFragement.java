/*
 * Shows blood-donation points as markers on a Baidu map inside the page hosted by
 * BloodRecordMainActivity. onCreateView builds the map, centres it on a fixed point and sends
 * request 1000005 if the page is already visible, and setUserVisibleHint sends it again on each
 * later show. The reply reaches onPostHandle, which stores the BloodPointerList and hands its
 * entries to showLocation to place one marker per entry. A marker tap finds the marker's index in
 * mMarkerA, and getView builds the info window from the entry at that same index. The location
 * button starts a LocationClient whose listener feeds the my-location layer.
 */
package com.ixlavik.intelligenceportal.activity.city.blood;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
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
import com.baidu.mapapi.model.LatLng;
import com.ixlavik.intelligenceportal.BaseFragment;
import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.model.city.blood.BloodBcpEntity;
import com.ixlavik.intelligenceportal.model.city.blood.BloodPointerList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示献血点接口
 * @description 显示献血点接口
 */
public class BloodPointerFragement extends BaseFragment {
	
	/**
	 * Host activity; its mPopupDialog is shown while a request runs and dismissed in onPostHandle.
	 */
	BloodRecordMainActivity mActivity;
	private ImageView imgLocation;
	
	
	//信息源
	private BloodPointerList bloodPointerList;
	
	/**
	 * map component
	 */
	private MapView mMapView;
	private final boolean isFirst = true;
	
	/**
	 * Created in onCreateView and null before it; setUserVisibleHint uses that null to tell
	 * whether the view exists yet.
	 */
	private HttpRequester httpManger;
	/**
	 * 定位SDK的核心类
	 */
	LocationClient mLocClient;
	/**
	 * One listener instance is kept so initLocation can unregister it from the old client before
	 * registering it on a new one.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	
	/**
	 * 定位相关
	 */
	boolean isFirstLoc = true;
	/**
	 * Set in initMapRes and fetched again from mMapView in showLocation.
	 */
	BaiduMap mBaiduMap;
	private BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * One icon is shared by every marker and is recycled in onDestroy.
	 */
	private BitmapDescriptor markerIcon;
	
	/**
	 * 给地图添加覆盖物
	 */
	Marker[] mMarkerA;

	/**
	 * 浮动窗口
	 */
	InfoWindow mInfoWindow;

	public static BloodPointerFragement newInstance(){
		return new BloodPointerFragement();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be a BloodRecordMainActivity, whose dialog and context the
		// requests use.
		mActivity = (BloodRecordMainActivity) getActivity();
		httpManger = new HttpRequester(mActivity.getApplicationContext(), mHandler, mActivity);
		View rootView = inflater.inflate(R.layout.bloodpointer, null);
		initMapRes(rootView);
		// moveToXJK reads mBaiduMap, so it must run after initMapRes has set it.
		moveToXJK();
		// The page may have been made visible before its view existed; load it now.
		if (getUserVisibleHint()) {
			sendQueryBloodBcpEntity();
		}
		return rootView;
	}
	
	
	private void initMapRes(View rootView){
		mMapView = (MapView) rootView.findViewById(R.id.bmapsview);
		// 覆盖物图标
		markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.blood_pointer_bg);
		imgLocation = (ImageView) rootView.findViewById(R.id.imgLocation);
		
		mBaiduMap = mMapView.getMap();
		imgLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				initLocation();
			}
		});
	}
	
	/**
	 * The dialog is dismissed on every reply. When isLog is true, a 1000005 reply is cast to
	 * BloodPointerList and drawn. Otherwise errString is toasted unless it is empty.
	 */
	@Override
	protected void onPostHandle(int msgWhat, Object data, boolean isLog,
			int errCode, String errString) {
		super.onPostHandle(msgWhat, data, isLog, errCode, errString);
		if(mActivity.mPopupDialog!=null && mActivity.mPopupDialog.isShowing()){
			mActivity.mPopupDialog.dismiss();
		}
		if (isLog) {
			switch (msgWhat) {
			case 1000005:
				bloodPointerList = (BloodPointerList) data;
				showLocation(bloodPointerList.getBloodBcpEntityList());
				break;

			default:
				break;
			}
		} else {
			if (!"".equals(errString)) {
				Toast.makeText(mActivity, errString,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	

	/**
	 * 查询献血点信息
	 */
	private void sendQueryBloodBcpEntity() {
		// The dialog is shown only if it exists and is not already up; the request carries an
		// empty parameter map.
		if(mActivity.mPopupDialog!=null && !mActivity.mPopupDialog.isShowing()){
			mActivity.mPopupDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		httpManger.sendEncryptedRequest(1000005, params);
	}

	@Override
	public void onDestroy() {
		// Location updates stop before the map view is destroyed, and the bitmaps are recycled
		// last.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
		// 回收 bitmap 资源
		if (mCurrentMarker != null) {
			mCurrentMarker.recycle();
		}
		markerIcon.recycle();
	}

	@Override
	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Every fix updates the my-location layer. Only the first fix animates the camera to zoom
		 * 18, because isFirstLoc is cleared here and this code never sets it back.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			final MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						18f);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}


	/**
	 * Each tap replaces the client: the old one is unregistered and stopped first so only one
	 * client feeds myListener. The new one requests bd09ll coordinates every 5000 ms in
	 * high-accuracy mode, then the layer is set to NORMAL mode with the map_my_loc icon.
	 */
	final void initLocation() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationEnabled(true);
		
		LocationClientOption option = new LocationClientOption();
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		mLocClient = new LocationClient(mActivity);
		mLocClient.registerLocationListener(myListener);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		mLocClient.setLocOption(option);
		mLocClient.start();
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.map_my_loc);

		MyLocationConfiguration config = new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker);
		mBaiduMap.setMyLocationConfigeration(config);
	}
	
	

	/**
	 * Marker i is built from list entry i, and getView relies on that, because it reads
	 * bloodPointerList at the index found in mMarkerA. For example, three entries give a
	 * three-slot mMarkerA whose slot 2 matches entry 2.
	 */
	private void showLocation(List<BloodBcpEntity> list) {
		// 定义Maker坐标点
		mBaiduMap = mMapView.getMap();
		// Markers of the previous load are removed, so a reload does not stack them.
		mBaiduMap.clear();
		mMarkerA = new Marker[list.size()];
		for (int i = 0; i < list.size(); i++) {
			BloodBcpEntity bloodBcpEntity = list.get(i);
			// Latitude and longitude arrive as strings; Double.parseDouble throws on a null or
			// non-numeric value.
			LatLng position = new LatLng(Double.parseDouble(bloodBcpEntity.getLatitude()),
					Double.parseDouble(bloodBcpEntity.getLongitude()));
			// 构建MarkerOption，用于在地图上添加Marker
			MarkerOptions option = new MarkerOptions().position(position)
					.icon(markerIcon).zIndex(14);
			// 在地图上添加Marker，并显示
			mMarkerA[i] = (Marker) mBaiduMap.addOverlay(option);
		}
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			// 覆盖物点击事件监听，在这里处理覆盖物点击事件
			@Override
			public boolean onMarkerClick(Marker marker) {

				// 获得所点击的覆盖物的位置
				LatLng ll = marker.getPosition();

				// 根据所点击的覆盖物的位置和之前定义的位置坐标点数组，来算出它是数组里的第几个位置，也就是第几个点
				int j = -1;
				// The marker is matched by position equality, so for two points at identical
				// coordinates the lower index wins.
				for (int i = 0; i < mMarkerA.length; i++) {
					if (ll.equals(mMarkerA[i].getPosition())) {
						j = i;
						break;
					}
				}
				// Returning false leaves the tap unconsumed when no stored marker matches.
				if (j < 0) {
					return false;
				}
				View view = getView(j);
				int pos = 0;
				// The window is anchored at the marker position with an offset of 0.
				mInfoWindow = new InfoWindow(view, ll, pos);
				mBaiduMap.showInfoWindow(mInfoWindow); // 设置浮动窗口
				return true;
			}
		});

		// 浮动窗口的点击事件监听器，设置为点击非标志的区域后，就可以开始隐藏浮动窗口。
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Any tap on plain map area hides the open info window.
				mBaiduMap.hideInfoWindow();
			}
		});
	}

	/**
	 * 点击浮动窗口后需要显示的view
	 * 
	 * @param i
	 *            是根据位置坐标数组得到的，数组的第几个数据点
	 */
	final View getView(final int i) {
		// Builds the window content for entry i of bloodPointerList, the same list showLocation
		// drew its markers from.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.blood_pointer_info, null);
		TextView text_name = (TextView) view.findViewById(R.id.text_name);
		TextView text_add = (TextView) view.findViewById(R.id.text_add);
		LinearLayout linear_tel = (LinearLayout) view.findViewById(R.id.linear_tel);
		
		final BloodBcpEntity bloodBcpEntity = bloodPointerList.getBloodBcpEntityList().get(i);
		text_name.setText(bloodBcpEntity.getPointName());
		text_add.setText(bloodBcpEntity.getLocation());
		// Estimated width is character count times text size in pixels. For example, 20 characters
		// at 40 px give 800; if max were 600, the address view is fixed to 600 wide so its text
		// wraps.
		int max = getResources().getInteger(R.integer.map_overlay_width);
		if(bloodBcpEntity.getLocation().length()*text_add.getTextSize()>max){
			text_add.setLayoutParams(new LinearLayout.LayoutParams(max,LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Numbers are split on single spaces, and each part becomes its own tappable row. Two
		// spaces in a row yield an empty part and an empty row.
		final String[] tels = bloodBcpEntity.getTelePhone().split(" ");
		for(int j=0;j<tels.length;j++) {
			View phonetemView = LayoutInflater.from(mActivity).inflate(R.layout.blood_pointer_tel_item, null);
			TextView text_tel = (TextView) phonetemView.findViewById(R.id.text_tel);
			text_tel.setText(tels[j]);
			final int index = j;
			phonetemView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The flag is set just before the dial intent starts.
					CallFlags.isCalling = true;
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + tels[index]));
						mActivity.startActivity(intent);
				}
	
			});
			linear_tel.addView(phonetemView);
		}
		
		return view;
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The query is sent each time the page becomes visible, so the markers reload on every
		// switch to this tab. Before onCreateView there is no requester yet; onCreateView sends it.
		if(isVisibleToUser && httpManger != null) {
			sendQueryBloodBcpEntity();
		} 
	}

	/**
	 * Sets the starting view without animation at a fixed coordinate and zoom 12, before any point
	 * data arrives.
	 */
	final private void moveToXJK() {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(32.047999, 118.790610),12f);
		mBaiduMap.setMapStatus(u);
	}

}
