/*
 * Binds a water-fee account number to a family, or replaces an existing one when opened with the
 * "water_edit" operation. onCreate reads the family id and, in edit mode, the old account, which
 * sets the title and fills the input. The company row opens the chooser for a result, and
 * onActivityResult stores the chosen CompanyItem that bind() later reads. bind() validates the
 * input, sends request 65 and shows the popup dialog. onPostHandle dismisses the dialog and, on
 * success, opens the list page and closes this one.
 */
package com.ixlavik.intelligenceportal.activity.family.fee.water;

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
 * 绑定水费户号：选择自来水公司（FeeChooseCompanyActivity type 1）、输入户号，65 绑定；
 * water_oper 为 "water_edit" 时把 account 改绑为新户号
 */
public class NewWaterBindActivity extends BaseActivity implements OnClickListener {
	/**
	 * Created last in onCreate, after the views are set up, and reused for every bind request.
	 */
	private HttpRequester http;
	private String familyId;
	/**
	 * Non-null only in edit mode. It switches the title, fills the input and adds the oldAccount
	 * parameter to the request.
	 */
	private String oldAccount;
	/**
	 * Null until a company is chosen; bind() refuses to send while it is null.
	 */
	private CompanyItem company;
	private TextView textCompany;
	private EditText editAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fee_bind);
		familyId = getIntent().getStringExtra("familyid");
		if ("water_edit".equals(getIntent().getStringExtra("water_oper"))) {
			oldAccount = getIntent().getStringExtra("account");
		}
		((TextView) findViewById(R.id.text_title)).setText(oldAccount == null ? "绑定水费户号" : "修改水费户号");
		RelativeLayout btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		btnLeft.setOnClickListener(this);
		textCompany = (TextView) findViewById(R.id.fee_company_text);
		editAccount = (EditText) findViewById(R.id.fee_account_edit);
		// The password row is hidden and bind() always sends an empty bandingPassword.
		findViewById(R.id.fee_password_layout).setVisibility(View.GONE);
		findViewById(R.id.fee_company_layout).setOnClickListener(this);
		Button btnBind = (Button) findViewById(R.id.fee_bind_btn);
		btnBind.setOnClickListener(this);
		if (oldAccount != null) {
			editAccount.setText(oldAccount);
		}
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
			intent.putExtra("type", 1);
			// Passes the current selection, which is null before the first choice, to the chooser.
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
		String account = editAccount.getText().toString().trim();
		// The company is checked before the account number, so when both are missing only the
		// company prompt appears.
		if (company == null) {
			Toast.makeText(this, "请选择自来水公司", Toast.LENGTH_SHORT).show();
			return;
		}
		if (account.length() == 0) {
			Toast.makeText(this, "请输入户号", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// A missing family id is sent as an empty string instead of being left out.
		params.put("familyId", familyId == null ? "" : familyId);
		params.put("bandingType", "1");
		params.put("bandingAccount", account);
		params.put("bandingPassword", "");
		params.put("orgCode", company.getConfKey());
		params.put("orgName", company.getConfName());
		if (oldAccount != null) {
			params.put("oldAccount", oldAccount);
		}
		http.sendRequest(65, params, false);
		if (mPopupDialog != null && !mPopupDialog.isShowing()) {
			mPopupDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 5 with data replaces the company; a cancel or any other code keeps the
		// previous choice. The request code is not checked.
		if (resultCode == 5 && data != null) {
			company = (CompanyItem) data.getSerializableExtra("ITEM");
			textCompany.setText(company.getConfName());
		}
	}

	@Override
	protected void onPostHandle(int id, Object o, boolean isSuccess, int operateCode,
			String message) {
		super.onPostHandle(id, o, isSuccess, operateCode, message);
		// The dialog is dismissed for every callback, not just request 65.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (id == 65) {
			if (isSuccess) {
				Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
				// After a successful bind this sets the shared refresh flag, opens the list page
				// with the same family id, and finishes this page so Back does not return to the
				// form.
				LocationConverter.setNeedsRefresh(true);
				// 列表页按户号数转到单个户号页或列表
				Intent intent = new Intent(this, NewWaterListActivity.class);
				intent.putExtra("familyid", familyId);
				startActivity(intent);
				finish();
			} else {
				// A null or empty server message falls back to a generic failure text.
				Toast.makeText(this, message == null || message.length() == 0 ? "绑定失败" : message,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
