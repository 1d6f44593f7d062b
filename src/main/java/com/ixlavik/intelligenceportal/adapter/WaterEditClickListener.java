/*
 * Opens NewWaterBindActivity in edit mode for a row. It passes water_oper set to water_edit, the
 * adapter's family ID and the row's account number as extras.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Intent;
import android.view.View;

import com.ixlavik.intelligenceportal.activity.family.fee.water.NewWaterBindActivity;

final class WaterEditClickListener implements View.OnClickListener {

    final WaterAccountAdapter adapter;
    final int position;

    WaterEditClickListener(WaterAccountAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.activity, NewWaterBindActivity.class);
        intent.putExtra("water_oper", "water_edit");
        intent.putExtra("familyid", adapter.familyId);
        // The account is read from the list at tap time, using the position captured when the row
        // was bound.
        intent.putExtra("account", adapter.waterInfos.get(position).getAccount());
        adapter.activity.startActivity(intent);
    }
}
