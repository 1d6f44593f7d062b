/*
 * Shows one electricity account's address, fee and billing period, and lets the user unbind it or
 * open the payment-place map. onCreate reads the account number zhh from the intent, sends request
 * 2922 and shows the progress dialog. onPostHandle dismisses the dialog, caches the fee in the
 * application and fills in the text views. Unbinding sends 2921; on success it sets the shared
 * refresh flag and closes the screen.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.electric;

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
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 电费缴费页：户号（zhh）的用电地址、电费与账期（2922），可解绑（2921），查看缴费网点
 */
public class ElectricActivity extends BaseActivity implements OnClickListener {
	private HttpRequester http;
	// 户号
	private String zhh;
	private TextView textAddress;
	private TextView textArrearage;
	private TextView textMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_account);
		zhh = getIntent().getStringExtra("zhh");
		((TextView) findViewById(R.id.text_title)).setText("电费查询");
		RelativeLayout btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.fee_account_text)).setText("户号：" + (zhh == null ? "" : zhh));
		textAddress = (TextView) findViewById(R.id.fee_address_text);
		textArrearage = (TextView) findViewById(R.id.fee_arrearage_text);
		textMonth = (TextView) findViewById(R.id.fee_month_text);
		Button btnUnbind = (Button) findViewById(R.id.fee_unbind_btn);
		Button btnPlace = (Button) findViewById(R.id.fee_more_btn);
		btnPlace.setText("缴费网点");
		btnUnbind.setOnClickListener(this);
		btnPlace.setOnClickListener(this);
		http = new HttpRequester(this, mHandler, this);
		Map<String, String> params = new HashMap<String, String>();
		// A null account is sent as an empty string, so this request map holds no null value.
		params.put("zhh", zhh == null ? "" : zhh);
		http.sendRequest(2922, params, false);
		// The dialog is shown after sending; onPostHandle dismisses it whatever the response id.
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
			params.put("zhh", zhh);
			http.sendRequest(2921, params, false);
			break;
		}
		case R.id.fee_more_btn:
			startActivity(new Intent(this, ElecMapActivity.class));
			break;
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
		case 2922:
			if (isSuccess) {
				JSONObject json = (JSONObject) o;
				String fee = json.optString("powerFee");
				// Caches the raw fee string for this account under elec_accounts, the same call
				// the list screen makes for each account it loads.
				IpApplication.getInstance().setFee("elec_accounts", zhh, fee);
				textAddress.setText(json.optString("address"));
				// The billing line appears only when dfny is non-empty, and it then also shows the
				// usage taken from df.
				textMonth.setText(json.optString("dfny").length() > 0
						? "账期：" + json.optString("dfny") + "  电量：" + json.optString("df") + "度" : "");
				textArrearage.setText(LocationConverter.toDouble(fee) > 0 ? "欠费" + fee + "元" : "暂无欠费");
			} else {
				// On failure only the arrears line changes: it shows the server message, or a
				// default when the message is null or empty.
				textArrearage.setText(message == null || message.length() == 0 ? "查询失败" : message);
			}
			break;
		case 2921:
			if (isSuccess) {
				Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
				// Sets the shared refresh flag before finishing, just as the bind screens do after
				// a successful bind.
				LocationConverter.setNeedsRefresh(true);
				finish();
			} else {
				Toast.makeText(this, "解绑失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
