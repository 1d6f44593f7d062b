/*
 * Shows one gas card, passed in as the gasitem extra, with its arrears, and lets the user unbind
 * it. Nothing is requested to load this data; the number and arrears come from the passed
 * FeeEntity. Unbinding sends request 67 with the entity's id. On success it sets the shared
 * refresh flag and closes.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.gas;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.model.family.FeeEntity;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 燃气缴费页：列表点击时传入的账户（gasitem）及其欠费，可解绑（67）
 */
public class NewGasActivity extends BaseActivity implements OnClickListener {
	private HttpRequester http;
	private FeeEntity item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_account);
		item = (FeeEntity) getIntent().getSerializableExtra("gasitem");
		((TextView) findViewById(R.id.text_title)).setText("燃气费查询");
		RelativeLayout btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		Button btnUnbind = (Button) findViewById(R.id.fee_unbind_btn);
		btnUnbind.setOnClickListener(this);
		// The extra button is hidden, so back and unbind are the only actions here.
		findViewById(R.id.fee_more_btn).setVisibility(View.GONE);
		http = new HttpRequester(this, mHandler, this);
		// The listeners are set before this check; without an entity the screen closes with its
		// fields unfilled.
		if (item == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.fee_account_text)).setText("卡号：" + item.getBandingAccount());
		((TextView) findViewById(R.id.fee_address_text)).setText("");
		String fee = item.getArrearage();
		((TextView) findViewById(R.id.fee_arrearage_text)).setText(
				LocationConverter.toDouble(fee) > 0 ? "欠费" + fee + "元" : "暂无欠费");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.fee_unbind_btn: {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", item.getId());
			// No progress dialog is shown for this request, and this onPostHandle does not dismiss
			// one.
			http.sendRequest(67, params, false);
			break;
		}
		}
	}

	@Override
	protected void onPostHandle(int id, Object o, boolean isSuccess, int operateCode) {
		super.onPostHandle(id, o, isSuccess, operateCode);
		if (id == 67) {
			if (isSuccess) {
				Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
				LocationConverter.setNeedsRefresh(true);
				finish();
			} else {
				Toast.makeText(this, "解绑失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
