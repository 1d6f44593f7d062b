/*
 * Switches the app detail text between collapsed and expanded on each tap, using activity.flag as
 * the state: true means collapsed. Expanding turns off single-line mode and sets the button label
 * to "收起"; collapsing does the reverse.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import android.view.View;

 class AppDetailExpandListener implements View.OnClickListener {
	final AppDetailActivity activity;
	final String detail;

	AppDetailExpandListener(AppDetailActivity activity, String detail) {
		this.activity = activity;
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.flag) {
			this.activity.appDetailBtn.setText("收起");
			this.activity.flag = false;
			this.activity.appDetail.setSingleLine(false);
			// Both branches set the same full text, so only the single-line mode decides how much
			// of it shows.
			this.activity.appDetail.setText(this.detail);
		} else {
			this.activity.appDetailBtn.setText("展开");
			this.activity.flag = true;
			this.activity.appDetail.setSingleLine(true);
			this.activity.appDetail.setText(this.detail);
		}
	}
}
