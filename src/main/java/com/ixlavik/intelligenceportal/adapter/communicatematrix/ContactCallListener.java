/*
 * Handles a tap on a contact row's call button. It shows a confirm dialog with cancel and OK
 * labels, then attaches a ContactCallConfirmListener that carries the entity's value as the number
 * to dial.
 */
package com.ixlavik.intelligenceportal.adapter.communicatematrix;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.model.city.communicatematrix.ContactEntity;
import com.ixlavik.intelligenceportal_pukou.R;

final class ContactCallListener implements View.OnClickListener {
	final ContactAdapter adapter;
	final ContactEntity entity;

	ContactCallListener(ContactAdapter a, ContactEntity e) {
		this.adapter = a;
		this.entity = e;
	}

	@Override
	public final void onClick(View view) {
		ConfirmTipDialog tip = ConfirmTipDialog.newInstance("提示",adapter.context.getResources().getString(R.string.sure_phone),"取 消",adapter.context.getResources().getString(R.string.exit_ok));
		// The cast requires the adapter's context to be a FragmentActivity; any other context
		// throws ClassCastException here.
		tip.show(((FragmentActivity) adapter.context).getSupportFragmentManager(), "");
		tip.setOnConfirmListener(new ContactCallConfirmListener(adapter, entity.getValue()));
	}
}
