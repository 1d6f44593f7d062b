/*
 * Shows one subway station passed in through the launching Intent. It fills the header with the
 * station's name, address and facility icons, then asks the server for the lines through the
 * station and lists them, grouped, in an expandable list. Four radio tabs switch between that
 * list, an exit list fetched on first demand, and a Baidu map centred on the station; the fourth
 * tab hides all three. Both requests go out through HttpRequester, and their results are handled
 * in onPostHandle by request id, which also closes the progress dialog and builds the matching
 * adapter. The MapView is passed the activity's pause, resume and destroy calls.
 */
package com.ixlavik.intelligenceportal.activity.city.subway;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.city.ui.subway.SubwayExitAdapter;
import com.ixlavik.intelligenceportal.city.ui.subway.SubwayGroupAdapter;
import com.ixlavik.intelligenceportal.city.ui.subway.SubwayPointAdapter;
import com.ixlavik.intelligenceportal.model.city.subway.ResSubwayLineEntityList;
import com.ixlavik.intelligenceportal.model.city.subway.SubwayExit;
import com.ixlavik.intelligenceportal.model.city.subway.SubwaySite;
import com.ixlavik.intelligenceportal.model.city.subway.SubwaySiteExitList;
import com.ixlavik.intelligenceportal.model.city.subway.SubwaySiteList;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubwayPointActivity extends BaseActivity implements OnClickListener {
	private Context context;
	private RelativeLayout btn_left;
	private HttpRequester http;
	private ImageView subway_share, show_dialog, ico_shop, ico_cash, ico_atm, ico_wc;
	private TextView titleName, line_site_name, line_address, subway_line_name;
	private RadioButton lab_line, lab_exit, lab_map, lab_change;
	private ExpandableListView point_list;
	private SubwayPointAdapter newsubwayGroupAdapter;
	private SubwayGroupAdapter subwayGroupAdapter;
	private SubwayExitAdapter subwayExitAdapter;
	/**
	 * Line name to that line's stations, refilled from scratch on each 279 response; two lines
	 * with the same name would leave only the later entry.
	 */
	private Map<String, List<SubwaySite>> siteMap;
	/**
	 * Line names in server order, used both for the joined header text and as the group titles of
	 * the expandable list.
	 */
	private String[] groupName;
	private MapView mMapView;
	private Intent intent;
	private BaiduMap mBaiduMap;
	/**
	 * Created on the first map-tab click and kept, so later clicks recentre the map without adding
	 * a second marker.
	 */
	private Marker mMarkerA;
	private BitmapDescriptor bdA;
	private ListView exit_list;
	private List<SubwayExit> subwayExitList;
	/**
	 * Station from the "subwaysite" extra; initSetData, the first request and every tab handler
	 * dereference it, so the extra is required.
	 */
	private SubwaySite subwaySite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_subway_point);
		// The Intent and the map must be set before initView, because initView reads the station
		// from the Intent and its request's response later fills siteMap.
		context = this;
		intent = getIntent();
		siteMap = new HashMap<String, List<SubwaySite>>();
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		// The map view is torn down before the activity's own destroy runs.
		mMapView.onDestroy();
		super.onDestroy();
		// the marker icon only exists once the map tab has been opened
		if (bdA != null) {
			bdA.recycle();
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	// 设置数据
	private void initSetData() {
		titleName.setText((subwaySite.getSiteDetailName()));
		titleName.setTextColor(getResources().getColor(R.color.color_new_city));
		line_site_name.setText(subwaySite.getSiteDetailName());
		line_address.setText(subwaySite.getSiteAddress());
		// A flag shows its icon only when it equals "1"; any other value hides it, and a null flag
		// would throw here.
		if (subwaySite.getIsSendticket().equals("1")) {// 是否票务
			ico_shop.setVisibility(View.VISIBLE);
		} else {
			ico_shop.setVisibility(View.GONE);
		}
		if (subwaySite.getIsRecharge().equals("1")) {// 是否充值
			ico_cash.setVisibility(View.VISIBLE);
		} else {
			ico_cash.setVisibility(View.GONE);
		}
		if (subwaySite.getIsCashMachine().equals("1")) {// 是否ATM
			ico_atm.setVisibility(View.VISIBLE);
		} else {
			ico_atm.setVisibility(View.GONE);
		}
		if (subwaySite.getIsToilet().equals("1")) {// 是否厕所
			ico_wc.setVisibility(View.VISIBLE);
		} else {
			ico_wc.setVisibility(View.GONE);
		}
	}

	// 初始化View
	private void initView() {
		// Responses come back through the inherited handler into onPostHandle, tagged with the id
		// passed to sendEncryptedRequest.
		http = new HttpRequester(getApplicationContext(), mHandler, this);// 网络请求
		mMapView = (MapView) findViewById(R.id.bmapsView);
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		subway_share = (ImageView) findViewById(R.id.subway_share);
		titleName = (TextView) findViewById(R.id.text_title);
		lab_line = (RadioButton) findViewById(R.id.lab_line);
		lab_exit = (RadioButton) findViewById(R.id.lab_exit);
		lab_map = (RadioButton) findViewById(R.id.lab_map);
		lab_change = (RadioButton) findViewById(R.id.lab_change);
		line_site_name = (TextView) findViewById(R.id.line_site_name);
		line_address = (TextView) findViewById(R.id.line_address);
		ico_shop = (ImageView) findViewById(R.id.ico_shop);
		ico_cash = (ImageView) findViewById(R.id.ico_cash);
		ico_atm = (ImageView) findViewById(R.id.ico_atm);
		ico_wc = (ImageView) findViewById(R.id.ico_wc);
		point_list = (ExpandableListView) findViewById(R.id.point_list);
		subway_line_name = (TextView) findViewById(R.id.subway_line_name);
		show_dialog = (ImageView) findViewById(R.id.show_dialog);
		exit_list = (ListView) findViewById(R.id.exit_list);

		if (intent != null) {
			subwaySite = (SubwaySite) intent.getSerializableExtra("subwaysite");
		}
		// Header text is filled at once from the Intent data, while the line list waits for the
		// server response.
		initSetData();
		Map<String, String> parames = new HashMap<String, String>();
		parames.put("longitude", subwaySite.getLongitude());
		parames.put("latitude", subwaySite.getLatitude());
		parames.put("id", subwaySite.getId());
		parames.put("siteName", subwaySite.getSiteName());
		// Request 279 sends the station's coordinates, id and name; its response becomes the
		// grouped line list in onPostHandle.
		http.sendEncryptedRequest(279, parames);
		// The inherited progress dialog stays up until onPostHandle dismisses it, whether or not
		// the request succeeded.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}

	// 监听
	private void setListener() {
		btn_left.setOnClickListener(this);
		subway_share.setOnClickListener(this);
		lab_line.setOnClickListener(this);
		lab_exit.setOnClickListener(this);
		lab_map.setOnClickListener(this);
		lab_change.setOnClickListener(this);
		show_dialog.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tab sets its own label black and the other three gray, then shows at most one of
		// the line list, exit list and map.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.subway_share:
			Toast.makeText(context, "转发", Toast.LENGTH_LONG).show();
			break;
		case R.id.lab_line:
			lab_line.setTextColor(getResources().getColor(R.color.black));
			lab_exit.setTextColor(getResources().getColor(R.color.gray_light));
			lab_map.setTextColor(getResources().getColor(R.color.gray_light));
			lab_change.setTextColor(getResources().getColor(R.color.gray_light));
			point_list.setVisibility(View.VISIBLE);
			exit_list.setVisibility(View.GONE);
			mMapView.setVisibility(View.GONE);
			break;
		case R.id.lab_exit:
			lab_line.setTextColor(getResources().getColor(R.color.gray_light));
			lab_exit.setTextColor(getResources().getColor(R.color.black));
			lab_map.setTextColor(getResources().getColor(R.color.gray_light));
			lab_change.setTextColor(getResources().getColor(R.color.gray_light));
			point_list.setVisibility(View.GONE);
			exit_list.setVisibility(View.VISIBLE);
			mMapView.setVisibility(View.GONE);
			// The adapter is only built by a successful 278 response, so exits are fetched once;
			// after a failed request the next tap on the tab tries again.
			if (subwayExitAdapter == null) {
				if (mPopupDialog != null && !mPopupDialog.isShowing()) {
					mPopupDialog.show();
				}
				Map<String, String> parames = new HashMap<String, String>();
				parames.put("id", subwaySite.getId());
				http.sendEncryptedRequest(278, parames);
			}
			break;
		case R.id.lab_map:
			lab_line.setTextColor(getResources().getColor(R.color.gray_light));
			lab_exit.setTextColor(getResources().getColor(R.color.gray_light));
			lab_map.setTextColor(getResources().getColor(R.color.black));
			lab_change.setTextColor(getResources().getColor(R.color.gray_light));
			point_list.setVisibility(View.GONE);
			exit_list.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);
			// Coordinates are stored as strings and parsed on every click; a non-numeric value
			// throws NumberFormatException.
			initOverlay(Double.parseDouble(subwaySite.getLatitude()), Double.parseDouble(subwaySite.getLongitude()));
			break;
		// This tab has no view of its own, so all three content views end up hidden.
		case R.id.lab_change:
			lab_line.setTextColor(getResources().getColor(R.color.gray_light));
			lab_exit.setTextColor(getResources().getColor(R.color.gray_light));
			lab_map.setTextColor(getResources().getColor(R.color.gray_light));
			lab_change.setTextColor(getResources().getColor(R.color.black));
			point_list.setVisibility(View.GONE);
			exit_list.setVisibility(View.GONE);
			mMapView.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onPostHandle(int requestId, Object requestResult, boolean isSuccess, int errorCode) {
		// Dismissed before the success check, so a failed request also closes the dialog.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (requestId) {
			case 279:
				// Cleared first so a repeated response doesn't leave lines from an earlier answer
				// in the map.
				siteMap.clear();
				ResSubwayLineEntityList linentity = (ResSubwayLineEntityList) requestResult;
				List<SubwaySiteList> resSubwayLineEntityList = linentity.getResSubwayLineEntityList();
				groupName = new String[resSubwayLineEntityList.size()];
				for (int i = 0; i < resSubwayLineEntityList.size(); i++) {
					List<SubwaySite> lineEntityList = resSubwayLineEntityList.get(i).getSubwaySiteList();
					siteMap.put(resSubwayLineEntityList.get(i).getLineName(), lineEntityList);
					groupName[i] = resSubwayLineEntityList.get(i).getLineName();
				}
				// Names are joined with the ideographic comma, e.g. groups "A" and "B" give "A、B".
				subway_line_name.setText(TextUtils.join("、", groupName));
				// The station's name goes to the adapter together with the full line data.
				subwayGroupAdapter = new SubwayGroupAdapter(context, groupName, resSubwayLineEntityList,
						subwaySite.getSiteName());
				point_list.setAdapter(subwayGroupAdapter);
				// Only a lone line is expanded automatically; with two or more lines every group
				// starts collapsed.
				if (resSubwayLineEntityList != null && 1 == resSubwayLineEntityList.size()) {
					point_list.expandGroup(0);
				}
				break;
			case 278:
				SubwaySiteExitList subwaySiteExitList = (SubwaySiteExitList) requestResult;
				this.subwayExitList = subwaySiteExitList.getSubwayExportEntityList();
				// The exit adapter gets the same requester, so requests it makes share this
				// activity's handler.
				subwayExitAdapter = new SubwayExitAdapter(context, this.subwayExitList, http);
				exit_list.setAdapter(subwayExitAdapter);
				break;
			}
		}
	}

	// 定位覆盖物
	private void initOverlay(double latitude, double longitude) {
		mBaiduMap = mMapView.getMap();
		// Zoom is set to 14 before centring, so every map-tab click resets any zoom the user
		// changed.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.setMapStatus(msu);
		LatLng lenjoy = new LatLng(latitude, longitude);

		// The station does not change while the activity lives, so the marker placed on the first
		// call stays correct; later calls only move the camera to it.
		if (mMarkerA == null) {
			bdA = BitmapDescriptorFactory.fromResource(R.drawable.map_my_loc);
			MarkerOptions ooA = new MarkerOptions().position(lenjoy).icon(bdA).zIndex(9);
			mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		}
		MapStatusUpdate msu1 = MapStatusUpdateFactory.newLatLng(lenjoy);
		mBaiduMap.setMapStatus(msu1);
	}
}
