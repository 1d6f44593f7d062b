/*
 * Displays a booking passed in as serializable extras: "patient" fills the name, and "yuyue" fills
 * the hospital/department/doctor line, the date line and the pickup code. Each part is filled only
 * when its extra is present, so a missing extra leaves that part of the layout untouched.
 */
package com.ixlavik.intelligenceportal.activity.city.newreservation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.model.newreservation.ReservationMemberEntity;
import com.ixlavik.intelligenceportal.model.newreservation.ReservationYuYue;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 预约信息：就诊人、医院科室医生、就诊时间与取号密码（extras "yuyue"、"patient"）。
 */
public class ReservationReservationDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_detail);
		((TextView) findViewById(R.id.text_title)).setText("预约信息");
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The extras are read by key and cast to the model types that ReservationSelectActivity
		// puts in.
		ReservationYuYue yuyue = (ReservationYuYue) getIntent().getSerializableExtra("yuyue");
		ReservationMemberEntity patient = (ReservationMemberEntity) getIntent()
				.getSerializableExtra("patient");
		if (patient != null) {
			((TextView) findViewById(R.id.detail_name)).setText(patient.getName());
		}
		// The date line joins the date, its weekday and the time slot. For example, "2015-06-01"
		// becomes "2015-06-01 星期一" followed by the time. An unparseable date yields an empty
		// weekday, leaving two adjacent spaces.
		if (yuyue != null) {
			((TextView) findViewById(R.id.detail_hospital)).setText(yuyue.getHosName() + " "
					+ yuyue.getDepName() + " " + yuyue.getDocName());
			((TextView) findViewById(R.id.detail_date)).setText(yuyue.getReservedDate() + " "
					+ ReservationUtil.getWeekString(yuyue.getReservedDate()) + " "
					+ yuyue.getReservedTime());
			((TextView) findViewById(R.id.detail_code)).setText(yuyue.getVerifyCode());
		}
	}
}
