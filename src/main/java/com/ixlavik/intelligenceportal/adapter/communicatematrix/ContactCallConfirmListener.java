/*
 * Runs when the user confirms the call dialog. It places a phone call to the stored number, or
 * shows a long toast saying the number could not be obtained when the number is null or empty.
 */
package com.ixlavik.intelligenceportal.adapter.communicatematrix;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;

final class ContactCallConfirmListener implements OnConfirmListener {
	final ContactAdapter adapter;
	final String phone;

	ContactCallConfirmListener(ContactAdapter adapter, String phone) {
		this.adapter = adapter;
		this.phone = phone;
	}

	@Override
	public final void Onclick() {
		if (this.phone!=null && !("").equals(this.phone)) {
			CallFlags.isCalling = true;
			// ACTION_CALL dials straight away rather than opening the dialer. The tel: URI is
			// built directly from the stored number.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + this.phone));
			adapter.context.startActivity(intent);
		}else{
			Toast.makeText(adapter.context, "无法获得电话号码", Toast.LENGTH_LONG).show();
		}
	}

}
