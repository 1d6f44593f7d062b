/*
 * Static page showing the visit notice from its layout. Its only action is the left title button,
 * which closes it.
 */
package com.ixlavik.intelligenceportal.activity.city.newreservation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 就诊须知
 */
public class ReservationNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_notice);
		((TextView) findViewById(R.id.text_title)).setText("就诊须知");
		// No other handlers are set, and no data is loaded.
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
