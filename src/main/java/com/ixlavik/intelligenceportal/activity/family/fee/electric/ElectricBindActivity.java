/*
 * Binds a new electricity account. The user picks a supplier in the company chooser and types the
 * account number. bind() checks both and sends request 2920 with the number and the supplier's key
 * and name. The chosen company comes back through onActivityResult and is handed back to the
 * chooser on the next pick. On success the screen sets the refresh flag, opens the account screen
 * for the new number and closes; on failure it shows the server message or a default.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.electric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.activity.family.fee.FeeChooseCompanyActivity;
import com.ixlavik.intelligenceportal.model.family.fee.CompanyItem;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.LocationConverter;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定电费户号：选择供电公司（type 2）、输入户号，2920 绑定后进入该户号的缴费页
 */
public class ElectricBindActivity extends BaseActivity implements OnClickListener {
	private HttpRequester http;
	private CompanyItem company;
	private TextView textCompany;
	private EditText editAccount;
	/**
	 * Set in bind() from the trimmed input and read again in onPostHandle, so the account screen
	 * gets the number that was sent even if the field was edited meanwhile.
	 */
	private String zhh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_bind);
		((TextView) findViewById(R.id.text_title)).setText("绑定电费户号");
		RelativeLayout btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		textCompany = (TextView) findViewById(R.id.fee_company_text);
		editAccount = (EditText) findViewById(R.id.fee_account_edit);
		// This screen sends no password, so the password row of the shared bind layout is hidden.
		findViewById(R.id.fee_password_layout).setVisibility(View.GONE);
		findViewById(R.id.fee_company_layout).setOnClickListener(this);
		Button btnBind = (Button) findViewById(R.id.fee_bind_btn);
		btnBind.setOnClickListener(this);
		http = new HttpRequester(this, mHandler, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.fee_company_layout: {
			Intent intent = new Intent(this, FeeChooseCompanyActivity.class);
			intent.putExtra("type", 2);
			// Passes the current choice, which is null before the first pick; type 2 is the list
			// this screen asks the chooser for.
			intent.putExtra("company", company);
			startActivityForResult(intent, 1);
			break;
		}
		case R.id.fee_bind_btn:
			bind();
			break;
		}
	}

	private void bind() {
		zhh = editAccount.getText().toString().trim();
		// The company is checked before the number, so when both are missing only the company
		// prompt appears.
		if (company == null) {
			Toast.makeText(this, "请选择供电公司", Toast.LENGTH_SHORT).show();
			return;
		}
		if (zhh.length() == 0) {
			Toast.makeText(this, "请输入户号", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("zhh", zhh);
		params.put("orgCode", company.getConfKey());
		params.put("orgName", company.getConfName());
		http.sendRequest(2920, params, false);
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 5 with data counts as a selection, and the request code is not checked.
		// Backing out of the chooser keeps the previous company.
		if (resultCode == 5 && data != null) {
			company = (CompanyItem) data.getSerializableExtra("ITEM");
			textCompany.setText(company.getConfName());
		}
	}

	@Override
	protected void onPostHandle(int id, Object o, boolean isSuccess, int operateCode,
			String message) {
		super.onPostHandle(id, o, isSuccess, operateCode, message);
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (id == 2920) {
			if (isSuccess) {
				Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
				// Sets the shared refresh flag before leaving, as the unbind paths do.
				LocationConverter.setNeedsRefresh(true);
				Intent intent = new Intent(this, ElectricActivity.class);
				intent.putExtra("zhh", zhh);
				startActivity(intent);
				finish();
			} else {
				// A null or empty server message falls back to the default failure text, and the
				// screen stays open for another try.
				Toast.makeText(this, message == null || message.length() == 0 ? "绑定失败" : message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
