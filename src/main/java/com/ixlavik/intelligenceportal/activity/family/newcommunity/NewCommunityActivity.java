/*
 * Shows a community-services dashboard for the district code passed in the starting intent, and
 * fills its tiles from encrypted requests sent at creation. Every request goes out through one
 * HttpRequester under request code 304, so onPostHandle tells replies apart by the method name in
 * each JSON reply and updates only the views for that method. The lost-and-found request needs the
 * GLGUID from the property reply, so it is sent from that reply's handler and not from onCreate.
 * Tile clicks open NewCommunityAgencyActivity with an index extra, or open the circle or
 * business-circle screen.
 */
package com.ixlavik.intelligenceportal.activity.family.newcommunity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>社区服务页面</p>
 */
public class NewCommunityActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private Intent intent;

	/**
	 * Null until a getWuYeInfo reply carries a non-blank GLGUID; only the lost-and-found request
	 * (case 3) reads it.
	 */
	private String GLGuid;
	/**
	 * District code from the intent extra, null if the extra is absent; sent by every request
	 * except lost-and-found and forwarded to NewCommunityAgencyActivity.
	 */
	private String XiaQuCode;
	private TextView titleName;
	private HttpRequester httpManger;

	private TextView txt_police,txt_police_time,txt_left_car,txt_left_car_count,txt_loss_num;
	private TextView txt_fast_num;
	private VerticalScrollTextView txt_service_events;

	private RelativeLayout event_police,event_parkplace,event_loss,event_fast,event_service,event_agency;
	private RelativeLayout event_quan, event_cbd;
	
	/**
	 * Collects the non-blank OWNERGETER values from getServiceConfig replies; entries are only
	 * ever appended, never removed.
	 */
	private List<String> serviceProject;
	private RelativeLayout btn_left;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_community_layout_new);
		context = this;
		
		intent = getIntent();
		// mHandler and mPopupDialog come from BaseActivity; replies sent by this requester are
		// handled in onPostHandle below.
		httpManger = new HttpRequester(this, mHandler, this);
		serviceProject = new ArrayList<String>();
		XiaQuCode = intent.getStringExtra("XiaQuCode");
		
		initView();
		setListener();
		// One dialog covers all the requests below, and the first reply of any kind dismisses it.
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
		// Case 3 is not sent here because it needs GLGuid, which only the getWuYeInfo reply sets.
		getMessage(0);// 物业信息
		getMessage(1);// 找警快报
		getMessage(2);// 找车位
		getMessage(4);// 物流
		getMessage(5);// 社区服务
	}

	/**
	 * 初始化UI
	 *
	 */
	private void initView() {
		btn_left = (RelativeLayout) findViewById(R.id.btn_left);
		titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		
		event_police = (RelativeLayout) findViewById(R.id.event_police);
		event_parkplace = (RelativeLayout) findViewById(R.id.event_parkplace);
		event_loss = (RelativeLayout) findViewById(R.id.event_loss);
		event_fast = (RelativeLayout) findViewById(R.id.event_fast);
		event_service = (RelativeLayout) findViewById(R.id.event_service);
		event_agency = (RelativeLayout) findViewById(R.id.event_agency);
		event_quan = (RelativeLayout) findViewById(R.id.event_quan);
		event_cbd = (RelativeLayout) findViewById(R.id.event_cbd);
		
		titleName.setText("家园-社区服务");
		titleName.setTextColor(getResources().getColor(com.ixlavik.zxing.client.android.R.color.color_new_family));
		
		txt_police = (TextView) findViewById(R.id.txt_police);
		txt_police_time = (TextView) findViewById(R.id.txt_police_time);
		txt_left_car = (TextView) findViewById(R.id.txt_left_car);
		txt_left_car_count = (TextView) findViewById(R.id.txt_left_car_count);
		txt_loss_num = (TextView) findViewById(R.id.txt_loss_num);
		txt_fast_num = (TextView) findViewById(R.id.txt_fast_num);
		txt_service_events = (VerticalScrollTextView) findViewById(R.id.txt_service_events);
		txt_service_events.setMovementMethod(ScrollingMovementMethod.getInstance());
		txt_service_events.requestFocus();
	}
	
	/**
	 * 设置监听器
	 *
	 */
	private void setListener() {
		btn_left.setOnClickListener(this);
		event_police.setOnClickListener(this);
		event_parkplace.setOnClickListener(this);
		event_loss.setOnClickListener(this);
		event_fast.setOnClickListener(this);
		event_service.setOnClickListener(this);
		event_agency.setOnClickListener(this);
		event_quan.setOnClickListener(this);
		event_cbd.setOnClickListener(this);
	}
	
	protected void onResume() {
		super.onResume();
		
	};

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds a map holding a method name and a paras map for code i, then sends it encrypted under
	 * 304; codes 0 to 5 each pick one server method, and any other value sends nothing.
	 */
	private void getMessage(int i) {
		
		switch (i) {
		case 0:
			// 物业信息
			Map<String, Object> requestMap = new HashMap<String, Object>();
			Map<String, String> paras = new HashMap<String, String>();
			requestMap.put("method", "getWuYeInfo");
			paras.put("XiaQuCode", XiaQuCode);
			paras.put("GCGLGuid", "");
			requestMap.put("paras", paras);
			httpManger.sendEncryptedRequest(
					304, requestMap);
			break;
		case 1:
			// 找警快报
			Map<String, Object> requestMap_alarm = new HashMap<String, Object>();
			Map<String, String> paras_alarm = new HashMap<String, String>();
			requestMap_alarm.put("method",
					"getZAQYB");
			paras_alarm.put("XiaQuCode", XiaQuCode);
			requestMap_alarm.put("paras", paras_alarm);
			httpManger.sendEncryptedRequest(
					304, requestMap_alarm);
			break;
		case 2:
			//找车位
			Map<String, Object> requestMap_park = new HashMap<String, Object>();
			Map<String, String> paras_park = new HashMap<String, String>();
			requestMap_park.put("method",
					"getCheWei");
			paras_park.put("XiaQuCode", XiaQuCode);
			requestMap_park.put("paras", paras_park);
			httpManger.sendEncryptedRequest(
					304, requestMap_park);
			break;
		case 3:
			// 失物招领
			Map<String, Object> requestMap_lost = new HashMap<String, Object>();
			Map<String, String> paras_lost = new HashMap<String, String>();
			requestMap_lost.put("method",
					"getShiWuInfo");
			// Runs only from the getWuYeInfo reply handler, so GLGuid holds the non-blank value
			// stored there.
			paras_lost.put("GLGuid", GLGuid);
			paras_lost.put("pagenum", "1");
			requestMap_lost.put("paras", paras_lost);
			httpManger.sendEncryptedRequest(
					304, requestMap_lost);
			break;
		case 4:
			// 物流查询
			Map<String, Object> requestMap_logistics = new HashMap<String, Object>();
			Map<String, String> paras_logistics = new HashMap<String, String>();
			requestMap_logistics.put("method",
					"getDelivery");
			paras_logistics.put("XiaQuCode", XiaQuCode);
			requestMap_logistics.put("paras", paras_logistics);
			httpManger.sendEncryptedRequest(
					304, requestMap_logistics);
			break;
		case 5:
			// 社区服务
			Map<String, Object> requestMap_service = new HashMap<String, Object>();
			Map<String, String> paras_service = new HashMap<String, String>();
			requestMap_service.put("method", "getServiceConfig");
			paras_service.put("XiaQuCode", XiaQuCode);
			paras_service.put("pagenum", "1");
			// Asks for up to 100 entries on page 1 in one request.
			paras_service.put("pagesize", "100");
			requestMap_service.put("paras", paras_service);
			httpManger.sendEncryptedRequest(
					304, requestMap_service);
			break;

		default:
			break;
		}

	}

	/**
	 * Police opens the agency screen with index 2, the parking, lost-and-found and parcel rows all
	 * pass index 1, and the errand row passes 0; ids with no case fall to default and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.event_police: //找警快报
				Intent policeIntent = new Intent(this, NewCommunityAgencyActivity.class);
				policeIntent.putExtra("index", "2");
				policeIntent.putExtra("XiaQuCode", XiaQuCode);
				startActivity(policeIntent);
				break;
			case R.id.event_parkplace://找车位
				Intent parkIntent = new Intent(this, NewCommunityAgencyActivity.class);
				parkIntent.putExtra("index", "1");
				parkIntent.putExtra("XiaQuCode", XiaQuCode);
				startActivity(parkIntent);
				break;
			case R.id.event_loss://失物招领
				Intent lostIntent = new Intent(this, NewCommunityAgencyActivity.class);
				lostIntent.putExtra("index", "1");
				lostIntent.putExtra("XiaQuCode", XiaQuCode);
				startActivity(lostIntent);
				break;
			case R.id.event_fast://快递
				Intent fastIntent = new Intent(this, NewCommunityAgencyActivity.class);
				fastIntent.putExtra("index", "1");
				fastIntent.putExtra("XiaQuCode", XiaQuCode);
				startActivity(fastIntent);
				break;
			case R.id.event_agency://日常帮办事项
				Intent agencyIntent = new Intent(this, NewCommunityAgencyActivity.class);
				agencyIntent.putExtra("index", "0");
				agencyIntent.putExtra("XiaQuCode", XiaQuCode);
				startActivity(agencyIntent);
				break;
			case R.id.event_quan://社区圈子
				startActivity(new Intent(this,CommunityCircleActivity.class));
				break;
			case R.id.event_cbd://周边商圈
				startActivity(new Intent(this, NewCommunityBusinessCircleActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onPostHandle(int requestCode, Object responseObj,
			boolean isSuccess, int responseType) {
		super.onPostHandle(requestCode, responseObj, isSuccess, responseType);
		// Dismissed on every reply, successful or not, so the dialog closes once the first of the
		// concurrent requests answers.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (isSuccess) {
			switch (requestCode) {
			case 304:
				// 所有请求共用同一请求码，按返回的method区分
				try {
					// An empty-string reply skips parsing; any other reply must be a JSONObject
					// with DATA and method keys, or the JSONException is caught and that reply
					// changes nothing.
					if (!"".equals(responseObj)) {
						JSONObject jObject = (JSONObject) responseObj;
						JSONObject resultObject = jObject.getJSONObject("DATA");
						String method = jObject.getString("method");
						if(method.equals("getWuYeInfo")){//物业信息
							// A string RetturnInfo is skipped and only an object is read; a blank
							// GLGUID leaves lost-and-found unrequested.
							if (!(resultObject.get("RetturnInfo") instanceof String)) {
								resultObject = resultObject.getJSONObject("RetturnInfo");
								if (!resultObject.getString("GLGUID").trim().equals("")) {
									GLGuid = resultObject.getString("GLGUID");
									getMessage(3);// 失物招领
								}
							}
						}else if(method.equals("getZAQYB")){//找警快报
							if (!(resultObject.get("RetturnInfo") instanceof String)) {
								resultObject = resultObject.getJSONObject("RetturnInfo");
								if(!resultObject.getString("ENDDATE").trim().equals("") && !resultObject.getString("STARTDATE").trim().equals("") ){
									// STARTDATE is shown first and ENDDATE second, each shortened
									// to "MM.dd". Both must be non-blank, or the old text stays.
									txt_police_time.setText(getMonthAndDay(resultObject.getString("STARTDATE"))+"-"+getMonthAndDay(resultObject.getString("ENDDATE")));
								}
								// Code 01 shows 优秀, 02 and any unlisted code show 良好, and 03 shows
								// 较差; a blank ZTQK leaves the label as it was.
								if(!resultObject.getString("ZTQK").trim().equals("")){
									String zTQK = resultObject.getString("ZTQK");
									String string_local = "良好";
									if(zTQK.equals("01")){
										string_local = "优秀";
									}else if(zTQK.equals("02")){
										string_local = "良好";
									}else if(zTQK.equals("03")){
										string_local = "较差";
									}
									txt_police.setText(string_local);
								}
							}
						}else if(method.equals("getCheWei")){//查车位
							if (!(resultObject.get("RetturnInfo") instanceof String)) {
								resultObject = resultObject.getJSONObject("RetturnInfo");
								// SYTCW is shown as sent; a blank value keeps the previous count.
								if(!resultObject.getString("SYTCW").trim().equals("")){
									txt_left_car_count.setText(resultObject.getString("SYTCW"));
								}
							}
						}else if(method.equals("getShiWuInfo")){//失物招领
							if(!(resultObject.get("MessageList") instanceof String )){
								JSONArray jsonarray = resultObject.getJSONArray("MessageList");

								// The count covers only the first page, since the request asked
								// for pagenum 1; an empty list leaves the badge's visibility
								// unchanged.
								if(jsonarray.length()!= 0){
									txt_loss_num.setVisibility(View.VISIBLE);
									txt_loss_num.setText(jsonarray.length()+"");
								}
							}
						}else if(method.equals("getDelivery")){//物流查询
							if(!(resultObject.get("RetturnInfo") instanceof String )){
								resultObject = resultObject.getJSONObject("RetturnInfo");
								// NUM must parse as a decimal int. Other text throws
								// NumberFormatException, and the catch below drops the whole
								// reply.
								if(Integer.parseInt(resultObject.getString("NUM")) != 0){
									// Only a nonzero count shows the badge: NUM "3" shows 3, while
									// "0" leaves it as it was.
									txt_fast_num.setVisibility(View.VISIBLE);
									txt_fast_num.setText(resultObject.getString("NUM"));
								}
							}
						}else if(method.equals("getServiceConfig")){//社区服务
							if(!(resultObject.get("MessageList") instanceof String )){
								JSONArray jsonarray = resultObject.getJSONArray("MessageList");
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject tempObject = jsonarray.getJSONObject(i);
									
									if(!tempObject.getString("OWNERGETER").trim().equals("")){
										serviceProject.add(tempObject.getString("OWNERGETER"));
									}
								}
								// The view gets the shared list itself and then redraws; if no
								// entry had a non-blank OWNERGETER, the view is left untouched.
								if(serviceProject.size()>0){
									txt_service_events.setList(serviceProject);
									txt_service_events.updateUI();
								}
							}
						}
						// Leaves the switch after a parsed reply; the break after the catch blocks
						// covers empty replies and caught exceptions.
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Reads text in the form "yyyy/MM/dd HH:mm:ss", formats it again as "yyyy.MM.dd HH:mm:ss" and
	 * keeps indexes 5 to 9: index 4 is the dot after the year, 5 and 6 the month, 7 a dot and 8
	 * and 9 the day, so the result has the form "MM.dd". The input must begin with text in the
	 * parse pattern, because parsing with a ParsePosition returns null instead of throwing when it
	 * does not match.
	 */
	@SuppressLint("SimpleDateFormat") 
	public String getMonthAndDay(String string) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(string, pos);

		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		String dateString = formatter2.format(strtodate);
		return dateString.substring(5, 10);
	}
}
