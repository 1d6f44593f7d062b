/*
 * Loads the bookable doctor slots with encrypted request 2605 and lists each slot as a text row. A
 * tap sends either a booking (2608) or an auto-reminder request (2606), chosen by the slot's
 * remaining count. Both requests carry the doctor id, the patient name and the user's id number.
 * Responses come back to onPostHandle keyed by request code. A successful 2608 or 2606 opens
 * ReservationResultActivity and finishes this page. The doctors list mirrors the adapter rows, so
 * a tapped position maps straight to its JSON slot.
 */
package com.ixlavik.intelligenceportal.activity.city.newreservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.newreservation.ReservationDoctor;
import com.ixlavik.intelligenceportal.model.newreservation.ReservationMemberEntity;
import com.ixlavik.intelligenceportal.model.newreservation.ReservationYuYue;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择医生预约：2605 列出可预约的医生号源；有余号的预约（2608），已约满的设置自动提醒（2606），
 * 结果显示在 ReservationResultActivity。
 */
public class ReservationSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private HttpRequester http;
	private ListView listDoctor;
	private RelativeLayout noTip;
	private TextView textTip;
	/**
	 * Kept in the same order as the rows handed to the adapter, so a list position indexes both.
	 */
	private final List<JSONObject> doctors = new ArrayList<JSONObject>();
	/**
	 * Set on each tap and read when a 2606 response arrives, because that response's body is not
	 * used to build the result.
	 */
	private JSONObject chosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_select);
		((TextView) findViewById(R.id.text_title)).setText("选择医生");
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listDoctor = (ListView) findViewById(R.id.list_doctor);
		noTip = (RelativeLayout) findViewById(R.id.no_tip);
		textTip = (TextView) findViewById(R.id.text_tip);
		listDoctor.setOnItemClickListener(this);
		// Tapping the tip area re-sends the 2605 request, which serves as the retry after a failed
		// load.
		noTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendDoctorList();
			}
		});
		http = new HttpRequester(this, mHandler, this);
		sendDoctorList();
	}

	private void sendDoctorList() {
		showLoading();
		// The doctor list request carries no parameters.
		http.sendEncryptedRequest(2605, new HashMap<String, String>());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A later tap overwrites this before an earlier response arrives, so the 2606 result
		// describes the most recently tapped doctor.
		chosen = doctors.get(position);
		Map<String, String> map = new HashMap<String, String>();
		map.put("docId", chosen.optString("docId"));
		map.put("name", patientName());
		map.put("idnumber", IpApplication.getInstance().getIdNumber());
		showLoading();
		// A missing or non-numeric leftNum counts as 0. For example, leftNum 3 books directly
		// through 2608, while 0 sets up a reminder through 2606.
		if (chosen.optInt("leftNum", 0) > 0) {
			http.sendEncryptedRequest(2608, map);
		} else {
			// 已约满：有号时自动预约并短信提醒
			http.sendEncryptedRequest(2606, map);
		}
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		super.onPostHandle(what, data, isSuccess, retStatus, retMessage);
		// Every response, success or failure, closes the loading dialog opened by showLoading.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (!isSuccess) {
			// A failed first load (with nothing listed yet) shows the clickable "no data" tip
			// instead of a toast. Any other failure shows the server message unless it is empty.
			if (what == 2605 && doctors.isEmpty()) {
				showTip(getString(R.string.nodata_click));
			} else if (!"".equals(retMessage)) {
				Toast.makeText(this, retMessage, Toast.LENGTH_LONG).show();
			}
			return;
		}
		JSONObject body = (JSONObject) data;
		switch (what) {
		case 2605:
			showDoctors(body.optJSONArray("doctorList"));
			break;
		case 2608:
			// The booking passed to the result page is built entirely from the 2608 response
			// fields.
			ReservationYuYue yuyue = new ReservationYuYue();
			yuyue.setYuYueCount(body.optString("yuYueCount"));
			yuyue.setHosName(body.optString("hosName"));
			yuyue.setDepName(body.optString("depName"));
			yuyue.setDocName(body.optString("docName"));
			yuyue.setReservedDate(body.optString("reservedDate"));
			yuyue.setReservedTime(body.optString("reservedTime"));
			yuyue.setVerifyCode(body.optString("verifyCode"));
			Intent booked = new Intent(this, ReservationResultActivity.class);
			booked.putExtra("yuyue", yuyue);
			booked.putExtra("patient", patient());
			startActivity(booked);
			finish();
			break;
		case 2606:
			// The reminder result is built from the tapped slot (chosen), not from the response.
			ReservationDoctor doctor = new ReservationDoctor();
			doctor.setHosName(chosen.optString("hosName"));
			doctor.setDepName(chosen.optString("depName"));
			doctor.setDocName(chosen.optString("docName"));
			Intent remind = new Intent(this, ReservationResultActivity.class);
			remind.putExtra("doctor", doctor);
			remind.putExtra("patient", patient());
			startActivity(remind);
			finish();
			break;
		default:
			break;
		}
	}

	private void showDoctors(JSONArray array) {
		// Clearing first keeps doctors and rows aligned position by position.
		doctors.clear();
		List<String> rows = new ArrayList<String>();
		// A null array is treated like an empty one and leads to the "nodata_noclick" tip. A row
		// reads, for example, "hospital department doctor" on the first line and "2015-06-01 time
		// 余号3" on the second, or ends with "已约满" when leftNum is 0.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			doctors.add(d);
			int left = d.optInt("leftNum", 0);
			rows.add(d.optString("hosName") + " " + d.optString("depName") + " "
					+ d.optString("docName") + "\n" + d.optString("reservedDate") + " "
					+ d.optString("reservedTime") + "  " + (left > 0 ? "余号" + left : "已约满"));
		}
		if (doctors.isEmpty()) {
			showTip(getString(R.string.nodata_noclick));
		} else {
			noTip.setVisibility(View.GONE);
			listDoctor.setVisibility(View.VISIBLE);
			listDoctor.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, rows));
		}
	}

	/**
	 * The tip and the list are shown alternately; showing the tip hides the list.
	 */
	private void showTip(String tip) {
		textTip.setText(tip);
		noTip.setVisibility(View.VISIBLE);
		listDoctor.setVisibility(View.GONE);
	}

	/**
	 * The dialog is shown only if the base class provided one and it is not already showing.
	 */
	private void showLoading() {
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}

	/**
	 * A null or empty user name falls back to MY_NICKNAME. The same name goes into both the
	 * request and the result page.
	 */
	private String patientName() {
		String name = IpApplication.getInstance().getUserName();
		return name == null || name.length() == 0 ? IpApplication.MY_NICKNAME : name;
	}

	/**
	 * The patient passed to the result page carries only the name.
	 */
	private ReservationMemberEntity patient() {
		ReservationMemberEntity patient = new ReservationMemberEntity();
		patient.setName(patientName());
		return patient;
	}
}
