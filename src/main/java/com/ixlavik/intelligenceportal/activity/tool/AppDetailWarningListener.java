/*
 * Shows or hides the warning description panel on each tap, using activity.isShow as the state.
 * The arrow image switches to update_up when the panel opens and to update_down when it closes.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import android.view.View;

import com.ixlavik.intelligenceportal_pukou.R;

 class AppDetailWarningListener implements View.OnClickListener {
	final AppDetailActivity activity;

	AppDetailWarningListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!this.activity.isShow) {
			this.activity.isShow = true;
			this.activity.warn_desc_ll.setVisibility(View.VISIBLE);
			this.activity.warn_right_jiantou.setImageResource(R.drawable.update_up);
		} else {
			this.activity.isShow = false;
			this.activity.warn_desc_ll.setVisibility(View.GONE);
			this.activity.warn_right_jiantou.setImageResource(R.drawable.update_down);
		}

	}
}
