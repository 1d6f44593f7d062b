/*
 * Opens PersonalPageActivity for the clicked community row, passing its comm_name, UserGuid,
 * UserType and PICGUID values as string extras.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Intent;
import android.view.View;

import com.ixlavik.intelligenceportal.activity.family.newcommunity.PersonalPageActivity;

import java.util.Map;

final class PersonalPageClickListener implements View.OnClickListener {
	final CommunityMessageAdapter adapter;
	final int position;

	PersonalPageClickListener(CommunityMessageAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// The extras are read from the row map when the click happens, not when the row was bound.
		Intent intent = new Intent(adapter.activity, PersonalPageActivity.class);
		intent.putExtra("comm_name", (String) ((Map) adapter.items.get(position)).get("comm_name"));
		intent.putExtra("UserGuid", (String) ((Map) adapter.items.get(position)).get("UserGuid"));
		intent.putExtra("UserType", (String) ((Map) adapter.items.get(position)).get("UserType"));
		intent.putExtra("userImg", (String) ((Map) adapter.items.get(position)).get("PICGUID"));
		adapter.activity.startActivity(intent);
	}

}
