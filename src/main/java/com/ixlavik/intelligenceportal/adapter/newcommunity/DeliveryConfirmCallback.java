/*
 * Runs when the user confirms the sign dialog. It builds a request whose "method" is
 * "updateDelivery" and whose "paras" map holds the row's RowGuid, then sends it encrypted through
 * the adapter's requester with code 142.
 */
package com.ixlavik.intelligenceportal.adapter.newcommunity;

import com.ixlavik.intelligenceportal.listener.OnConfirmListener;

import java.util.HashMap;
import java.util.Map;

final class DeliveryConfirmCallback implements OnConfirmListener {
    private final DeliveryConfirmListener listener;

    DeliveryConfirmCallback(DeliveryConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public final void Onclick() {
        Map<String, Object> request = new HashMap<String, Object>();
        Map<String, String> paras = new HashMap<String, String>();
        request.put("method", "updateDelivery");
        // The position is resolved against the list as it is at confirm time, not when the row was
        // bound.
        paras.put("RowGuid", listener.adapter.deliveries.get(listener.position).getROWGUID());
        request.put("paras", paras);
        listener.adapter.requester.sendEncryptedRequest(142, request);
    }
}
