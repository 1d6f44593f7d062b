/*
 * Shows a map for a 120 emergency call: it fills in the caller's phone number, tracks the device
 * with the Baidu location client, lets the user keep the located point or tap the map to pick
 * another, and on the call button reports the number and point before dialing 120. The fields
 * latitude and lontitude hold whichever point was set last (by the first fix, the GPS button or a
 * map tap), and the call button reads them. One overlay panel edits either the phone number or the
 * address label, and isEdtAddress records which field confirm writes back to. initMap runs only
 * after the views are found, because it uses mMapView, and onDestroy stops location updates before
 * it releases the map view.
 */
package com.ixlavik.intelligenceportal.activity.city;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.emergency.EmergencyReporter;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles every button and panel click itself in onClick, which dispatches on the view id.
 */
public class EmergencyTreatmentActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout butBack;
	private TextView  textTitle;
	private MapView mMapView;
	private RelativeLayout layoutPhoneNum, layoutEditInfo;
	private EditText edtInput;
	Button butGps,	butChoose;
	private Button butCall, butConfirm;
	private TextView textEdtTitle, textAddress, textPhoneNum;
	private RelativeLayout layoutAddressInfo;
	private Button butZoomIn, butZoomOut;
	BaiduMap mBaiduMap;
	private LocationClient mLocClient;	
	private boolean isFirstLoc = true;// 是否首次定位
	private String address = "";
	 /**
	  * Registered with mLocClient in initMap; it is called every scan interval, but only the first
	  * non-null fix moves the map and uploads the point.
	  */
	 public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Set by a map tap or the choose button and cleared by the GPS button; it only decides which
	 * of the two buttons is highlighted, and a tap sets the point whatever its value.
	 */
	boolean isChooseLocation = false;
	private boolean isEdtAddress = false;
	/**
	 * Holds the latest fix from the listener so that the GPS button can recenter on it later; it
	 * stays null until the first fix arrives.
	 */
	private BDLocation curLocation = null;
	private BitmapDescriptor bdMyLoc = BitmapDescriptorFactory.fromResource(R.drawable.map_my_loc);
	/**
	 * Holds the point read by the call button; both values stay 0.0 until a fix or a map tap sets
	 * them.
	 */
	double latitude, lontitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.emergency_treatment);
		
		butBack = (RelativeLayout) findViewById(R.id.btn_left);
		textTitle = (TextView) findViewById(R.id.text_title);
		mMapView = (MapView) findViewById(R.id.mapview);
		layoutPhoneNum = (RelativeLayout) findViewById(R.id.emergency_treatment_phonenumlayout);
		layoutEditInfo = (RelativeLayout) findViewById(R.id.emergency_treatment_editlayout);
		edtInput = (EditText) findViewById(R.id.emergency_treatment_edit);
		butGps = (Button) findViewById(R.id.emergency_treatment_gps);
		butChoose = (Button) findViewById(R.id.emergency_treatment_choose);
		butCall = (Button) findViewById(R.id.emergency_treatment_call);
		butConfirm = (Button) findViewById(R.id.emergency_treatment_confirm);
		textEdtTitle = (TextView) findViewById(R.id.emergency_treatment_title);
		textAddress = (TextView) findViewById(R.id.emergency_treatment_address);
		textPhoneNum = (TextView) findViewById(R.id.emergency_treatment_phonenum);	
		layoutAddressInfo = (RelativeLayout) findViewById(R.id.emergency_treatment_addresslayout);	
		layoutEditInfo = (RelativeLayout) findViewById(R.id.emergency_treatment_editlayout);
		butZoomIn = (Button) findViewById(R.id.emergency_treatment_zoomin);
		butZoomOut = (Button) findViewById(R.id.emergency_treatment_zoomout);

		textTitle.setText("120急救");
		TelephonyManager phoneMgr=(TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
		String phoneNum;
		try {
			phoneNum = phoneMgr.getLine1Number();
		} catch (SecurityException e) {
			// Without READ_PHONE_STATE the SIM number cannot be read; the account's phone is used.
			phoneNum = IpApplication.getInstance().getTelPhone();
		}
		// getLine1Number may return null or include the +86 prefix, and both cases are normalized
		// here so the text view gets a plain string; for example, "+86" followed by eleven digits
		// keeps only the eleven digits.
		if(phoneNum == null)
			phoneNum = "";
		if(phoneNum.contains("+86"))
			phoneNum = phoneNum.replace("+86", "");
		textPhoneNum.setText(phoneNum);
		butBack.setOnClickListener(this);
		butConfirm.setOnClickListener(this);
		butChoose.setOnClickListener(this);
		butGps.setOnClickListener(this);
		layoutAddressInfo.setOnClickListener(this);
		layoutPhoneNum.setOnClickListener(this);
		butCall.setOnClickListener(this);
		butZoomIn.setOnClickListener(this);
		butZoomOut.setOnClickListener(this);
		
		initMap();
	} 
	
	/**
	 * Centers the map on a fixed point at zoom 16 before any fix arrives, then starts the location
	 * client with a 5000 ms scan span in bd09ll coordinates so that fixes line up with the map.
	 */
	private void initMap(){
		mBaiduMap = mMapView.getMap();
		LatLng point = new LatLng(32.005,118.73);
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(point, 16f);// 设置指定经纬度的缩放等级
		mBaiduMap.setMapStatus(status);// 定位到该地点
		
		// 开启定位图层
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		mLocClient.setLocOption(option);
		mLocClient.start();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						MyLocationConfiguration.LocationMode.NORMAL, true, bdMyLoc));
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				// A map tap overrides the located point: it moves the highlight to the choose
				// button, draws the location marker at the tap with zero accuracy and direction,
				// stores the point for the call button and pans the map there.
				if(!isChooseLocation){
					butGps.setTextColor(getResources().getColor(R.color.white));
					butChoose.setTextColor(getResources().getColor(R.color.family_oriange));	
					isChooseLocation = true;
				}
				MyLocationData locData = new MyLocationData.Builder()
				.accuracy(0)
				.direction(0).latitude(arg0.latitude).longitude(arg0.longitude).build();
				mBaiduMap.setMyLocationData(locData);

				latitude = locData.latitude;
				lontitude = locData.longitude;
				
				MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(arg0);
				mBaiduMap.animateMapStatus(status);// 移动到该点
			}
		});
	}
	
    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
        	System.out.println("--onreceivelocation--" + location);
            if (location == null)
                return;
            
            // Each fix replaces curLocation, but isFirstLoc lets only the first one call
            // setLocation; later fixes neither move the map nor upload again unless the GPS button
            // is pressed.
            curLocation = location;
            if(isFirstLoc)
            	setLocation();
            
            isFirstLoc = false;            
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

	/**
	 * Uploads the current fix, draws it as the location marker with its radius and direction,
	 * copies it into latitude and lontitude, and pans the map to it; before the first fix it
	 * returns at once, so pressing GPS early leaves the point as it was.
	 */
	private void setLocation(){
		
		if(curLocation == null)
			return;
		
		BDLocation location = curLocation;
		// The upload sends the raw bd09ll values, unlike the call report, which converts the point
		// first.
		sendCreateInfoUpload(location.getLatitude() +"", location.getLongitude() + "");
		
		LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
		MyLocationData locData = new MyLocationData.Builder()
		.accuracy(curLocation.getRadius())
		// 此处设置开发者获取到的方向信息，顺时针0-360
		.direction(location.getDirection()).latitude(point.latitude).longitude(point.longitude).build();
		mBaiduMap.setMyLocationData(locData);

		latitude = locData.latitude;
		lontitude = locData.longitude;
		
		MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(point);
		
		mBaiduMap.animateMapStatus(status);// 移动到该点
	
	}
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
	@Override
	public void onPause() {
		// The map view follows the activity's pause and resume.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:	
			back();
			break;
			
		case R.id.emergency_treatment_confirm:
			// The edit panel writes back to the field it was opened for.
			if(!edtInput.getText().toString().equals("")){
				if(isEdtAddress)
					textAddress.setText(edtInput.getText());
				else
					textPhoneNum.setText(edtInput.getText());
			}
			// An empty input leaves both fields unchanged, but the panel still closes and the
			// keyboard is hidden.
			layoutEditInfo.setVisibility(View.GONE);
			hideInputMethod();
			break;

		case R.id.emergency_treatment_call:
			// If no fix or tap has happened yet, this point is 0,0.
			LatLng point = new LatLng(latitude, lontitude);
			// The report is sent before the call intent starts, with the point converted from
			// bd09ll.
			LatLng converPoint = LocationConverter.getInstance().convert(point);
			// The report sends whatever number is shown at that moment, including one edited
			// through the panel.
			EmergencyReporter.report(textPhoneNum.getText().toString(), converPoint.latitude + "", converPoint.longitude + "");
			// ACTION_CALL places the call directly instead of opening the dialer, which requires
			// the CALL_PHONE permission.
			startActivity(new Intent(Intent.ACTION_CALL,  
                    Uri.parse("tel:" + 120)));
			hideInputMethod();
			break;
			
		case R.id.emergency_treatment_phonenumlayout:
			// Opens the shared edit panel with the current number filled in; isEdtAddress set to
			// false makes confirm write back to the phone field.
			layoutEditInfo.setVisibility(View.VISIBLE);
			layoutEditInfo.requestFocus();
			textEdtTitle.setText("修改电话");
			edtInput.setText(textPhoneNum.getText());
			isEdtAddress = false;
			break;

		case R.id.emergency_treatment_addresslayout:
			// Opens the same panel for the address; isEdtAddress set to true sends the confirmed
			// text to textAddress.
			layoutEditInfo.setVisibility(View.VISIBLE);
			layoutEditInfo.requestFocus();
			textEdtTitle.setText("修改地址");
			edtInput.setText(textAddress.getText());
			isEdtAddress = true;
			break;
			
		case R.id.emergency_treatment_zoomout:
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			break;
			
		case R.id.emergency_treatment_zoomin:
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
			break;
			
		case R.id.emergency_treatment_gps:
			// Returns to the located point by calling setLocation, which also uploads the point
			// again on every press.
			butGps.setTextColor(getResources().getColor(R.color.family_oriange));
			butChoose.setTextColor(getResources().getColor(R.color.white));	
			isChooseLocation = false;
			
			setLocation();
			break;
			
		case R.id.emergency_treatment_choose:
			butGps.setTextColor(getResources().getColor(R.color.white));
			butChoose.setTextColor(getResources().getColor(R.color.family_oriange));	
			isChooseLocation = true;
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * Back first closes an open edit panel and finishes the activity only when the panel is
	 * hidden, so leaving while editing takes two presses.
	 */
	private void back(){		
		if(layoutEditInfo.getVisibility() == View.VISIBLE){
			layoutEditInfo.setVisibility(View.GONE);
		}else finish();
	}
	
	private void hideInputMethod() {
		// Any exception while hiding the keyboard is printed and ignored, so the click handler
		// still completes.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 应急创建流程上送
	 */
	private void sendCreateInfoUpload(String lat, String lon) {
		// Sends request 2708 with the coordinates as strings and the fixed module key, with
		// replies handled through the inherited mHandler.
		HttpRequester request = new HttpRequester(this, mHandler,this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("latitude", lat);
		map.put("longitude", lon);
		map.put("moudlekey", "cs120");
		request.sendRequest(2708, map, true);
	}

}
