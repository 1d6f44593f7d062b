/*
 * Submits a rating and comment through submitCommentRatAsync, or shows a toast saying the app was
 * already rated. The check relies on detailInfo, which AppDetailLoadCallback fills in.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.apperian.ssosdk.g.j;

 class AppDetailSubmitListener implements View.OnClickListener {
	final AppDetailActivity activity;
	final RatingBar rat;
	final TextView ratDesc;

	AppDetailSubmitListener(AppDetailActivity activity, RatingBar rat, TextView ratDesc) {
		this.activity = activity;
		this.rat = rat;
		this.ratDesc = ratDesc;
	}

	@Override
	public void onClick(View v) {
		// A submission starts only when j.d of the detail value is not "1" and isSubmit is false;
		// detailInfo must already be loaded, or this line fails.
		if (!j.d(this.activity.detailInfo.a())
				.equals("1") && !this.activity.isSubmit) {
			// The float rating becomes text; for example, 3.5f becomes "3.5".
			String ratstr = String.valueOf(this.rat.getRating());
			AppDetailActivity.submitCommentRatAsync async = this.activity
					.new submitCommentRatAsync(this.rat);
			// The task receives the rating string first and the trimmed comment text second.
			Object[] params = new Object[] { ratstr, this.ratDesc.getText().toString().trim() };
			async.execute(params);

		} else {
			Toast.makeText(this.activity.context, "您已评分过！", Toast.LENGTH_SHORT).show();
		}
	}
}
