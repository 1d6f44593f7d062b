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
		// On success the JSON result goes to handleSearchResults before resetForNewQuery runs; on
		// failure resetForNewQuery runs first, then the status shows msg_sbc_failed. Other codes
		// are ignored.
		if (message.what == R.id.search_book_contents_succeeded) {
			this.activity.handleSearchResults((JSONObject) message.obj);
			this.activity.resetForNewQuery();
		} else if (message.what == R.id.search_book_contents_failed) {
			this.activity.resetForNewQuery();
			this.activity.statusView.setText(R.string.msg_sbc_failed);
		}
	}
}
