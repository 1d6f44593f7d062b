/*
 * Placeholder page shown while reservation booking is not open. It loads nothing.
 */
package com.ixlavik.intelligenceportal.activity.city.newreservation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 预约挂号暂未开放（配置 is_yygh_ok 不为 "1"）时的等待页。
 */
public class ReservationWaitingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_waiting);
		((TextView) findViewById(R.id.text_title)).setText("预约挂号");
		// The left title button only closes the page.
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
