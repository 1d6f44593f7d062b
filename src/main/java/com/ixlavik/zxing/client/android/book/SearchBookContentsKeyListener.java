/*
 * Launches the activity's search on Enter and leaves all other keys unhandled.
 */
package com.ixlavik.zxing.client.android.book;

import android.view.KeyEvent;
import android.view.View;

final class SearchBookContentsKeyListener implements View.OnKeyListener {
	final SearchBookContentsActivity activity;

	SearchBookContentsKeyListener(SearchBookContentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				this.activity.launchSearch();
			}
			// Enter is consumed on both key down and key up, but only key down searches, so one
			// press launches a single search.
			result = true;
		}
		return result;
	}
}
