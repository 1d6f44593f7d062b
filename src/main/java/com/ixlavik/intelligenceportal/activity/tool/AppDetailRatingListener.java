/*
 * Turns each rating-bar change into one of five verdict texts shown in ratDesc. fromUser is not
 * checked, so ratings set from code update the text too.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import android.widget.RatingBar;
import android.widget.TextView;

 class AppDetailRatingListener implements RatingBar.OnRatingBarChangeListener {
	final AppDetailActivity activity;
	final TextView ratDesc;

	AppDetailRatingListener(AppDetailActivity activity, TextView ratDesc) {
		this.activity = activity;
		this.ratDesc = ratDesc;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// Upper bounds are inclusive, so 2.0 reads "较差" and 4.0 reads "推荐". Anything above 4 falls
		// to the last branch.
		if (rating <= 1.0F) {
			// A rating of 0 also lands here, because the first test is an inclusive upper bound
			// only.
			this.ratDesc.setText("很差！");
		} else if (rating > 1.0F && rating <= 2.0F) {
			this.ratDesc.setText("较差！");
		} else if (rating > 2.0F && rating <= 3.0F) {
			this.ratDesc.setText("还行！");
		} else if (rating > 3.0F && rating <= 4.0F) {
			this.ratDesc.setText("推荐！");
		} else {
			this.ratDesc.setText("力荐！");
		}
	}
}
