/*
 * Dials the phone number stored as the clicked view's tag, starting the call from the owning
 * WorkerListAdapter's context after setting the shared CallFlags.isCalling flag.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixlavik.intelligenceportal.config.CallFlags;

final class CallClickListener implements View.OnClickListener {
	final WorkerListAdapter adapter;

	CallClickListener(WorkerListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		// The flag is raised before the call activity starts, so it is already set when the dialer
		// takes over.
		CallFlags.isCalling = true;
		String tag = (String) view.getTag();
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tag));
		adapter.context.startActivity(intent);
	}
}
