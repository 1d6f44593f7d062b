/*
 * Lets a card holder who already has an account enter that account's login password so the NFC
 * card read earlier is bound to it. The OK button sends request 504 through sendEncryptedRequest
 * with the card number from IpApplication and the password passed through MD5.getMD5ForSso, behind
 * a progress dialog. A reply whose "resultFlag" is 1 saves the login, picks the next screen from
 * the stored "VerifyType" preference and closes this one. Any other reply shows a toast and keeps
 * the form.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.MainActivity;
import com.ixlavik.intelligenceportal.model.login.LoginUtils;
import com.ixlavik.intelligenceportal.net.HttpRequester;
import com.ixlavik.intelligenceportal.utils.PrefUtils;
import com.ixlavik.intelligenceportal_extends.VerifyTypeActivity;
import com.ixlavik.intelligenceportal_pukou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import examples.MD5;

/**
 * 市民卡持有人已有帐号、该卡尚未绑定时（504 返回 3）：输入该帐号的登录密码，验证通过后绑定市民卡并登录（504）。
 * nfcname 为持有人的姓名。
 */
public class RegisterNFCPassActivity extends BaseActivity implements View.OnClickListener {

	private EditText editPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_nfc_pass);
		TextView textTitle = (TextView) findViewById(R.id.text_title);
		textTitle.setText("市民卡NFC认证");
		textTitle.setTextColor(getResources().getColor(R.color.title_color));
		findViewById(R.id.btn_left).setOnClickListener(this);
		// A missing "nfcname" extra leaves only the prompt, without a name in front of it.
		String name = getIntent().getStringExtra("nfcname");
		((TextView) findViewById(R.id.text_nfc_name)).setText((name == null ? "" : name)
				+ "，您已注册过帐号，请输入登录密码，验证后市民卡将绑定到该帐号");
		editPassword = (EditText) findViewById(R.id.edit_password);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_ok:
			String password = editPassword.getText().toString();
			// Only an empty field is rejected. The password is not trimmed, so spaces count as
			// characters.
			if (password.length() == 0) {
				Toast.makeText(this, "请输入登录密码", Toast.LENGTH_LONG).show();
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("smkh", IpApplication.getInstance().getNFCCardNum());
			params.put("password", MD5.getMD5ForSso(password));
			params.put("realnameType", "0");
			if (mPopupDialog != null && !mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
			new HttpRequester(this, mHandler, this).sendEncryptedRequest(504, params);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPostHandle(int what, Object data, boolean isSuccess, int retStatus, String retMessage) {
		// The dialog is closed before the request code is checked, so any reply reaching this
		// screen closes it.
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (what != 504) {
			return;
		}
		// Success needs all three conditions: a successful request, a JSONObject payload, and a
		// "resultFlag" of 1. A missing flag reads as 0 and counts as failure.
		if (isSuccess && data instanceof JSONObject && ((JSONObject) data).optInt("resultFlag") == 1) {
			IpApplication.isRegister = false;
			LoginUtils.saveLoginStatus(this, data);
			// When getSqured is non-empty, "VerifyType" is stored as "1" first, which sends the
			// check below to MainActivity.
			if (!"".equals(IpApplication.getInstance().getSqured())) {
				PrefUtils.putValue(this, "VerifyType", "1");
			}
			if ("".equals(PrefUtils.getValue(this, "String", "VerifyType"))) {
				startActivity(new Intent(this, VerifyTypeActivity.class));
			} else {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();
		} else {
			Toast.makeText(this, retMessage == null || retMessage.length() == 0 ? "认证失败" : retMessage,
					Toast.LENGTH_LONG).show();
		}
	}
}
