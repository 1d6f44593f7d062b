/*
 * Lets the user pick a district, a school type and then a school in that district, and opens the
 * result screen with those three choices. On start it requests the district list. Picking a
 * district, or changing the type through the two tabs or the switch, clears the chosen school and
 * requests schools for the current districtId and schoolType. Replies arrive in onPostHandle,
 * which replaces listDistrict or listSchool; the two popups only read those fields, so a popup
 * opened before a reply shows no items. Search goes ahead only when districtId and schoolId are
 * non-empty.
 */
package com.ixlavik.intelligenceportal.activity.city.school;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.city.ui.school.DistrictAdapter;
import com.ixlavik.intelligenceportal.city.ui.school.SchoolAdapter;
import com.ixlavik.intelligenceportal.model.city.school.ListDistrict;
import com.ixlavik.intelligenceportal.model.city.school.ListSchool;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.view.myswitch.MySwitch;
import com.ixlavik.intelligenceportal.view.myswitch.OnSwitchChangedListener;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

public class SchoolSearchActivity extends BaseActivity implements OnClickListener,OnSwitchChangedListener {
	private HttpRequester httpManger;
	private RelativeLayout btn_left;
	private RelativeLayout  area,schoole;
	private TextView text_title;
	private LinearLayout  linear_pri,linear_mid;
	private TextView text_pri,text_mid;
	private Button search;
	TextView text_area_name;
	TextView text_school_name;
	MySwitch myswitch;
	/**
	 * "0" or "1", set by the tabs and the switch; sent with each school request and passed on to
	 * the result screen.
	 */
	private String schoolType;
	private ListDistrict listDistrict;
	ListSchool listSchool;
	private DistrictAdapter areaAdapter;
	private SchoolAdapter nameAdapter;
	/**
	 * The empty string marks "no district chosen" for the school and search checks in onClick.
	 */
	String districtId;
	/**
	 * Reset to empty whenever the district or type changes, so a school from an earlier list has
	 * to be picked again before searching.
	 */
	String schoolId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolsearch);
		httpManger = new HttpRequester(this, mHandler, this);
		// Starting values: type "0" and an empty district, which onClick treats as unset.
		schoolType="0";
		districtId="";
		initRes();
		// Only districts are fetched here; schools are fetched later, when a district or type is
		// chosen.
		sendDistricts();
	}

	private void initRes(){
		btn_left = (RelativeLayout)findViewById(R.id.btn_left);
		text_title = (TextView)findViewById(R.id.text_title);
		area= (RelativeLayout)findViewById(R.id.area);
		text_area_name = (TextView)findViewById(R.id.text_area_name);
		schoole= (RelativeLayout)findViewById(R.id.schoole);
		text_school_name = (TextView)findViewById(R.id.text_school_name);
		search = (Button)findViewById(R.id.search);
		linear_pri = (LinearLayout)findViewById(R.id.linear_pri);
		text_pri = (TextView)findViewById(R.id.text_pri);
		linear_mid = (LinearLayout)findViewById(R.id.linear_mid);
		text_mid = (TextView)findViewById(R.id.text_mid);
		myswitch =  (MySwitch)findViewById(R.id.myswitch);
		// Switch flips are routed to changed(View), which mirrors the tab clicks.
		myswitch.setOnSwitchChangedListener(this);
		text_title.setText("学区查询");
		text_title.setTextColor(getResources().getColor(
				R.color.color_new_city));
		// Empty lists until replies arrive, so the popup methods see no items rather than a null
		// field.
		listDistrict = new ListDistrict();
		listSchool = new ListSchool();
		
		btn_left.setOnClickListener(this);
		area.setOnClickListener(this);
		schoole.setOnClickListener(this);
		search.setOnClickListener(this);
		linear_pri.setOnClickListener(this);
		linear_mid.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left:
			finish();
			break;
		case R.id.linear_pri:
			// The old school belongs to the other type, so the school and its list are cleared
			// before the new request; if that request fails, the list stays empty.
			schoolId = "";
			text_school_name.setText(null);
			listSchool = new ListSchool();
			schoolType="0";
			// color_3 marks the active type and color_6 the inactive one.
			text_pri.setTextColor(getResources().getColor(R.color.color_3));
			text_mid.setTextColor(getResources().getColor(R.color.color_6));
			sendSchools();
			break;
		case R.id.linear_mid:
			schoolId = "";
			text_school_name.setText(null);
			listSchool = new ListSchool();
			schoolType="1";
			text_pri.setTextColor(getResources().getColor(R.color.color_6));
			text_mid.setTextColor(getResources().getColor(R.color.color_3));
			sendSchools();
			break;
		case R.id.area:
			// The school is cleared as soon as the district popup opens, even if it is then
			// cancelled.
			schoolId = "";
			areaPopupWindow(listDistrict);
			break;
		case R.id.schoole:
			if("".equals(districtId)){
				Toast.makeText(SchoolSearchActivity.this, "请选择所在地区", Toast.LENGTH_LONG).show();
			}else {
		
				// The list is empty while a request is pending or after a failed one, because it
				// was reset before sending.
				if (listSchool == null || listSchool.getSchools() == null
						|| listSchool.getSchools().size() == 0) {
					Toast.makeText(SchoolSearchActivity.this, "没有获得所在地区对应的相关学校", Toast.LENGTH_LONG).show();
					break;
				}
				namePopupWindow(listSchool);
			}
			
			break;
		case R.id.search:
			// District is checked before school, so only one toast shows per tap.
			if("".equals(districtId)){
				Toast.makeText(SchoolSearchActivity.this, "请选择所在地区", Toast.LENGTH_LONG).show();
			}else if("".equals(schoolId)){
				Toast.makeText(SchoolSearchActivity.this, "请选择学校", Toast.LENGTH_LONG).show();
			}else{
				// The three extras are read by key in SchoolSearchresultActivity.onCreate.
				Intent intent = new Intent(SchoolSearchActivity.this, SchoolSearchresultActivity.class);
				intent.putExtra("schoolId", schoolId);
				intent.putExtra("districtId", districtId);
				intent.putExtra("schoolType", schoolType);
				startActivity(intent);
			}
			break;
		}
		
	}
	/**
	 * Shows the loaded districts in a popup list with a cancel footer; returns without showing
	 * anything when no districts have loaded.
	 */
	private void areaPopupWindow(final ListDistrict district) {
	 	if (district == null || district.getDistricts() == null
				|| district.getDistricts().size() == 0)
	 		return;
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.city_school_listview, null);
		
		final PopupWindow window  = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,true);
		window.setContentView(view);
		
		ListView populistView = (ListView) view.findViewById(R.id.list);
		
		View footiew = LayoutInflater.from(this).inflate(R.layout.bottom_cancel, null);
		final TextView cancelText = (TextView) footiew.findViewById(R.id.textcancel);
		// A non-selectable footer does not fire the item listener, and because it comes after the
		// items, positions 0..n-1 index the district list directly.
		populistView.addFooterView(footiew, null, false);
		
		areaAdapter = new DistrictAdapter(this,district.getDistricts());
		populistView.setAdapter(areaAdapter);
		populistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// Picking a district clears the school name and list, stores the district id and
				// name, and then requests that district's schools for the current type.
				window.dismiss();
				text_school_name.setText(null);
				listSchool = new ListSchool();
				districtId = district.getDistricts().get(position).getDistrictId();
				text_area_name.setText(district.getDistricts().get(position).getDistrictName());
				sendSchools();
			}
			
		});
		
		cancelText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
				
			}
		});
		
		// The width and height set here replace the FILL_PARENT size from the constructor, so the
		// popup is full width but only as tall as its content.
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setWidth(LayoutParams.FILL_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setAnimationStyle(R.style.mystyle);
		window.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		// This call replaces the translucent colour set on the line above.
		window.setBackgroundDrawable(new BitmapDrawable());

		// Centred over the view with id main in this activity's layout.
		window.showAtLocation((View) findViewById(R.id.main),
				Gravity.CENTER, 0, 0);
}
	/**
	 * Same popup structure as areaPopupWindow, but picking an item only sets the school;
	 * districtId and schoolType are left as they are.
	 */
	private void namePopupWindow(final ListSchool school) {
		if (school == null || school.getSchools() == null
				|| school.getSchools().size() == 0)
			return;
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.city_school_listview, null);
		
		final PopupWindow window= new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,true);
		window.setContentView(view);
	
		
		ListView populistView = (ListView) view.findViewById(R.id.list);
		
		View footiew = LayoutInflater.from(this).inflate(R.layout.bottom_cancel, null);
		final TextView cancelText = (TextView) footiew.findViewById(R.id.textcancel);		
		populistView.addFooterView(footiew, null, false);
		
		nameAdapter = new SchoolAdapter(this,school.getSchools());
		populistView.setAdapter(nameAdapter);
		populistView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				window.dismiss();
				// This handler is the only place schoolId gets a value from the list.
				schoolId = school.getSchools().get(position).getSchoolId();
				text_school_name.setText(school.getSchools().get(position).getSchoolName());
			}
			
		});
		
		cancelText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.setWidth(LayoutParams.FILL_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setAnimationStyle(R.style.mystyle);
		window.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		window.setBackgroundDrawable(new BitmapDrawable());

		window.showAtLocation((View) findViewById(R.id.main),
				Gravity.CENTER, 0, 0);
	} 
	
	/**
	 * Shows the shared loading dialog if it is not already showing, and sends an empty parameter
	 * map under code 1000000; the reply is handled in onPostHandle.
	 */
	private void sendDistricts() {
		if (mPopupDialog != null && !mPopupDialog.isShowing())
			mPopupDialog.show();
		HashMap<String, Object> map = new HashMap<String, Object>();
		httpManger.sendRequest(1000000, map, true);
	}

	/**
	 * Sends the current districtId and schoolType under code 1000001, so the caller must update
	 * those fields before calling.
	 */
	final void sendSchools() {
		if (mPopupDialog != null && !mPopupDialog.isShowing())
			mPopupDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("districtId", districtId);
		map.put("schoolType",schoolType);
		httpManger.sendRequest(1000001, map, true);
	}

	@Override
	protected void onPostHandle(int protocol, Object response, boolean isSuccess, int flag) {
		super.onPostHandle(protocol, response, isSuccess, flag);
		// The loading dialog is dismissed for every reply, whether it succeeded or failed.
		if (mPopupDialog != null && mPopupDialog.isShowing())
			mPopupDialog.dismiss();
		// A failed reply leaves listDistrict and listSchool as they were.
		if (isSuccess) {
			switch (protocol) {
			case 1000000:
				listDistrict=(ListDistrict)response;
				break;
			case 1000001:
				listSchool=(ListSchool)response;
				break;
				
			default:
				break;
			}
		}

	}

	@Override
	public void changed(View v) {
		switch (v.getId()) {
		case R.id.myswitch_off_button:
			schoolId = "";
			text_school_name.setText(null);
			listSchool = new ListSchool();
			schoolType="0";
			text_pri.setTextColor(getResources().getColor(R.color.color_3));
			text_mid.setTextColor(getResources().getColor(R.color.color_6));
			sendSchools();
			break;
		case R.id.myswitch_on_button:
			schoolId = "";
			text_school_name.setText(null);
			listSchool = new ListSchool();
			schoolType="1";
			text_pri.setTextColor(getResources().getColor(R.color.color_6));
			text_mid.setTextColor(getResources().getColor(R.color.color_3));
			sendSchools();
			break;
		default:
			break;
		}
	}
}
