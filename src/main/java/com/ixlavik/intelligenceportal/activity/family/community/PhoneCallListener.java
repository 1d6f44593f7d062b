/*
 * Click handler that places a phone call to the number stored as the clicked view's tag. It sets
 * CallFlags.isCalling first, then starts the call through the owning PoliceFragment.
 */
package com.ixlavik.intelligenceportal.activity.family.community;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixlavik.intelligenceportal.config.CallFlags;

/**
 *拨打电话处理类
 */
class PhoneCallListener implements View.OnClickListener {
	final PoliceFragment policeFragment;

	PhoneCallListener(PoliceFragment fragment) {
		this.policeFragment = fragment;
	}

	@Override
	public void onClick(View view) {
		CallFlags.isCalling = true;
		String phoneNo = (String) view.getTag();
		Intent intent = new Intent(Intent.ACTION_CALL,
		Uri.parse("tel:" + phoneNo));
		this.policeFragment.startActivity(intent);
	}
}
