/*
 * Lists the family's gas cards and switches between browse, edit and delete modes. onResume sends
 * request 2943 with a dialog. setData caches the card numbers and each card's arrears in the
 * application. It then either redirects to the bind screen when there are no cards or installs a
 * GasAccountAdapter. The adapter gets the shared HttpRequester and the current mode; a 67 response
 * arriving here reloads the list without a dialog.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.gas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.adapter.GasAccountAdapter;
import com.ixlavik.intelligenceportal.model.family.FeeEntity;
import com.ixlavik.intelligenceportal.model.my.main.GasListMain;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 燃气账户列表（2943）：点击进入缴费页，添加/修改/删除（67）；没有账户时转到绑定页
 */
public class NewGasListActivity extends BaseActivity implements OnClickListener {
	private HttpRequester http;
	private String familyId;
	/**
	 * Hidden until the first successful load; its visibility later tells a first load apart from a
	 * reload.
	 */
	private ListView accountList;
	private GasAccountAdapter adapter;
	// 0 浏览，1 修改，2 删除
	private int mode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_list);
		familyId = getIntent().getStringExtra("familyid");
		((TextView) findViewById(R.id.text_title)).setText("燃气费查询");
		RelativeLayout btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		accountList = (ListView) findViewById(R.id.fee_listview);
		accountList.setVisibility(View.GONE);
		Button add = (Button) findViewById(R.id.fee_add_btn);
		Button edit = (Button) findViewById(R.id.fee_edit_btn);
		Button delete = (Button) findViewById(R.id.fee_delete_btn);
		add.setOnClickListener(this);
		edit.setOnClickListener(this);
		delete.setOnClickListener(this);
		http = new HttpRequester(this, mHandler, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sendListRequest(true);
	}

	private void sendListRequest(boolean showDialog) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("familyId", familyId == null ? "" : familyId);
		http.sendRequest(2943, params, false);
		// onResume shows the dialog, but the reload after an unbind skips it.
		if (showDialog && mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.fee_add_btn: {
			Intent intent = new Intent(this, NewGasBindActivity.class);
			intent.putExtra("familyid", familyId);
			startActivity(intent);
			break;
		}
		case R.id.fee_edit_btn:
			// 再点一次回到浏览状态
			setMode(mode == 1 ? 0 : 1);
			break;
		case R.id.fee_delete_btn:
			// Pressing delete while already in delete mode returns to browse; pressing it in edit
			// mode switches straight to delete.
			setMode(mode == 2 ? 0 : 2);
			break;
		}
	}

	private void setMode(int mode) {
		this.mode = mode;
		// Before the first load there is no adapter, so the mode is only stored; setData applies
		// it later.
		if (adapter != null) {
			adapter.setMode(mode);
		}
	}

	@Override
	protected void onPostHandle(int id, Object o, boolean isSuccess, int operateCode) {
		super.onPostHandle(id, o, isSuccess, operateCode);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		switch (id) {
		case 2943:
			if (isSuccess) {
				setData((GasListMain) o);
			} else if (accountList.getVisibility() != View.VISIBLE) {
				Toast.makeText(this, "查询失败", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case 67:
			if (isSuccess) {
				Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
				LocationConverter.setNeedsRefresh(true);
				sendListRequest(false);
			} else {
				Toast.makeText(this, "解绑失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void setData(GasListMain list) {
		// A null list from the server is treated as empty.
		List<FeeEntity> items = list.getGasFeeList() == null ? new ArrayList<FeeEntity>()
				: list.getGasFeeList();
		// A family id in the response replaces the one from the intent, so later bind and list
		// requests use it.
		if (list.getFamilyId() != null) {
			familyId = list.getFamilyId();
		}
		List<String> accounts = new ArrayList<String>();
		for (FeeEntity item : items) {
			accounts.add(item.getBandingAccount());
		}
		// The account numbers are stored before the fees, and both are stored even when the list
		// is empty.
		IpApplication.getInstance().setAccounts(accounts, "gas_accounts");
		for (FeeEntity item : items) {
			IpApplication.getInstance().setFee("gas_accounts", item.getBandingAccount(),
					item.getArrearage());
		}
		// With no cards the user is sent to bind one and this screen closes, so an empty list is
		// never displayed.
		if (items.isEmpty()) {
			Intent intent = new Intent(this, NewGasBindActivity.class);
			intent.putExtra("familyid", familyId);
			startActivity(intent);
			finish();
			return;
		}
		adapter = new GasAccountAdapter(this, items, http);
		adapter.setMode(mode);
		accountList.setAdapter(adapter);
		accountList.setVisibility(View.VISIBLE);
	}
}
