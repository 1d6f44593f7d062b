/*
 * Opens AppImagesActivity for one screenshot. It passes the full imageUrls array and, as
 * "pageNum", the position given to the constructor, which is the index of the tapped image.
 */
package com.ixlavik.intelligenceportal.activity.tool;

import android.content.Intent;
import android.view.View;

 class AppDetailImageListener implements View.OnClickListener {
	final AppDetailActivity activity;
	final int position;
	final String[] imageUrls;

	AppDetailImageListener(AppDetailActivity activity, int position, String[] imageUrls) {
		this.activity = activity;
		this.position = position;
		this.imageUrls = imageUrls;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity.getApplicationContext(), AppImagesActivity.class);
		intent.putExtra("pageNum", this.position);
		intent.putExtra("imageUrls", this.imageUrls);
		this.activity.startActivity(intent);
	}
}
