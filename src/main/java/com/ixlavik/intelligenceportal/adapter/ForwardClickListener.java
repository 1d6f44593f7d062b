/*
 * Forwards a community post. On click it takes the row's title and content and prefixes each with
 * "(转)". It adds the current user id and the row's UserGuid, then sends an encrypted "insertDis"
 * request with code 77768 through the adapter's requester. Afterwards it shows the activity's
 * popup dialog.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.view.View;

import com.ixlavik.intelligenceportal.IpApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 转发
 *
 */
final class ForwardClickListener implements View.OnClickListener {
	final CommunityMessageAdapter adapter;
	final int position;

	ForwardClickListener(CommunityMessageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// The row data is read at click time from the adapter's list, using the position captured
		// at bind time.
		String content = (String) ((Map) adapter.items.get(position)).get("Content");
		String title = (String) ((Map) adapter.items.get(position)).get("message_title");
		Map requestParams = new HashMap();
		requestParams.put("method", "insertDis");
		Map paras = new HashMap();
		paras.put("Title", "(转)" + title);
		paras.put("Content", "(转)" + content);
		paras.put("UserName", IpApplication.getInstance().getCurrentUserId());
		paras.put("UserGuid", ((Map) adapter.items.get(position)).get("UserGuid"));
		paras.put("UserType", "01");
		requestParams.put("paras", paras);
		adapter.requester.sendEncryptedRequest(77768, requestParams);
		// The null check lets activities without a popup dialog forward anyway. The isShowing
		// check keeps the dialog from being shown twice.
		if (adapter.popupActivity.mPopupDialog != null && !adapter.popupActivity.mPopupDialog.isShowing()) {
			adapter.popupActivity.mPopupDialog.show();
		}
	}
}
