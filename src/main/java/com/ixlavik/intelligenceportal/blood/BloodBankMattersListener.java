/*
 * Click handler for a blood bank row's matters area, holding only the adapter that created it.
 */
package com.ixlavik.intelligenceportal.blood;

import android.view.View;

final class BloodBankMattersListener implements View.OnClickListener {
	final BloodBankAdapter adapter;

	BloodBankMattersListener(BloodBankAdapter adapter) {
		this.adapter = adapter;
	}

	public final void onClick(View view) {
	}
}
