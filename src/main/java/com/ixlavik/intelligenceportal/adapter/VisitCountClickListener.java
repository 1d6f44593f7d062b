/*
 * On click, sends an encrypted "updateDISVisitCount" request with code 77766 through the adapter's
 * requester. The request carries the current user id and the clicked row's RowGuid as disguid. No
 * result is read here.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.view.View;

import com.ixlavik.intelligenceportal.IpApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 为列表项添加访问量
 *
 */
final class VisitCountClickListener implements View.OnClickListener {
	final CommunityMessageAdapter adapter;
	final int position;

	VisitCountClickListener(CommunityMessageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		Map requestParams = new HashMap();
		requestParams.put("method", "updateDISVisitCount");
		Map paras = new HashMap();
		paras.put("UserName", IpApplication.getInstance().getCurrentUserId());
		paras.put("disguid", ((Map) adapter.items.get(position)).get("RowGuid"));
		requestParams.put("paras", paras);
		adapter.requester.sendEncryptedRequest(77766, requestParams);
	}
}
