/*
 * Shows one water account, passed in as the info extra, and refreshes its arrears with request
 * 2944. The account number and stored address appear at once. When the reply comes, onPostHandle
 * caches the arrears under water_accounts and updates the billing month and arrears. It replaces
 * the address only if the reply carries a non-empty one. Unbind sends 67 with the binding id, and
 * the add button opens the water bind screen in water_add mode and closes this one.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.model.family.fee.water.WaterInfo;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 水费账户：一个户号的用水地址与欠费（2944），可解绑（67）或添加其他户号
 */
public class NewWaterActivity extends BaseActivity implements OnClickListener {
	private HttpRequester http;
	// 家庭ID
	private String familyId;
	private WaterInfo info;
	private TextView textAccount;
	private TextView textAddress;
	private TextView textArrearage;
	private TextView textMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_account);
		familyId = getIntent().getStringExtra("familyid");
		info = (WaterInfo) getIntent().getSerializableExtra("info");
		((TextView) findViewById(R.id.text_title)).setText("水费查询");
		RelativeLayout btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		textAccount = (TextView) findViewById(R.id.fee_account_text);
		textAddress = (TextView) findViewById(R.id.fee_address_text);
		textArrearage = (TextView) findViewById(R.id.fee_arrearage_text);
		textMonth = (TextView) findViewById(R.id.fee_month_text);
		Button btnUnbind = (Button) findViewById(R.id.fee_unbind_btn);
		Button btnAdd = (Button) findViewById(R.id.fee_more_btn);
		btnAdd.setText("添加户号");
		btnUnbind.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		http = new HttpRequester(this, mHandler, this);
		// Without an account object the screen closes before any request is sent.
		if (info == null) {
			finish();
			return;
		}
		textAccount.setText("户号：" + info.getAccount());
		// A null stored address shows as empty until the reply may supply one.
		textAddress.setText(info.getWaterAddr() == null ? "" : info.getWaterAddr());
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", info.getAccount());
		http.sendRequest(2944, params, false);
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.fee_unbind_btn: {
			Map<String, String> params = new HashMap<String, String>();
			// Unbinding uses the binding id, not the account number that was sent with 2944.
			params.put("id", info.getBindingID());
			http.sendRequest(67, params, false);
			break;
		}
		case R.id.fee_more_btn: {
			Intent intent = new Intent(this, NewWaterBindActivity.class);
			intent.putExtra("water_oper", "water_add");
			intent.putExtra("familyid", familyId);
			startActivity(intent);
			// This screen closes after opening the bind screen, so pressing back there does not
			// return here.
			finish();
			break;
		}
		}
	}

	@Override
	protected void onPostHandle(int id, Object o, boolean isSuccess, int operateCode,
			String message) {
		super.onPostHandle(id, o, isSuccess, operateCode, message);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		switch (id) {
		case 2944:
			if (isSuccess) {
				JSONObject json = (JSONObject) o;
				String fee = json.optString("arrearage");
				IpApplication.getInstance().setFee("water_accounts", info.getAccount(), fee);
				// An empty waterAddr keeps the address from the passed object rather than blanking
				// it.
				if (json.optString("waterAddr").length() > 0) {
					textAddress.setText(json.optString("waterAddr"));
				}
				// The billing line is cleared when billMonth is empty.
				textMonth.setText(json.optString("billMonth").length() > 0
						? "账期：" + json.optString("billMonth") : "");
				textArrearage.setText(LocationConverter.toDouble(fee) > 0 ? "欠费" + fee + "元" : "暂无欠费");
			} else {
				// A failed query writes the server message, or a default, into the arrears line
				// and leaves the address and month as they were.
				textArrearage.setText(message == null || message.length() == 0 ? "查询失败" : message);
			}
			break;
		case 67:
			if (isSuccess) {
				Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
				LocationConverter.setNeedsRefresh(true);
				finish();
			} else {
				Toast.makeText(this, "解绑失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
