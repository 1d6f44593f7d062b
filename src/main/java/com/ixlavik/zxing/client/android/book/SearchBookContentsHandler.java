package com.ixlavik.zxing.client.android.book;

import android.os.Handler;
import android.os.Message;

import com.ixlavik.zxing.client.android.R;

import org.json.JSONObject;

final class SearchBookContentsHandler extends Handler {
	final SearchBookContentsActivity activity;

	SearchBookContentsHandler(SearchBookContentsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		// On success the JSON result goes to access$5800 before access$5400 runs; on failure
		// access$5400 runs first, then the status shows msg_sbc_failed. Other codes are ignored.
		if (message.what == R.id.search_book_contents_succeeded) {
			SearchBookContentsActivity.access$5800(this.activity,
					(JSONObject) message.obj);
			SearchBookContentsActivity.access$5400(this.activity);
		} else if (message.what == R.id.search_book_contents_failed) {
			SearchBookContentsActivity.access$5400(this.activity);
			this.activity.statusView.setText(R.string.msg_sbc_failed);
		}
	}
}
