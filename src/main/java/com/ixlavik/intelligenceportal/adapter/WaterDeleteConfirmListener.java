/*
 * When the user confirms, sends an encrypted request with code 67 and the row's binding ID under
 * the key id. It then shows the activity's popup dialog, unless the dialog is missing or already
 * showing.
 */
package com.ixlavik.intelligenceportal.adapter;

import java.util.HashMap;
import java.util.Map;

import com.ixlavik.intelligenceportal.listener.OnConfirmListener;

final class WaterDeleteConfirmListener implements OnConfirmListener {
    final WaterDeleteClickListener click;

    WaterDeleteConfirmListener(WaterDeleteClickListener click) {
        this.click = click;
    }

    @Override
    public final void Onclick() {
        // The row is looked up at confirm time, using the index captured when the row was bound.
        String id = click.adapter.waterInfos.get(click.position).getBindingID();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        click.adapter.requestManager.sendEncryptedRequest(
                67, params);
        if (click.adapter.activity.mPopupDialog != null
                && !click.adapter.activity.mPopupDialog.isShowing()) {
            click.adapter.activity.mPopupDialog.show();
        }
    }
}
