/*
 * Adds a vehicle. submit checks that the plate and engine fields are filled, then sends request 24
 * with them and a fixed car type behind a progress dialog. On a successful reply, onPostHandle
 * routes back to CarListActivity and closes this screen. On failure it only shows a toast, so the
 * user can correct the input and retry.
 */
package com.ixlavik.intelligenceportal.activity.my.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加车辆：车牌号与发动机号后六位经请求 24 核对车辆后记到用户名下，成功后回到车辆列表。
 */
public class CarAddActivity extends BaseActivity implements View.OnClickListener {

	private HttpRequester http;
	private EditText carNumber;
	private EditText engineNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_car_add);
		((TextView) findViewById(R.id.text_title)).setText(R.string.my_car_add);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.caradd_submit).setOnClickListener(this);
		carNumber = (EditText) findViewById(R.id.caradd_number);
		engineNumber = (EditText) findViewById(R.id.caradd_engine);
		http = new HttpRequester(this, mHandler, this);
	}

	private void submit() {
		// The plate is trimmed and upper-cased, so " ab123 " is sent as "AB123". The engine number
		// is only trimmed.
		String number = carNumber.getText().toString().trim().toUpperCase();
		String engine = engineNumber.getText().toString().trim();
		if (TextUtils.isEmpty(number)) {
			Toast.makeText(this, R.string.my_car_number_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(engine)) {
			Toast.makeText(this, R.string.my_car_engine_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("carNumber", number);
		// The car type sent from this screen is always "02".
		map.put("carType", "02");
		map.put("engineNumber", engine);
		mPopupDialog.show();
		http.sendRequest(24, map, true);
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus,
			String retMessage) {
		super.onPostHandle(what, data, isSuccess, retStatus, retMessage);
		if (what != 24) {
			return;
		}
		if (mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		// On failure the form stays open with its contents. The dialog is already closed by this
		// point, so another submit can show it again.
		if (!isSuccess) {
			Toast.makeText(this, TextUtils.isEmpty(retMessage)
					? getString(R.string.my_load_failed) : retMessage, Toast.LENGTH_SHORT).show();
			return;
		}
		// 列表已在栈中时回到它，否则（从我的页直接进入）新开列表
		Intent intent = new Intent(this, CarListActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing list instance instead of stacking a new
		// one. Its onResume then sends request 295 again, so the new car appears.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.caradd_submit:
			submit();
			break;
		default:
			break;
		}
	}
}
