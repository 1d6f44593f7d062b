/*
 * Handles a tap on a row's phone button. It shows a ConfirmTipDialog and registers a
 * CallConfirmListener holding the trimmed getLXFS() value, which is dialed once the user confirms.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.view.View;

import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;
import com.ixlavik.intelligenceportal.model.family.newcommunity.PersonMessage;
import com.ixlavik.intelligenceportal_pukou.R;

final class ServerPhoneClickListener implements View.OnClickListener {

    final ServerListAdapter adapter;

    final PersonMessage personMessage;

    ServerPhoneClickListener(ServerListAdapter adapter, PersonMessage personMessage) {
        this.adapter = adapter;
        this.personMessage = personMessage;
    }

    @Override
    public final void onClick(View v) {
        // getLXFS() must not be null here because trim() runs before any check. Blank values are
        // caught later by CallConfirmListener.
        String phoneNumber = personMessage.getLXFS()
                .trim();

        ConfirmTipDialog confirmTipDialog = ConfirmTipDialog.newInstance("提示",
                adapter.activity.getResources().getString(R.string.sure_phone),
                "取 消", adapter.activity.getResources().getString(R.string.exit_ok));
        confirmTipDialog.show(adapter.activity.getSupportFragmentManager(), "");

        // The number is read at tap time, so the dialog dials whatever the entry held at that
        // moment.
        OnConfirmListener phoneConfirmListener = new CallConfirmListener(this.adapter, phoneNumber);

        confirmTipDialog.setOnConfirmListener(phoneConfirmListener);
    }
}
