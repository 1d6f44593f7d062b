/*
 * Handles a tap on a delivery row's sign button by showing a confirmation dialog with title,
 * message and two button labels. It keeps the adapter and the row position so that the
 * DeliveryConfirmCallback it registers can find the delivery and the requester.
 */
package com.ixlavik.intelligenceportal.adapter.newcommunity;

import android.view.View;

import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal_pukou.R;

final class DeliveryConfirmListener implements View.OnClickListener {
    final int            position;

    final DeliveryAdapter adapter;

    DeliveryConfirmListener(DeliveryAdapter superAdapter, int position) {
        this.adapter = superAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        ConfirmTipDialog dialog = ConfirmTipDialog.newInstance("提示", adapter.activity.getResources()
            .getString(R.string.sure_receive_delivery), "取 消", adapter.activity.getResources()
            .getString(R.string.exit_ok));
        dialog.show(adapter.activity.getSupportFragmentManager(), "");
        // The confirm listener is set right after show(). The callback gets this listener as its
        // only link to the adapter and the position.
        dialog.setOnConfirmListener(new DeliveryConfirmCallback(this));// 确定按钮的监听
    }
}
