/*
 * Shows the notice text passed in extra "alertmsg". Agreeing opens the doctor selection and
 * finishes this page, so pressing back from selection skips the notice. The left title button only
 * closes the page.
 */
package com.ixlavik.intelligenceportal.activity.city.newreservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 预约挂号须知确认：显示配置 yygh_alert_content 的内容（extra "alertmsg"），同意后进入选择医生。
 */
public class ReservationConfirmActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_confirm);
		((TextView) findViewById(R.id.text_title)).setText("预约挂号");
		((TextView) findViewById(R.id.alert_msg)).setText(getIntent().getStringExtra("alertmsg"));
		// Both buttons share the onClick below, which dispatches on the view id.
		findViewById(R.id.btn_left).setOnClickListener(this);
		((Button) findViewById(R.id.btn_agree)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_agree:
			// Finishing after starting the next page removes this confirmation from the back
			// stack.
			startActivity(new Intent(this, ReservationSelectActivity.class));
			finish();
			break;
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
