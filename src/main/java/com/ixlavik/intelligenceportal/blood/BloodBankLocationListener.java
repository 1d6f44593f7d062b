/*
 * Click handler for a blood bank row's location area. It holds the adapter and the row's entity,
 * which BloodBankAdapter passes in on each bind.
 */
package com.ixlavik.intelligenceportal.blood;

import android.view.View;

import com.ixlavik.intelligenceportal.model.city.blood.BloodBankEntity;

final class BloodBankLocationListener implements View.OnClickListener {
	final BloodBankAdapter adapter;
	final BloodBankEntity entity;

	BloodBankLocationListener(BloodBankAdapter adapter, BloodBankEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	public final void onClick(View view) {
	}
}
