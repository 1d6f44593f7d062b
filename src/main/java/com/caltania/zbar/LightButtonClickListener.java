/*
 * Asks the capture activity to open the camera light on each tap, then shows the enabled icon if
 * that call returned true and the disabled icon otherwise.
 */
package com.caltania.zbar;

import android.view.View;

import com.galtaria.webserver.R;

class LightButtonClickListener implements View.OnClickListener {
	final /* synthetic */ CaptureActivity activity;

	LightButtonClickListener(CaptureActivity captureActivity) {
		this.activity = captureActivity;
	}

	@Override
	public void onClick(View view) {
		if (this.activity.openCameraLight()) {
			this.activity.lightOpenOrCloseBtn
					.setImageResource(R.drawable.light_enabled_btn);
		} else {
			this.activity.lightOpenOrCloseBtn
					.setImageResource(R.drawable.light_disabled_btn);
		}
	}
}
