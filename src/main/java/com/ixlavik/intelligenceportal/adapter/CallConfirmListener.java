/*
 * Dials a number after the user confirms a prompt raised from a ServerListAdapter row. The number
 * is trimmed first; if it is null or blank, a long toast is shown and nothing is dialed.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.config.CallFlags;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;

final class CallConfirmListener implements OnConfirmListener {
    final ServerListAdapter adapter;

    final String phoneNumber;

    CallConfirmListener(ServerListAdapter adapter, String phoneNumber) {
        this.adapter = adapter;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public final void Onclick() {
        String number = phoneNumber == null ? null : phoneNumber.trim();
        if (number == null || "".equals(number)) {
            Toast.makeText(adapter.activity, "无法获得电话号码",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The flag is set before the call intent starts, so it is already true when the dialer
        // takes over. For example, a stored value of " 123 " dials tel:123.
        CallFlags.isCalling = true;
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + number));
        adapter.activity.startActivity(intent);
    }
}
