/*
 * Dials the blood bank's phone as soon as its row's phone area is tapped, setting the shared
 * calling flag first. Unlike the contact call path, no confirm dialog is shown.
 */
package com.ixlavik.intelligenceportal.blood;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.model.city.blood.BloodBankEntity;

final class BloodBankCallListener implements View.OnClickListener {
	final BloodBankAdapter adapter;
	final BloodBankEntity entity;

	BloodBankCallListener(BloodBankAdapter adapter, BloodBankEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public final void onClick(View view) {
		CallFlags.isCalling = true;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:" + this.entity.getPhone()));
		this.adapter.context.startActivity(intent);
	}
}
