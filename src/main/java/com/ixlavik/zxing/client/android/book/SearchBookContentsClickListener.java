/*
 * Calls the activity's launchSearch on every click of the view it is attached to.
 */
package com.ixlavik.zxing.client.android.book;

import android.view.View;

final class SearchBookContentsClickListener implements View.OnClickListener {
	final SearchBookContentsActivity activity;

	SearchBookContentsClickListener(SearchBookContentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.launchSearch();
	}
}
