/*
 * Runs when the user confirms deleting a gas account. It sends encrypted request 67 with that
 * account's id, then shows the activity's progress dialog if it exists and is hidden.
 */
package com.ixlavik.intelligenceportal.adapter;

import com.ixlavik.intelligenceportal.listener.OnConfirmListener;

import java.util.HashMap;
import java.util.Map;

final class GasDeleteConfirmListener implements OnConfirmListener {
	final GasAccountAdapter owner;
	final int position;
	GasDeleteConfirmListener(GasAccountAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void Onclick() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", owner.gasItems.get(position).getId());
		owner.netClient.sendEncryptedRequest(67, params);
		// 显示进度条
		if (owner.activity.mPopupDialog != null
				&& !owner.activity.mPopupDialog.isShowing()) {
			owner.activity.mPopupDialog.show();
		}
	}
}
