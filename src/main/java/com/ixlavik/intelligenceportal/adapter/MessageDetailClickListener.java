/*
 * Opens MessageDetailActivity for a community post, passing its full Content, RowGuid and PICGUID
 * avatar data as extras.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Intent;
import android.view.View;

import com.ixlavik.intelligenceportal.activity.family.newcommunity.MessageDetailActivity;

import java.util.Map;

final class MessageDetailClickListener implements View.OnClickListener {
	final CommunityMessageAdapter adapter;
	final int position;

	MessageDetailClickListener(CommunityMessageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		String content = (String) ((Map) adapter.items.get(position)).get("Content");
		// Only posts longer than 248 characters open the detail page. These are the ones
		// CommunityMessageAdapter shortens; shorter posts are already shown whole, so a click on
		// them does nothing.
		if (content.length() > 248) {
			Intent intent = new Intent(adapter.activity, MessageDetailActivity.class);
			intent.putExtra("message", (String) ((Map) adapter.items.get(position)).get("Content"));
			intent.putExtra("rowGuid", (String) ((Map) adapter.items.get(position)).get("RowGuid"));
			// 添加头像
			intent.putExtra("imgCode", (String) ((Map) adapter.items.get(position)).get("PICGUID"));
			adapter.activity.startActivity(intent);
		}
	}
}
