/*
 * Handles taps on one gas account row, choosing the action by the tapped view's id. The row opens
 * the account details or the rebind screen, and the edit icon opens the rebind screen. The delete
 * icon asks for confirmation before GasDeleteConfirmListener sends the removal. Before starting an
 * activity, it stores the account's values through LocationConverter.
 */
package com.ixlavik.intelligenceportal.adapter;

import android.content.Intent;
import android.view.View;

import com.ixlavik.intelligenceportal.activity.family.fee.gas.NewGasActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.gas.NewGasBindActivity;
import com.ixlavik.intelligenceportal.components.ConfirmTipDialog;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.io.Serializable;

/**
 * 天然气账户listview的监听器
 */
final class GasItemClickListener implements View.OnClickListener {
	/**
	 * 所属的适配器
	 */
	final GasAccountAdapter owner;
	final int position;

	GasItemClickListener(GasAccountAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.gas_list:// 点击天然气账户里的item,需要进入缴费详情页面
			// Row taps act only in mode 0; in edit or delete mode the row itself does nothing.
			if (owner.mode == 0) {
				String delFlag = owner.gasItems.get(position).getDelFlag();
				// delFlag "0" opens the details screen with the whole entry as a Serializable
				// extra and saves its id, account and password. "2" opens the bind screen flagged
				// as a password change. Any other value does nothing.
				if (delFlag.equals("0")) {
					intent = new Intent(owner.activity, NewGasActivity.class);
					intent.putExtra("gasitem", (Serializable) owner.gasItems.get(position));
					LocationConverter.saveGasId(owner.gasItems.get(position)
							.getId());

					LocationConverter
							.saveBandingAccount(owner.gasItems.get(position)
									.getBandingAccount());
					LocationConverter
							.saveBandingPassword(owner.gasItems.get(position)
									.getBandingPassword());
					owner.activity.startActivity(intent);
				} else if (delFlag.equals("2")) {
					intent = new Intent(owner.activity, NewGasBindActivity.class);
					intent.putExtra("familyid", owner.gasItems.get(position)
							.getFamilyId());
					intent.putExtra("ispasswordchanged", true);
					LocationConverter
							.saveBandingAccount(owner.gasItems.get(position)
									.getBandingAccount());
					LocationConverter
							.saveBandingPassword(owner.gasItems.get(position)
									.getBandingPassword());

					owner.activity.startActivity(intent);
				}
			}
			break;
		case R.id.gas_edit://修改绑定的账号
			// Editing reuses the bind screen with the family id and the password-change flag,
			// saving only the account.
			intent = new Intent(owner.activity, NewGasBindActivity.class);
			intent.putExtra("familyid", owner.gasItems.get(position)
					.getFamilyId());
			intent.putExtra("ispasswordchanged", true);
			LocationConverter
					.saveBandingAccount(owner.gasItems.get(position)
							.getBandingAccount());
			owner.activity.startActivity(intent);
			break;
		case R.id.gas_delete://删除已经绑定的天然气账号
			ConfirmTipDialog dialog = ConfirmTipDialog
					.newInstance(
							"提示",
							"是否确认删除？",
							"取 消",
							owner.activity.getResources().getString(
									R.string.exit_ok));
			dialog.show(owner.activity.getSupportFragmentManager(), "");
			// The confirm listener is attached after show and carries this row's position for the
			// delete request.
			dialog.setOnConfirmListener(new GasDeleteConfirmListener(
					owner, position));
			break;
		}
	}
}
