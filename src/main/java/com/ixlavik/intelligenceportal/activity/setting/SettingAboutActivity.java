/*
 * About screen. It sets the title and shows the app version from IpApplication; when that is null
 * or empty, it uses the package's versionName instead. The back button closes the screen.
 */
package com.ixlavik.intelligenceportal.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_pukou.R;

/**
 * 关于：应用名称、版本与简介
 */
public class SettingAboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		// The title view id is taken from another package's R class.
		TextView titleName = (TextView) findViewById(com.dalravia.realtimeroadstatus.R.id.text_title);
		titleName.setText(R.string.setting_about_title);
		titleName.setTextColor(getResources().getColor(R.color.color_first_title));
		String version = IpApplication.getInstance().getAppVersion();
		if (version == null || version.length() == 0) {
			try {
				// Fallback when the application has no version set. Any lookup failure leaves the
				// version empty, so the label shows just the prefix.
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (Exception e) {
				version = "";
			}
		}
		((TextView) findViewById(R.id.about_version)).setText("版本 " + version);
		((RelativeLayout) findViewById(R.id.btn_left)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		}
	}
}
