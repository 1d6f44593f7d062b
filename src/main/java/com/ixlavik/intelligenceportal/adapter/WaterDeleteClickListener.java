/*
 * Asks the user to confirm deleting the water account at a row's position. It registers a
 * WaterDeleteConfirmListener that holds this listener, and through it the adapter and position.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.view.View;

import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.listener.OnConfirmListener;

final class WaterDeleteClickListener implements View.OnClickListener {

    final WaterAccountAdapter adapter;
    final int position;

    WaterDeleteClickListener(WaterAccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ConfirmTipDialog confirmTipDialog = ConfirmTipDialog.newInstance("确认", "是否确认删除该帐号",
                "取消", "确定");
        // The confirm listener reaches the adapter and position through this object, so nothing is
        // copied at tap time.
        OnConfirmListener deleteConfirmListener = new WaterDeleteConfirmListener(this);

        confirmTipDialog.setOnConfirmListener(deleteConfirmListener);
        confirmTipDialog.show(adapter.activity.getSupportFragmentManager(),
                "tag");
    }
}
