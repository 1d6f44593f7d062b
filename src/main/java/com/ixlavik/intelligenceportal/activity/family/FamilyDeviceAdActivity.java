/*
 * Shows an introduction screen for one kind of family device and offers to bind it. onCreate reads
 * familyId and deviceType from the intent, with deviceType defaulting to 1. It fills in the
 * weather-station title and text only when the type is 1. The bind button opens the
 * weather-station bind screen with the family id and isad set to "1", then closes this screen.
 */
package com.ixlavik.intelligenceportal.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.family.sinaweather.SinaWeatherBindActivity;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 家庭设备介绍页：家庭尚未绑定该类设备时显示（deviceType 1 为家庭气象站），“立即绑定”进入绑定页。
 * 绑定页带 isad 返回时回到本页。
 */
public class FamilyDeviceAdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Not used on this screen except to be passed on unchanged to the bind screen; it is null if
	 * the caller gave no such extra.
	 */
	private String familyId;
	private int deviceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_device_ad);
		familyId = getIntent().getStringExtra("familyId");
		deviceType = getIntent().getIntExtra("deviceType", 1);

		// The title view is looked up through a different package's R class, so the layout must
		// contain that id or the setText below fails.
		TextView title = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		TextView intro = (TextView) findViewById(R.id.device_ad_intro);
		RelativeLayout btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		Button bind = (Button) findViewById(R.id.device_ad_bind);
		if (deviceType == 1) {
			title.setText(R.string.family_weather_title);
			intro.setText(R.string.family_weather_ad);
		}
		btnLeft.setOnClickListener(this);
		bind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.device_ad_bind:
			// For any other deviceType the bind button does nothing and the screen stays open.
			if (deviceType == 1) {
				Intent intent = new Intent(this, SinaWeatherBindActivity.class);
				intent.putExtra("familyId", familyId);
				intent.putExtra("isad", "1");
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
