/*
 * On confirmation, shows the activity's progress dialog if it is hidden, sends encrypted request
 * 104 with the member's id, and dismisses the confirmation dialog; the member list is not changed
 * here.
 */
package com.ixlavik.intelligenceportal.adapter;

import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;

import java.util.HashMap;
import java.util.Map;

final class HomeCareDeleteListener implements OnConfirmListener {
	final HomeCareAdapter adapter;
	final int position;
	final ConfirmTipDialog dialog;

	HomeCareDeleteListener(HomeCareAdapter adapter, int position,
			ConfirmTipDialog dialog) {
		this.adapter = adapter;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void Onclick() {
		if (adapter.aty.mPopupDialog != null
				&& !adapter.aty.mPopupDialog.isShowing()) {
			adapter.aty.mPopupDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		// position is the row index taken from the delete icon's tag when it was tapped.
		params.put("id", adapter.home_members.get(position).getId());
		adapter.netClient.sendEncryptedRequest(104, params);
		dialog.dismiss();
	}
}
